/*
 * Straightens every frame of every channel along a line selection and reassembles the channels
 * into a hyperstack titled with the suffix "_s". The line is the image ROI or, when chosen, a
 * per-frame ROI from the ROI Manager. Each channel's straightened frames are centred on a common
 * canvas, optionally cropped with ImProcessor.autoCrop.
 */
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Range;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.plugin.ChannelSplitter;
import ij.plugin.Straightener;
import ij.plugin.filter.PlugInFilter;
import ij.plugin.frame.RoiManager;
import ij.process.Blitter;
import ij.process.ImageProcessor;

public class Straighten_ implements PlugInFilter {

	ImagePlus ip;
	private int lineWidth;
	private boolean roiManager;
	private boolean autocrop;

    @Override
	public int setup(String arg, ImagePlus imp) {
		this.ip = imp;
		return DOES_8G + DOES_16 + DOES_32;
	}

    @Override
	public void run(ImageProcessor ipr) {
		Roi roi = ip.getRoi();
		lineWidth = (int) Prefs.get("MicrobeJ.straighten.lineWidth", 1);
		roiManager = Prefs.get("MicrobeJ.straighten.roiManager", false);
		autocrop = Prefs.get("MicrobeJ.straighten.autoCrop", false);

		// A ROI stroke width above zero overrides the remembered line width.
		lineWidth = roi != null && roi.getStrokeWidth() > 0 ? (int) roi.getStrokeWidth() : lineWidth;

		GenericDialog dlg = new GenericDialog("KymoGraph");
		dlg.addNumericField("Line Width:", lineWidth, 0);
		dlg.addCheckbox("RoiManager", roiManager);
		dlg.addCheckbox("AutoCrop", autocrop);
		dlg.showDialog();
		if (dlg.wasCanceled()) {
			return;
		}
		lineWidth = (int) dlg.getNextNumber();
		roiManager = dlg.getNextBoolean();
		autocrop = dlg.getNextBoolean();

		Prefs.set("MicrobeJ.straighten.lineWidth", lineWidth);
		Prefs.set("MicrobeJ.straighten.roiManager", roiManager);
		Prefs.set("MicrobeJ.straighten.autoCrop", autocrop);

		RoiManager rm = RoiManager.getInstance();
		Roi[] rois = null;
		// The ROI Manager is used only when its box is ticked and a manager is open.
		if (roiManager && rm != null) {
			rois = rm.getRoisAsArray();
		}
		// Without manager ROIs, the image must have a ROI.
		if (rois == null && roi == null) {
			IJ.error("KymoGraph", "Line selection required");
			return;
		}

		// Each channel is processed as its own stack.
		ImagePlus[] hs = ChannelSplitter.split(ip);
		ImagePlus[] st = new ImagePlus[hs.length];

		// Both Ranges live outside the channel loop, so canvas size is the largest straightened
		// width and height over all channels seen so far.
		Range slice = new Range(0, 0);
		Range frame = new Range(0, 0);
		Roi baseRoi = roi;
		for (int c = 0; c < hs.length; c++) {
			ImageStack is = hs[c].getImageStack();
			ImageProcessor[] processors = new ImageProcessor[is.getSize()];
			int i = 0;
			for (int t = 0; t < processors.length; t++) {
				ImagePlus imp = new ImagePlus("", is.getProcessor(t + 1));
				if (rois != null) {
					// The fallback is the ROI chosen for the previous frame, so a frame with no
					// matching ROI reuses it; the first fallback is the image ROI.
					roi = getRoi(rois, t + 1, roi);
				} else {
					roi = baseRoi;
				}
				imp.setRoi(roi);
				// Straightened output size varies per frame, which is why the Ranges track the
				// maximum.
				processors[i] = new Straightener().straighten(imp, roi, lineWidth);
				slice.update(processors[i].getWidth());
				frame.update(processors[i].getHeight());
				i++;
			}
			int width = (int) slice.max;
			int height = (int) frame.max;
			ImageStack isb = new ImageStack(width, height);
			for (int s = 0; s < processors.length; s++) {
				ImageProcessor ips = processors[s];
				ImageProcessor ipb = ips.createProcessor(width, height);
				// Centres each frame: a canvas 100 wide and a frame 80 wide give x offset 10.
				ipb.copyBits(ips, width / 2 - ips.getWidth() / 2, height / 2 - ips.getHeight() / 2, Blitter.ADD);
				isb.addSlice(ipb);
			}
			if (autocrop) {
				st[c] = new ImagePlus("", ImProcessor.autoCrop(isb, 0));
			} else {
				st[c] = new ImagePlus("", isb);
			}
			}
		ImPlus.getHyperStack(ImPlus.getTitleWithSuffix(ip.getTitle(), "_s"), st).show();

	}

	/**
	 * Returns the first ROI assigned to the given frame, or the default ROI if none matches.
	 */
	public static Roi getRoi(Roi[] rois, int frame, Roi defaultRoi) {
		if (rois != null) {
			// Manager order decides ties: the first ROI matching the frame wins, and null entries
			// are skipped.
			for (Roi roi : rois) {
				if (roi != null) {
					if (roi.getPosition() > 0 && roi.getPosition() == frame) { // position matches the frame
						return roi;
					} else if (roi.getPosition() == 0 && (frame == roi.getTPosition() || frame == roi.getZPosition())) { // no position: match T or Z position
						return roi;
					}
				}
			}
		}
		return defaultRoi;
	}

}
