/*
 * Shifts image pixels by whole-pixel x and y offsets with wrap-around. It previews on the current
 * plane of every channel and, on OK, shifts every slice of the stack. setup saves copies of the
 * current planes, and each preview shifts from these copies into the live planes, so previews
 * never accumulate and a zero shift restores the planes. The offsets live in static fields and in
 * preferences; dialogItemChanged updates them and run reads them.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.DialogListener;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.plugin.filter.ExtendedPlugInFilter;
import ij.plugin.filter.PlugInFilterRunner;
import ij.process.ImageProcessor;

import java.awt.AWTEvent;

/**
 * ImageJ Plugin that translates pixels in an image, wrapping around the borders.
 */
public class TranslateProcessor_ implements ExtendedPlugInFilter, DialogListener
{
	private ImagePlus imp;
	private ImageStack stack;
	private static int  xOffset;
	private static int  yOffset;
	/**
	 * Unshifted copies of the current z/t plane for each channel, used as the source of every
	 * preview shift.
	 */
	private ImageProcessor [] tProcessor;
	private static int nbChannels;
	private static int refSlice;
	private static int refFrame;
	private GenericDialog gd;
	private PlugInFilterRunner pfr;
	private boolean done;

	private int flags = DOES_8G | DOES_16 | DOES_32 | DOES_STACKS;

	@Override
	public int setup(String arg, ImagePlus imp)
	{
		// With no image, setup returns the flags without recording any state.
		if (imp == null) return flags;
		this.imp = imp;

		nbChannels = imp.getNChannels();
		refSlice   = imp.getZ();
		refFrame   = imp.getT();

		tProcessor = new ImageProcessor [nbChannels];
		stack = imp.getImageStack();
		int s;

		for (int c = 0; c < nbChannels; c++) {
			s = imp.getStackIndex(c+1, refSlice, refFrame);
			ImageProcessor proc = stack.getProcessor(s);
			tProcessor[c] = proc != null ? proc.duplicate() : null;
		}

		return flags;
	}

	@Override
	public void run(ImageProcessor ip)
	{
    	// Restore the previewed plane before moving the whole stack; otherwise that plane would be
    	// shifted twice. With DOES_STACKS this runs once per slice, so done moves the stack once.
    	if (gd.wasOKed()) {
    		if (!done) {
    			translate(0, 0);
    			translate(imp, xOffset, yOffset);
    		}
    		done = true;
    	}
    	else if (gd.wasCanceled()) {
    		translate(0, 0);
    	}
    	else {
    		// Preview pass: writes the saved planes, shifted by the current offsets, into the live
    		// planes.
    		translate(xOffset, yOffset);
    	}
	}

	private void translate(int dx, int dy)
	{
		int s;
		for (int c = 0; c < nbChannels; c++) {
			s = imp.getStackIndex(c+1, refSlice, refFrame);
			ImageProcessor ip = stack.getProcessor(s);
			translate(ip, dx, dy, tProcessor[c]);
		}

		imp.updateAndDraw();
	}

	public static void translate(ImageProcessor ip, int dx, int dy)
	{
		translate(ip, dx, dy, null);
	}

	public static void translate(ImageProcessor ip, int dx, int dy, ImageProcessor tp)
	{
		float v;
		// Pixels are read from a separate copy, so values written earlier in the loop are never
		// read back.
		ImageProcessor proc = tp == null ? ip.duplicate() : tp;
		int w = ip.getWidth(), x;
		int h = ip.getHeight(), y;
		dx = checkOffset(dx, w);
		dy = checkOffset(dy, h);

		for (x = 0 ; x < w ; x++) {
			for (y = 0 ; y < h ; y++) {
				v = proc.getf(x, y);
				// Pixel (x, y) lands at ((x + dx) mod w, (y + dy) mod h).
				ip.setf(getOffset(x, dx, w), getOffset(y, dy, h), v);
			}
		}
	}

	private static int checkOffset(int dx, int w)
	{
		// An offset of magnitude w or more is cut to its remainder with the sign kept: with w =
		// 100, 250 becomes 50 and -250 becomes -50.
		if (Math.abs(dx) >= w)
			dx = (dx > 0) ? (int)((double)dx%(double)w) : (int)-((double)Math.abs(dx)%(double)w);

		return dx;
	}

	private static int getOffset(int x1, int dx1, int w)
	{
		// One wrap is enough because checkOffset keeps |dx| below w. With w = 100, x = 80 and dx =
		// 50 gives 30, and x = 10 and dx = -50 gives 60.
		x1 = x1 + dx1;
		if (x1 >= w)
			x1 = x1 - w;
		else if (x1 < 0)
			x1 = x1 + w;

		return x1;
	}

	@Override
	public int showDialog(ImagePlus imp, String command, PlugInFilterRunner pfr)
	{
		this.pfr = pfr;

		xOffset = (int) Prefs.get("MicrobeJ.translate.xOffset", 0);
		yOffset = (int) Prefs.get("MicrobeJ.translate.yOffset", 0);

		gd = new GenericDialog("Translate Processor");

		int row1Decimals, row2Decimals;
		row1Decimals = row2Decimals = (xOffset == (int)xOffset && yOffset == (int)yOffset) ? 1 : 3;
		gd.addNumericField("X offset (pixels): ", xOffset, row1Decimals, 8, "");
		gd.addNumericField("Y offset (pixels): ", yOffset, row2Decimals, 8, "");
		gd.addPreviewCheckbox(pfr, "Preview");
		gd.addDialogListener(this);
		gd.showDialog();
		if(gd.wasCanceled()) {
			// Cancel undoes any preview shift before quitting.
			translate(0, 0);
			return DONE;
		}

		return IJ.setupDialog(imp, flags);
	}

	@Override
	public boolean dialogItemChanged(GenericDialog gd, AWTEvent e)
	{
	    // Fractional entries are truncated. An unparsable entry reads as NaN, which casts to 0,
	    // and that 0 is what gets stored.
	    xOffset = (int) gd.getNextNumber();
	    yOffset = (int) gd.getNextNumber();

		Prefs.set("MicrobeJ.translate.xOffset", xOffset);
		Prefs.set("MicrobeJ.translate.yOffset", yOffset);

		if (gd.invalidNumber()) {
	            if (gd.wasOKed())
	                IJ.error("Offset is invalid.");
	            // Returning false keeps the preview from running on an invalid entry.
	            return false;
	        }

	        return true;
	}

	@Override
	public void setNPasses(int nPasses) {}

	public static void translate(ImagePlus imp, int xOffset, int yOffset)
	{
		ImageStack stack = imp.getStack();
		Roi roi = imp.getRoi();
		// The ROI is cleared during the shift and restored afterwards, and every plane of the
		// stack is shifted, not only the current one.
		imp.setRoi((Roi)null);
		IJ.showProgress(0.0D);
		int s_max = stack.getSize();
		for(int s = 1; s <= s_max; ++s)
		{
			ImageProcessor ip = stack.getProcessor(s);
			translate(ip, xOffset, yOffset);
			IJ.showProgress((double)s / (double)s_max);
		}
		imp.setRoi(roi);
		imp.updateAndDraw();
	}
}
