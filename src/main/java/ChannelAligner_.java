/*
 * Interactive channel alignment for ImageJ stacks: shifts the chosen channels by an X/Y offset,
 * with a live preview on the displayed plane. setup records the image's dimensions and its current
 * channel, slice and frame. For each channel it keeps the processor of that slice and frame, and
 * it switches a composite image to composite mode. showDialog and dialogItemChanged read and store
 * the settings in Prefs. run then either previews on the reference plane or, on OK, first restores
 * that plane and applies the static translate to this image or to every open image. The saved
 * display mode, LUTs and visible channels are put back when the command finishes or is cancelled.
 */
import com.quatetec.resultJ.ImPlus;

import ij.CompositeImage;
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
import ij.process.LUT;

import java.awt.AWTEvent;
import java.awt.Color;
import java.util.Arrays;

public class ChannelAligner_ implements ExtendedPlugInFilter, DialogListener {
	private ImagePlus imp;
	private ImageStack stack;
	private static final String[] POSITIONS = {"auto", "slices", "frames"};
	private static final String[] CHANNELS = {"current", "all"};
	private static final String[] METHODS = ImageProcessor.getInterpolationMethods();
	/**
	 * These are static, so the offsets, dimensions, reference position and dialog choices are
	 * shared by every instance and outlive a single run; setup and dialogItemChanged overwrite
	 * them.
	 */
	private static double xOffset, yOffset;
	private static int nbChannels, nbSlices, nbFrames;
	private static int refChannel, refSlice, refFrame;
    private static int method = 0;
    private static int position = 0; // auto
	private static boolean applyToAll = false;
	private static boolean applyToActive = false;
	/**
	 * Holds, for each channel, the processor of the reference slice and frame taken in setup;
	 * preview always starts from a duplicate of these, so moving the sliders repeatedly never adds
	 * shifts together.
	 */
	private ImageProcessor[] cProcessor;
	/**
	 * Marks the channels to move; it starts with only the channel current at setup and is then set
	 * from the checkboxes.
	 */
	private boolean[] cActive;
	private String[] cLabel;
	private boolean[] cVisible;
	private LUT[] luts;
	private Color cColor;
	private int compositeMode;
	private GenericDialog gd;
	private PlugInFilterRunner pfr;
    private int flags = DOES_8G | DOES_16 | DOES_32 | DOES_STACKS;
	/**
	 * Becomes true after the first OK pass, because DOES_STACKS lets run be called once per slice
	 * while the whole translation must happen only once.
	 */
	private boolean done;

	public int setup(String arg, ImagePlus imp) {
		if (imp == null) return flags;
        this.imp = imp;
        nbChannels = imp.getNChannels();
        nbSlices = imp.getNSlices();
        nbFrames = imp.getNFrames();
        refChannel = imp.getC();
        refSlice = imp.getZ();
        refFrame = imp.getT();
        cProcessor = new ImageProcessor[nbChannels];
        cActive = new boolean[nbChannels];
        cLabel = new String[nbChannels];
        cVisible = new boolean[nbChannels];
        stack = imp.getImageStack();
        for (int c=0; c<nbChannels; c++) {
            // getStackIndex takes 1-based channel, slice and frame, hence c+1.
            int index = imp.getStackIndex((c+1), refSlice, refFrame);
            cProcessor[c] = stack.getProcessor(index);
            cLabel[c] = "ch. "+(c+1);
            cActive[c] = (c+1) == refChannel;
        }

		// update lut list
		luts = ImPlus.getLuts(imp);
        // A composite image is forced into composite mode for the preview, and its old mode and
        // visible channels are kept in compositeMode and cVisible so that resetCompositeMode can
        // restore them.
        if (imp.isComposite()) {
            CompositeImage ci = (CompositeImage) imp;
            boolean[] actives = ci.getActiveChannels();
            cVisible = Arrays.copyOf(actives, actives.length);
            compositeMode = ci.getMode();
            ci.setMode(IJ.COMPOSITE);
            if (compositeMode == IJ.COMPOSITE) {
                setActiveChannels(ci, cVisible);
            }
            ci.setLuts(luts);
            ci.updateAndDraw();
        }
		done = false;
        return flags;
	}

	public void resetCompositeMode() {
        resetCompositeMode(imp, compositeMode, luts, cVisible);
	}

    public static void resetCompositeMode(ImagePlus imp, int compositeMode, LUT[] luts, boolean[] cVisible) {
        if (imp.isComposite()) {
            CompositeImage ci = (CompositeImage) imp;
            ci.setMode(compositeMode);
            ci.setLuts(luts);
            setActiveChannels(ci, cVisible);
            ci.updateAndDraw();
        }
    }

    /**
     * Writes into the array that getActiveChannels returns rather than passing a new one; entries
     * beyond the shorter of the two lengths are left as they were.
     */
    public static void setActiveChannels(CompositeImage ci, boolean[] channels) {
        boolean[] active = ci.getActiveChannels();
        for (int i=0; i<channels.length; i++) {
            if (i < active.length) active[i] = channels[i];
        }
    }

	public void run(ImageProcessor ip) {
		// An OK pass applies the real shift, a cancel pass undoes the preview, and any other call
		// is a preview.
		if (gd.wasOKed()) {
            if (!done) {
                // Puts the untouched reference plane back first, so the full translate below does
                // not shift the previewed plane a second time.
                translate(0, 0);
                if (applyToAll) {
                    ImagePlus[] opened = ImPlus.getOpenedImagePlus();
                    for (ImagePlus i : opened) {
                        // Each image's own LUTs, mode and active channels are captured before
                        // translating so that they can be restored afterwards; a non-composite
                        // image gets dummy values that resetCompositeMode ignores.
                        LUT[] cLuts = ImPlus.getLuts(i);
                        int cMode = 0; boolean[] cAct = new boolean[0];
                        if (i.isComposite()) {
                            cMode = ((CompositeImage)i).getMode();
                            cAct = ((CompositeImage)i).getActiveChannels();
                        }
                        translate(i, xOffset, yOffset, cActive, method, position, applyToActive);
                        resetCompositeMode(i, cMode, cLuts, cAct);
                    }
                } else {
                    translate(imp, xOffset, yOffset, cActive, method, position, applyToActive);
                    resetCompositeMode();
                }
            }
            done = true;
        } else if (gd.wasCanceled()) {
            translate(0, 0);
            resetCompositeMode();
        } else  {
            translate(xOffset, yOffset);
        }
	}

	/**
	 * Rebuilds only the reference plane of each channel from a copy of the saved processor,
	 * shifting the copy when that channel is selected; translate(0, 0) therefore restores the
	 * plane exactly.
	 */
	private void translate(double xo, double yo) {
		// restore each channel from its original, translating the active ones
		for (int c=0; c<nbChannels; c++) {
			int index = imp.getStackIndex((c+1), refSlice, refFrame);
			ImageProcessor ip = cProcessor[c].duplicate();
			if (cActive[c]) {
				ip.translate(xo, yo);
			}
			stack.setProcessor(ip, index);
		}
		imp.setStack(stack);
		imp.updateAndDraw();
	}

	public int showDialog(ImagePlus imp, String command, PlugInFilterRunner pfr) {
		this.pfr = pfr;
        // Offsets are read back through an int cast, so stored values return as whole pixels.
        method = (int) Prefs.get("MicrobeJ.translate.method", 0.0);
        position = (int) Prefs.get("MicrobeJ.translate.position", 0.0); // auto
        xOffset = (int) Prefs.get("MicrobeJ.translate.xOffset", 0.0);
        yOffset = (int) Prefs.get("MicrobeJ.translate.yOffset", 0.0);
		applyToAll = Prefs.get("MicrobeJ.translate.applyToAll", false);
		applyToActive = Prefs.get("MicrobeJ.translate.applyToActive", false);
		gd = new GenericDialog("Channel Aligner");
        // Fields are added in the order dialogItemChanged reads them: the channel checkboxes
        // appear only with more than one channel and the position choice only when there are both
        // several slices and several frames, and the reading code uses the same tests.
        if (nbChannels > 1) {
            String[] style = {"Channels"};
            gd.setInsets(0, 20, 0);
            gd.addCheckboxGroup(nbChannels, 1, cLabel, cActive, style);
        }
        // Shows one decimal when both offsets are whole numbers and three otherwise; for example,
        // 2 and -3 give 1, while 2.5 gives 3.
        int decimals = ((int)xOffset)==xOffset && ((int)yOffset)==yOffset ? 1 : 3;
        gd.addNumericField("X offset (pixels): ", xOffset, decimals, 8, "");
		gd.addNumericField("Y offset (pixels): ", yOffset, decimals, 8, "");
		gd.addChoice("Method: ", METHODS, METHODS[method]);
		if ((nbSlices > 1) && (nbFrames > 1)) {
            gd.addChoice("Positions: ", POSITIONS, POSITIONS[position]);
        }
        gd.addCheckbox("Apply to Opened Img.", applyToAll);
		gd.addCheckbox("Apply to Active Pos.", applyToActive);
		gd.addPreviewCheckbox(pfr, "Preview");
        gd.addDialogListener(this);
		gd.showDialog();
		if (gd.wasCanceled()) {
			resetCompositeMode();
			return DONE;
		}
		return IJ.setupDialog(imp, flags);
	}

	public boolean dialogItemChanged(GenericDialog gd, AWTEvent e) {
        if (nbChannels > 1) {
            for (int i=0; i<nbChannels; i++) cActive[i] = gd.getNextBoolean();
        }
        xOffset = gd.getNextNumber();
        yOffset = gd.getNextNumber();
        method = gd.getNextChoiceIndex();
        if ((nbSlices > 1) && (nbFrames > 1)) {
            position = gd.getNextChoiceIndex();
        } else position = 0;
		applyToAll = gd.getNextBoolean();
		applyToActive = gd.getNextBoolean();
        Prefs.set("MicrobeJ.translate.method", method);
        Prefs.set("MicrobeJ.translate.position", position);
        Prefs.set("MicrobeJ.translate.xOffset", xOffset);
        Prefs.set("MicrobeJ.translate.yOffset", yOffset);
		Prefs.set("MicrobeJ.translate.applyToAll", applyToAll);
		Prefs.set("MicrobeJ.translate.applyToActive", applyToActive);
		// Prefs are already saved at this point; an invalid number blocks the preview, and the
		// error message appears only on OK.
		if (gd.invalidNumber()) {
			if (gd.wasOKed()) IJ.error("Offset is invalid.");
			return false;
		}
		return true;
	}

	public void setNPasses(int nPasses) {}

	public static void translate(ImagePlus imp, double xShift, double yShift, boolean[] channels, int interpolation, int position, boolean applyToActive) {
        ImageStack stack = imp.getStack();
        int nSlices = imp.getNSlices();
        int nFrames = imp.getNFrames();
        int nChannels = imp.getNChannels();
        // Resizes the channel flags to this image's channel count: extra channels are padded with
        // false and surplus flags are dropped, which matters when flags taken from one image are
        // applied to another.
        boolean[] c = Arrays.copyOf(channels, nChannels);
        int z = 0; int t = 0;
        int slices, positions = 0;
        // The number of planes visited per channel and the stepping mode depend on position. Case
        // 1 walks the slices of frame 1 and case 2 walks the frames of slice 1. Auto walks all
        // nSlices*nFrames planes, with z fastest; for 3 slices and 2 frames the order is
        // (1,1),(2,1),(3,1),(1,2),(2,2),(3,2). With a single slice it steps through frames, and
        // with a single frame it steps through slices.
        switch (position) {
            case 1: slices = nSlices; positions = 1; break;
            case 2: slices = nFrames; positions = 2; break;
            default:
                if ((nSlices == 1) && (nFrames > 1)) { positions = 2; }
                else if ((nFrames == 1) && (nSlices > 1)) { positions = 1; }
                slices = nSlices*nFrames;
                break;
        }
        // The image ROI is cleared while planes are shifted and is put back before redrawing.
        Roi roi = imp.getRoi(); imp.setRoi((Roi) null);
        IJ.showProgress(0);
        // With applyToActive set, only the displayed slice and frame of each selected channel are
        // shifted, and progress is counted per channel.
        if (applyToActive) {
            int currentSlice = imp.getSlice();
            int currentFrame = imp.getFrame();
            for (int i=1; i<=nChannels; i++) {
                if (c[i-1]) {
                    int index = imp.getStackIndex(i, currentSlice, currentFrame);
                    ImageProcessor ip = stack.getProcessor(index);
                    ip.setInterpolationMethod(interpolation);
                    ip.translate(xShift, yShift);
                    stack.setProcessor(ip, index);
                    IJ.showProgress((double)i / nChannels);
                }
            }
        } else {
            for (int i=1; i<=nChannels; i++) {
                if (c[i-1]) {
                    // z and t restart at 0 for each channel, so every channel walks the same
                    // planes.
                    z = 0; t = 0;
                    for (int s=1; s<=slices; s++) {
                        int index = imp.getStackIndex(i, (z + 1), (t + 1));
                        ImageProcessor ip = stack.getProcessor(index);
                        ip.setInterpolationMethod(interpolation);
                        ip.translate(xShift, yShift);
                        stack.setProcessor(ip, index);
                        switch (positions) {
                            case 1: z += 1; if (z >= nSlices) z = 0; break;
                            case 2: t += 1; if (t >= nFrames) t = 0; break;
                            default: z += 1; if (z >= nSlices) { z = 0; t += 1; } break;
                        }
                        IJ.showProgress((double)s / (double)slices);
                    }
                }
            }
        }
        imp.setStack(stack);
        imp.setRoi(roi);
        imp.updateAndDraw();
    }
}
