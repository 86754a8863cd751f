package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.measure.CurveFitter;
import ij.plugin.ChannelSplitter;
import ij.plugin.Straightener;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ImPlus implements Serializable, OverlayListener {

    protected int width;
    protected int height;
    private transient ImProcessor[] processors;


    /**
     * Calculates a correction factor for each imageProcessor according to
     * its mean intensity inside the roi. This method can be used to
     * correct fluorescence bleaching.
     *
     * @param model          the method used to calculate correction factors :
     *                       1 linear, 2 exponential, any other value none
     * @param imageProcessor an array of images
     * @param roi            the roi used to calculate mean intensities
     * @param range          range of acceptable values
     * @return the image indices, the mean intensities and the correction factors
     */
    public static double[][] getCorrectBleachRatio(int model, ImageProcessor[] imageProcessor, Roi roi, Range range) {
        // Row 0 holds image indices, row 1 mean intensities, row 2 factors. A null processor
        // leaves all three entries at 0, including its factor.
        double[][] result = new double[3][imageProcessor.length];
        for (int i = 0; i < imageProcessor.length; i++) {
            if (imageProcessor[i] != null) {
                imageProcessor[i].setRoi(roi);
                float[] values = ImProcessor.getFloatPixels(imageProcessor[i]);
                result[0][i] = i;
                result[1][i] = Geometry.mean(values, range, Float.NaN);
                result[2][i] = 1.0;
            }
        }

        switch (model) {
            case 1:
                if (imageProcessor.length > 1) {
                    for (int i = 1; i < imageProcessor.length; i++) {
                        // For example, a first mean of 200 and a mean of 160 at i give a factor of
                        // 1.25. A zero mean yields an infinite or NaN factor.
                        result[2][i] = result[1][0] / result[1][i];
                    }
                }
                break;
            case 2:
                CurveFitter exponential = new CurveFitter((double[]) result[0], (double[]) result[1]);
                double a = (double) result[1][0];
                double d = (double) result[1][imageProcessor.length - 1];
                double b = a - d;
                // If the mean did not drop from the first to the last image, no fit is attempted
                // and every factor stays 1.0.
                if (b <= 0) {
                    return result;
                }
                double c = -0.0001;
                double w = 2.0;
                double x0 = 2000.0;
                double[] params = new double[]{-b, c, d, x0, w, 10.0d};
                exponential.setInitialParameters((double[]) params);
                exponential.doFit(11);
                params = exponential.getParams();
                a = (double) params[0];
                b = (double) params[1];
                d = (double) params[2];
                for (int i = 0; i < imageProcessor.length; i++) {
                    // Each factor is the fitted curve at 0 divided by the curve at i, so the first
                    // factor is always 1.
                    result[2][i] = Geometry.calcExponentialOffset(a, b, d, (double) 0) / Geometry.calcExponentialOffset(a, b, d, i);
                }
                break;
        }
        return result;
    }

    /**
     * Creates a Kymograph from a line roi : this method split time stack to
     * two dimensional images and profiles data are combined in to a time
     * dimension. The result is a new image where time is the y axis and
     * pixel values represent different measures along the line
     *
     * @param imageIn        the time stacks
     * @param roi            the line roi
     * @param strokeWidth    line thickness
     * @param graphType      pixel statistic (MEAN, MAX, MIN, SUM)
     * @param smooth         Apply a (3x3) mean filer to the kymograph
     * @param rotate         Rotate the kymograph
     * @param alongType      Defines axis used for profiles: Z time stack, T time lapse
     * @param equalizeScales Correct kymograph proportions if not isotropic
     * @param resize         scale factor applied along the time axis
     * @return A new image where time is the y axis and pixel values represent
     *         different measures along the line
     */
    public static ImagePlus getKymograph(ImagePlus imageIn, Roi roi, int strokeWidth, int graphType, boolean smooth,
                                         boolean rotate, int alongType, boolean equalizeScales, double resize) {
        return getKymograph(imageIn, new Roi[]{roi}, strokeWidth, graphType, smooth,
                rotate, alongType, equalizeScales, resize);
    }

    /**
     * Creates a Kymograph from a set of lines' roi : this method split time
     * stacks to two dimensional images and profiles data are combined in
     * to a time dimension. The result is a new image where time is the y axis
     * and pixel values represent different measures along the line.
     *
     * @param imageIn        the time stacks
     * @param rois           the line roi
     * @param strokeWidth    line thickness
     * @param graphType      pixel statistic (MEAN, MAX, MIN, SUM)
     * @param smooth         Apply a (3x3) mean filer to the kymograph
     * @param rotate         Rotate the kymograph
     * @param alongType      Defines axis used for profiles: Z time stack, T time lapse
     * @param equalizeScales Correct kymograph proportions if not isotropic
     * @param resize         scale factor applied along the time axis
     * @return A new image where time is the y axis and pixel values represent
     *         different measures along the line
     */
    public static ImagePlus getKymograph(ImagePlus imageIn, Roi[] rois, int strokeWidth,
                                         int graphType, boolean smooth, boolean rotate,
                                         int alongType, boolean equalizeScales, double resize) {
        // The other axis is held at its last index: along Z the frame is fixed at nFrames, along T
        // the slice at nSlices. Channel is always 1 because each split image holds a single
        // channel.
        int nSlices = imageIn.getZ();
        int nFrames = imageIn.getT();
        LUT[] luts = imageIn.getLuts();
        ImagePlus[] channels = ChannelSplitter.split(imageIn);
        ImagePlus[] plus = new ImagePlus[channels.length];
        Calibration cal = imageIn.getCalibration();
        double pixelWidth = cal.pixelWidth;
        double pixelDepth = cal.pixelDepth;
        // For example, pixelDepth 2 over pixelWidth 0.5 makes each time step 4 pixels tall.
        double depthRatio = equalizeScales ? pixelDepth / pixelWidth : 1d;

        Range[] chRanges = new Range[channels.length];
        for (int c = 0; c < channels.length; c++) { // loop overall channels
            ImageStack stack = channels[c].getImageStack();
            chRanges[c] = new Range(channels[c].getDisplayRangeMin(),
                    channels[c].getDisplayRangeMax());
            int size;
            switch (alongType) {
                case 1: // Z
                    size = channels[c].getNSlices();
                    break;
                case 2: // T
                    size = channels[c].getNFrames();
                    break;
                default: // Stack
                    size = stack.getSize();
            }
            int nStats = 0;
            ImageProcessor[] finalProcessors = new ImageProcessor[rois.length];
            int maxSize = 0;
            int minSize = Integer.MAX_VALUE;
            int maxLength = 0;
            int minLength = Integer.MAX_VALUE;
            for (int i = 0; i < rois.length; i++) { // for each rois
                double[] stats = new double[0];
                // A non-positive strokeWidth means each ROI's own stroke width is used.
                int lineWidth = (strokeWidth <= 0) ? (int) rois[i].getStrokeWidth() : strokeWidth;
                for (int t = 1; t <= size; t++) { // loop over all slices
                    int index;
                    switch (alongType) {
                        case 1: // Z
                            index = channels[c].getStackIndex(1, t, nFrames);
                            break;
                        case 2: // T
                            index = channels[c].getStackIndex(1, nSlices, t);
                            break;
                        default: // Stacks
                            index = t;
                    }
                    ImageProcessor processor = stack.getProcessor(index);
                    double[] profile = getProfile(processor, rois[i], lineWidth, graphType);
                    // The profile length is fixed by the first time point. Every later profile
                    // must be at least that long: extra values are dropped, and a shorter one
                    // overruns the loop below.
                    if (t == 1) {
                        nStats = profile.length;
                        stats = new double[size * nStats];
                    }
                    for (int j = 0; j < nStats; j++) {
                        stats[(t - 1) * nStats + j] = profile[j];
                    }
                }

                int length = nStats;
                ImageProcessor ip = new FloatProcessor(length, size, stats);
                ip.setInterpolate(true);
                ip.setInterpolationMethod(ImageProcessor.BILINEAR);

                // The time axis is stretched by depthRatio and resize. For example, 50 time
                // points, a ratio of 1 and resize 2 give a height of 98. A single time point gives
                // a height of 0.
                int height = (int) Math.round((size - 1) * depthRatio * resize);
                // The maxSize/minSize pair tracks the profile length (the width), while the
                // maxLength/minLength pair tracks the time-axis height.
                maxSize = Math.max(maxSize, length);
                minSize = Math.min(minSize, length);
                maxLength = Math.max(maxLength, height);
                minLength = Math.min(minLength, height);
                // Smoothing runs before resizing, on the raw one-row-per-time-point data.
                if (smooth) ip.smooth();

                finalProcessors[i] = ip.resize(length, height);
            }

            // Kymographs from several ROIs differ in size, so each is cropped around its centre to
            // the smallest common size before stacking. For example, widths 120 and 100 give x =
            // 60 - 50 = 10.
            if (finalProcessors.length > 1) {
                // rotateLeft swaps width and height, so the stack dimensions are swapped to match.
                ImageStack finalStack = (rotate) ? new ImageStack(minLength, minSize) :
                        new ImageStack(minSize, minLength);
                for (int i = 0; i < finalProcessors.length; i++) {
                    int x = (finalProcessors[i].getWidth() / 2) - (minSize / 2);
                    int y = (finalProcessors[i].getHeight() / 2) - (minLength / 2);
                    finalProcessors[i].setRoi(x, y, minSize, minLength);
                    ImageProcessor ip = finalProcessors[i].crop();
                    finalStack.addSlice((rotate) ? ip.rotateLeft() : ip);
                }
                plus[c] = new ImagePlus(channels[c].getTitle(), finalStack);
            } else if (finalProcessors.length == 1) {
                ImageProcessor ip = (rotate) ? finalProcessors[0].rotateLeft() : finalProcessors[0];
                plus[c] = new ImagePlus(channels[c].getTitle(), ip);
            }
            // When there are fewer LUTs than channels, the remaining channels keep the default
            // LUT. An empty rois array leaves plus[c] null here.
            if (c < luts.length) {
                plus[c].setLut(luts[c]);
            }
            // The source display range is reapplied so the kymograph keeps the channel's contrast.
            plus[c].setDisplayRange(chRanges[c].min, chRanges[c].max);
        }
        return getHyperStack(imageIn.getTitle(), plus, true);
    }

    /**
     * Computes a profile plot according to the specified statistical method
     * inside a rectangular ROI over the width of a line ROI.
     * If the width is 1 or less, the profile obtained with
     * ij.gui.ProfilePlot is returned.
     *
     * @param ip     the image
     * @param roi    the ROI used to straighten imageProcessor (may be a line or a rectangular ROI)
     * @param width  line width. If 1 returns the same profile than ij.gui.ProfilePlot
     * @param method pixel statistic used across the line width (1 if not positive)
     * @return the profile
     */
    public static double[] getProfile(ImageProcessor ip, Roi roi, int width, int method) {
        // Working on a duplicate keeps the caller's processor and ROI untouched.
        ImagePlus impTMP = new ImagePlus("", ip.duplicate());

        // A non-positive method falls back to 1.
        method = (method > 0) ? method : 1;
        double[] result;
        if (width > 1) {
            impTMP.setRoi(roi);
            // The straightened image runs along the line horizontally and across its width
            // vertically. Each column is then reduced to one statistic.
            ImageProcessor ipTMP = new Straightener().straighten(impTMP, roi, width);
            int w = ipTMP.getWidth();
            int h = ipTMP.getHeight();
            result = new double[w];
            for (int x = 0; x < w; x++) {
                double[] values = new double[h];
                for (int y = 0; y < h; y++) {
                    values[y] = ipTMP.getPixelValue(x, y);
                }
                result[x] = Geometry.getStat(method, values);
            }
        } else {
            impTMP.setRoi(roi);
            result = (new ij.gui.ProfilePlot(impTMP)).getProfile();
        }
        impTMP.flush();
        return result;
    }


    /**
     * Resizes all slices of the image.
     * Calibration scale factors are adjusted to preserve spatial calibration
     * consistency and the resized image is returned. The overlay, if any,
     * is scaled accordingly.
     *
     * @param imp           the image
     * @param xScale        scale factor in the X direction
     * @param yScale        scale factor in the Y direction
     * @param interpolation "bicubic", "bilinear", or anything else for none
     * @return The resized image
     */
    public static ImagePlus resize(ImagePlus imp, double xScale, double yScale, String interpolation) {
        int method;
        // interpolation must not be null, and matching ignores case.
        String method2 = interpolation.toLowerCase();
        if ("bicubic".equals(method2)) method = ImageProcessor.BICUBIC;
        else if ("bilinear".equals(method2)) method = ImageProcessor.BILINEAR;
        else method = ImageProcessor.NONE;
        return resize(imp, xScale, yScale, method);
    }

    /**
     * Resizes all slices of the image.
     * Calibration scale factors are adjusted to preserve spatial calibration
     * consistency and the resized image is returned. The overlay, if any,
     * is scaled accordingly.
     *
     * @param imp           the image
     * @param xScale        scale factor in the X direction
     * @param yScale        scale factor in the Y direction
     * @param interpolation Constants may be ImageProcessor.NONE,
     *                      ImageProcessor.BILINEAR, or ImageProcessor.BICUBIC.
     * @return The resized image
     */
    public static ImagePlus resize(ImagePlus imp, double xScale, double yScale, int interpolation) {
        int z = imp.getStackSize();
        int w = imp.getWidth();
        int h = imp.getHeight();
        // For example, a width of 512 with xScale 0.5 gives 256.
        int w2 = (int) Math.round(xScale * w);
        int h2 = (int) Math.round(yScale * h);
        String title = imp.getTitle();
        ImagePlus imp2 = imp.createImagePlus();
        ImageStack stack = imp.getStack();
        ImageStack stack2 = new ImageStack(w2, h2);
        boolean virtualStack = stack.isVirtual();
        // the display range is restored only for virtual stacks
        double min = imp.getDisplayRangeMin();
        double max = imp.getDisplayRangeMax();

        // use nearest-neighbor interpolation if image is 1 pixel high or wide
        if (w == 1 || h == 1) interpolation = ImageProcessor.NONE;

        for (int i = 1; i <= z; i++) {
            ImageProcessor ip = stack.getProcessor(i);
            String label = stack.getSliceLabel(i);
            ip.setInterpolationMethod(interpolation);
            // The third argument asks for averaging when the image is reduced.
            ImageProcessor ip2 = ip.resize(w2, h2, true);
            // A slice whose resize returns null is skipped, so stack2 can hold fewer slices than
            // the source.
            if (ip2 != null) stack2.addSlice(label, ip2);
        }
        imp2.setStack(title, stack2);
        if (virtualStack) imp2.setDisplayRange(min, max);
        Calibration cal = imp2.getCalibration();
        if (cal.scaled()) {
            // The calibration is only adjusted when it is spatially scaled. For example,
            // pixelWidth 0.2 with xScale 2 becomes 0.1.
            cal.pixelWidth *= 1d / xScale;
            cal.pixelHeight *= 1d / yScale;
        }
        Overlay overlay = imp.getOverlay();
        // A hidden overlay is not carried over to the result.
        if (overlay != null && !imp.getHideOverlay()) { // scale the ROIs in the overlay
            Overlay overlay2 = new Overlay();
            Roi[] rois = overlay.toArray();
            for (Roi anRois : rois) overlay2.add(ListOfRoi.scale(anRois, xScale, yScale));
            imp2.setOverlay(overlay2);
        }
        int[] dim = imp.getDimensions();
        // setStack loses the hyperstack layout, so channels, slices and frames are restored from
        // the source.
        imp2.setDimensions(dim[2], dim[3], dim[4]);

        if (imp.isComposite()) {
            // Composite images are rewrapped to keep their display mode and per-channel LUTs.
            imp2 = new CompositeImage(imp2, ((CompositeImage) imp).getMode());
            ((CompositeImage) imp2).copyLuts(imp);
        }
        if (imp.isHyperStack()) imp2.setOpenAsHyperStack(true);
        return imp2;
    }

    public static ImagePlus[] getFlattenImage(ImagePlus imp, int resize, int strokeWidth, int interpolation,
                                              int color, boolean showLabels) {
        ArrayList<ImagePlus> result = new ArrayList<ImagePlus>();
        Overlay overlay = imp.getOverlay();

        int nSlices = imp.getNSlices();
        int nFrames = imp.getNFrames();
        // There is one overlay bucket per (slice, frame) pair, indexed frame-major. For example,
        // frame 3 and slice 2 with nSlices 5 give (3-1)*5+(2-1) = 11.
        Overlay[] overlays = new Overlay[nSlices * nFrames];
        boolean hasSlices = nSlices > 1;
        boolean hasFrames = nFrames > 1;
        boolean has2Dims = hasSlices && hasFrames;

        // A color of 3 or more skips the overlay entirely, so the output is flattened without any
        // ROIs. 1 forces black, 2 forces white, and 0 keeps each ROI's own color.
        if (overlay != null && overlay.size() > 0 && color < 3) {
            for (Roi roi : overlay.toArray()) {
                if (roi != null) {
                    Roi roi2 = ListOfRoi.getRoi(roi, 0d, 0d, resize);
                    if (roi2 != null) {
                        Color clr;
                        switch (color) {
                            case 1:
                                clr = Color.BLACK;
                                break;
                            case 2:
                                clr = Color.WHITE;
                                break;
                            default:
                                clr = roi.getStrokeColor();
                        }
                        roi2.setStrokeColor(clr);
                        roi2.setName(roi.getName());
                        float width = roi.getStrokeWidth();
                        // A zero ROI width falls back to the strokeWidth argument, unscaled.
                        // Otherwise the width is multiplied by resize, e.g. 1.5 * 3 = 4.5.
                        float scaledWidth = (width == 0) ? strokeWidth : width * resize;
                        BasicStroke oldStroke = roi.getStroke();
                        // Rebuilding the stroke keeps the cap, join and dash pattern, and only the
                        // width changes.
                        if (oldStroke != null) {
                            BasicStroke stroke = new BasicStroke(scaledWidth, oldStroke.getEndCap(),
                                    oldStroke.getLineJoin(), oldStroke.getMiterLimit(),
                                    oldStroke.getDashArray(), oldStroke.getDashPhase());
                            roi2.setStroke(stroke);
                        } else {
                            roi2.setStrokeWidth(scaledWidth);
                        }
                        int position = roi.getPosition();
                        int slice = roi.getZPosition();
                        int frame = roi.getTPosition();
                        int index;
                        if (has2Dims) {
                            // A position of 0 means the ROI is not tied to that axis, so it falls
                            // into the first bucket rather than being dropped.
                            index = (frame > 0) ? frame - 1 : 0;
                            index *= nSlices;
                            index += (slice > 0) ? slice - 1 : 0;
                        } else if (hasSlices) {
                            // With only one non-singleton axis, the generic position is accepted
                            // as well as the axis-specific one, whichever is larger.
                            index = Math.max(slice, position);
                            index = (index > 0) ? index - 1 : 0;
                        } else if (hasFrames) {
                            index = Math.max(frame, position);
                            index = (index > 0) ? index - 1 : 0;
                        } else {
                            index = 0;
                        }
                        // ROIs whose position lies beyond the stack are discarded silently.
                        if (index >= 0 && index < overlays.length) {
                            if (overlays[index] == null) {
                                overlays[index] = new Overlay();
                            }
                            overlays[index].addElement(roi2);
                        }
                    }
                }
            }
        }
        for (ImagePlus plus : RGBConverter.toRGB(imp, showLabels)) {
            if (plus != null) {
                // resize is an integer factor, and both overlays and pixels are scaled by it.
                int w = plus.getWidth() * resize;
                int h = plus.getHeight() * resize;
                ImageStack stack2 = new ImageStack(w, h);
                ImageStack stack = plus.getStack();
                int nChannels = plus.getNChannels();
                int plusSlices = plus.getNSlices();
                int plusFrames = plus.getNFrames();
                Object property = plus.getProperty("slice");
                int sliceIndex = (property != null) ? Property.toInt(property) : -1;

                for (int ch = 0; ch < nChannels; ch++) {
                    for (int z = 0; z < plusSlices; z++) {
                        for (int t = 0; t < plusFrames; t++) {

                            int index = plus.getStackIndex(ch + 1, z + 1, t + 1);
                            ImageProcessor ip = null;
                            // 0 scales the real pixels with nearest neighbour. 1 draws the ROIs on
                            // a white background, since an inverted blank byte image is all 255. 2
                            // uses a black background. Any other value adds no slices at all.
                            switch (interpolation) {
                                case 0:
                                    ip = stack.getProcessor(index).duplicate();
                                    ip.setInterpolationMethod(ImageProcessor.NONE);
                                    ip = ip.resize(w, h);
                                    break;
                                case 1:
                                    ip = new ByteProcessor(w, h);
                                    ip.invert();
                                    break;
                                case 2:
                                    ip = new ByteProcessor(w, h);
                                    break;
                            }
                            if (ip != null) {
                                ImagePlus p = new ImagePlus("", ip);
                                // Overlays are looked up with the source image's nSlices, and the
                                // channel is ignored, so every channel of a (slice, frame) gets
                                // the same overlay. A "slice" property pins the lookup to that
                                // single slice for every frame.
                                index = (sliceIndex >= 0) ? t * nSlices + sliceIndex : t * nSlices + z;
                                if (index >= 0 && index < overlays.length && overlays[index] != null) {
                                    p.setOverlay(overlays[index]);
                                }
                                // flatten() burns the overlay into an RGB copy, and that copy is
                                // what is stacked.
                                ImageProcessor ip3 = p.flatten().getProcessor();
                                stack2.addSlice(ip3.duplicate());
                                p.flush();
                            }
                        }
                    }
                }
                String title = plus.getShortTitle();
                ImagePlus p = plus.createImagePlus();
                p.setStack(stack2, plus.getNChannels(), plus.getNFrames(), plus.getNSlices());
                p.setTitle(title);
                // Each converted image is closed and flushed once its slices have been copied into
                // stack2.
                plus.close();
                plus.flush();
                result.add(p);
            }
        }
        return result.toArray(new ImagePlus[0]);
    }

    public static String getTitleWithSuffix(String title, String suffix) {
        int index = title.lastIndexOf(".");
        if (index != -1) {
            // The suffix goes before the last dot, e.g. "cell.tif" with "_k" gives "cell_k.tif".
            // Without a dot the suffix is appended.
            return title.substring(0, index) + suffix + title.substring(index);
        } else {
            return title + suffix;
        }
    }

    public static Calibration getCalibration(Calibration cal, double rX, double rY) {
        // With no scaling the same instance is returned, otherwise a modified clone. For example,
        // pixelWidth 0.1 with rX 2 gives 0.05.
        if (rX == 1 && rY == 1) return cal;
        Calibration outCal = (Calibration) cal.clone();
        outCal.pixelWidth /= rX;
        outCal.pixelHeight /= rY;
        return outCal;
    }

    public static String[] getChannelLabelsArray(ImagePlus plus, String first, String last) {
        ArrayList<String> result = new ArrayList<String>();
        if (first != null) result.add(first);
        if (isRGB(plus)) {
            result.add("Red");
            result.add("Green");
            result.add("Blue");
        } else {
            // A null plus that isRGB does not report as RGB yields six generic channel labels.
            int channels = (plus != null) ? plus.getNChannels() : 6;
            for (int i = 0; i < channels; i++) {
                result.add("Channel " + (i + 1));
            }
        }
        if (last != null) result.add(last);
        return result.toArray(new String[0]);
    }

    public static String[] getChannelLabelsArray(int channels, String first, String last) {
        ArrayList<String> result = new ArrayList<String>();
        if (first != null) result.add(first);
        for (int i = 0; i < channels; i++) {
            result.add("Channel " + (i + 1));
        }
        if (last != null) result.add(last);
        return result.toArray(new String[0]);
    }

    public static File getImageWithExtension(File srcDir, String identifier) {
        // Only a file argument is searched. A sibling image whose base name equals this base name
        // plus identifier is matched with any extension. The first match in listing order wins,
        // and null is returned if none matches.
        if (srcDir.isFile()) {
            String name = RJ.removeExtension(srcDir.getName());
            name += identifier;
            File[] files = getImageFiles(srcDir.getParentFile(), false);
            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    String fileName = RJ.removeExtension(file.getName());
                    if (name.equals(fileName)) {
                        return file;
                    }
                }
            }
        }
        return null;
    }


    public static void ConvertColor(ImagePlus plus, Color from, Color to) {
        ImageStack stack = plus.getImageStack();
        int nStack = stack.size();
        int i, k;
        for (i = 1; i <= nStack; i++) {
            ImageProcessor ip = stack.getProcessor(i);
            if (ip instanceof ColorProcessor) {
                ColorProcessor cp = (ColorProcessor) ip;
                byte[] ch1 = cp.getChannel(1);
                byte[] ch2 = cp.getChannel(2);
                byte[] ch3 = cp.getChannel(3);
                byte rf = (byte) from.getRed();
                byte gf = (byte) from.getGreen();
                byte bf = (byte) from.getBlue();
                for (k = 0; k < ch1.length; k++) {
                    // Only pixels that exactly match all three components are replaced, and
                    // non-RGB slices are left unchanged.
                    if (ch1[k] == rf && ch2[k] == gf && ch3[k] == bf) {
                        ch1[k] = (byte) to.getRed();
                        ch2[k] = (byte) to.getGreen();
                        ch3[k] = (byte) to.getBlue();
                    }
                }
                // The edited channel arrays are written back into the processor.
                cp.setRGB(ch1, ch2, ch3);
            }
        }
        plus.updateAndDraw();
    }

    public static ImagePlus getSliderStack(ImagePlus plus, int nSlice, Color clr, boolean vertical) {
        ImageStack stack = plus.createEmptyStack();
        ImageProcessor ip = plus.getProcessor();

        Roi roi = plus.getRoi();
        Rectangle r = (roi != null) ? roi.getBounds() : new Rectangle(0, 0, plus.getWidth(), plus.getHeight());
        // The line steps evenly across the ROI bounds. For example, a width of 100 with nSlice 5
        // places it at offsets 0, 25, 50, 75 and 100.
        double nSlides = nSlice - 1d;
        for (int i = 0; i < nSlice; i++) {
            ImageProcessor ipTmp = ip.duplicate();
            ipTmp.setColor(clr);
            int x1, x2, y1, y2;
            if (vertical) {
                x1 = x2 = (int) Math.round(r.getMinX() + i * (r.getWidth() / nSlides));
                y1 = (int) r.getMinY();
                y2 = (int) r.getMaxY();
            } else {
                x1 = (int) r.getMinX();
                x2 = (int) r.getMaxX();
                y1 = y2 = (int) Math.round(r.getMinY() + i * (r.getHeight() / nSlides));
            }
            ipTmp.drawLine(x1, y1, x2, y2);
            stack.addSlice(ipTmp);
        }
        return new ImagePlus("Slider", stack);
    }

}
