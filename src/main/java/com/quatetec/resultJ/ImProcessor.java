/*
 * Wraps an ImageJ ImageProcessor with its size, titles, cached statistics and binary version, and
 * gathers the static image helpers used around it. The helpers cover thresholding to binary masks
 * (global histogram methods, local rank-filter methods, background subtraction), straightening
 * images along lines and reading profiles, bilinear interpolation and resizing, combining several
 * images into one projection, and display in ImageJ windows. Instance methods mostly fetch the
 * wrapped image through getProcessor, which rebuilds it from pixel arrays captured by writeObject
 * after deserialization, and then hand it to the static helpers. Thresholding runs from
 * getThresholdedMask through getThreshold, and the level found is applied, made 8-bit, oriented to
 * the background and median filtered. Instances order by width and score against each other by
 * Pearson correlation over four flips.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Statistics;

import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.AutoThresholder;
import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.ColorBlitter;
import ij.process.ColorProcessor;
import ij.process.FloatBlitter;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.FloodFiller;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.LUT;
import ij.process.ShortBlitter;
import ij.process.ShortProcessor;
import ij.process.TypeConverter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serializable, but the processors, statistics, overlay and links are transient, so only the pixel
 * arrays, sizes, titles, counters and name travel; after reading an instance back, call
 * getProcessor rather than using ip directly.
 */
public class ImProcessor implements Serializable, Comparable, Scorable, Drawable {

    /**
     * Null after deserialization until getProcessor rebuilds it from ipPixel and ipMaskPixel.
     */
    private transient ImageProcessor ip;                     // imageProcessor
    /**
     * Cache filled by getBinary; setProcessor does not clear it, so it keeps describing the image
     * it was built from.
     */
    protected transient ImageProcessor ipBinary;             // binary image
    /**
     * Cache filled by the first successful getImageStatistics call; setProcessor does not clear it
     * either.
     */
    public transient Statistics statistics;                  // Associated statistic
    /**
     * Set only in writeObject just before default serialization, so the pixels are written with
     * the object and getProcessor can read them back.
     */
    private Object ipPixel;                                // Imageprocessor (byte, short or float)
    private Object ipMaskPixel;                            // Mask (byte)
    /**
     * Built once in setProcessor from the processor's description with commas turned into spaces;
     * an empty string when there is no processor.
     */
    private String stamp;                                   // Used by toString method
    public int width, height;                               // Image dimension
    protected Scale2D scale2D;                              // Scale
    /**
     * Reset to 1 by every setProcessor call.
     */
    private int scale;                                      // Scale (can be multiple)
    private boolean visible;
    /**
     * Values stored under the BACKGROUND property and read by isDarkBackground; AUTO_BACKGROUND
     * lets the image decide through its Default threshold and mean.
     */
    public static final int DARK_BACKGROUND = 0,
            LIGHT_BACKGROUND = 1, AUTO_BACKGROUND = 2;
    private String shortTitle, longTitle;                   // Title (opening name), Metadata

    /**
     * The names getLocalAutoThresholdedMask recognises; getThresholdMethods appends them after the
     * AutoThresholder names and Local Default, which fixes their integer method indices.
     */
    public static final String[] AUTO_LOCAL =               // Local auto threshold method
            new String[] {
                    "Local MidGrey", "Local Bernsen",
                    "Local Mean", "Local Median", "Local Niblack"
            };

    /**
     * Labels indexed by the CROP_* values below, so index 0 is the no-crop entry; crop returns the
     * image unchanged for any mode of 0 or less.
     */
    public static final String[] CROP_MODE =
            new String[] {"*none*", "Default", "Max", "Min", "Mean", "Median"};
    public static final int CROP_NONE = 0;
    public static final int CROP_DEFAULT = 1;
    public static final int CROP_MAX = 2;
    public static final int CROP_MIN = 3;
    public static final int CROP_MEAN = 4;
    public static final int CROP_MEDIAN = 5;

    public int[] count;
    /**
     * Counters and area that resetCount sets back to zero together with cOverlay.
     */
    public int cTotal = 0, cAccepted = 0, cRefused = 0;
    public double cArea = 0.0;
    public transient Overlay cOverlay;                       // Overlay (accepted, refused)

    public String name;                                      // Name

    /**
     * Opaque links kept only for the setters and getters at the end of the class; being transient
     * they are null after deserialization.
     */
    public transient Object series;
    public transient Object parent;

    /**
     * One instance shared by both blurGaussian helpers.
     */
    private static final GaussianBlur GAUSSIAN_BLUR = new GaussianBlur();

    private static final long serialVersionUID = 1L;

    /**
     * With no processor, width and height are 0 and toString returns an empty string.
     */
    public ImProcessor() {
        this(null);
    }

    public ImProcessor(ImageProcessor ip) {
        setProcessor(ip);
    }

    /**
     * Each call resets scale to 1 and both titles to empty, so titles must be set again after
     * replacing the processor; the cached binary image and statistics are left as they were.
     */
    public final void setProcessor(ImageProcessor ip) {
        this.ip = ip;
        scale = 1;
        stamp = (this.ip != null ? this.ip.toString() : "").replace(",", " ");
        // A null processor gives a 0 by 0 size.
        width = this.ip != null ? this.ip.getWidth() : 0;
        height = this.ip != null ? this.ip.getHeight() : 0;
        shortTitle = "";
        longTitle = "";
    }

    public ImageProcessor getProcessor(int w, int h, Scale2D scale2D, DrawingOption
            drawingOption) {
        return getProcessor();
    }

    /**
     * Returns ip when present; otherwise, if pixels were captured for serialization, rebuilds a
     * processor of the matching type once with the stored width and height and keeps it in ip.
     */
    public ImageProcessor getProcessor() {
        // ipPixel is null unless writeObject ran, so a wrapper built without a processor stays
        // null here.
        if (ip == null && ipPixel != null) {                  // Rebuild from serialized pixels
            ip = getProcessor(ipPixel, width, height);
            if (ipMaskPixel != null) {
                ip.setMask(getProcessor(ipMaskPixel, width, height));
            }
        }
        return ip;
    }

    /**
     * Built lazily and cached: an already binary byte image is used as it is, without a copy, so
     * changes to either show in both.
     */
    public ImageProcessor getBinary() {
        if (ipBinary == null) {
            ImageProcessor ip = getProcessor();
            // *** Binary Image *** //
            if (ip != null) {
                // Binary here means an 8-bit image whose pixels are only 0 and 255, as
                // ByteProcessor.isBinary tests.
                if (isBinary(ip)) {                           // image is binary
                    ipBinary = ip;
                } else {                                      // create binary image
                    // The range 1 to Float.MAX_VALUE makes every positive pixel foreground, e.g.
                    // values 0, 3 and 700 become 0, 255 and 255.
                    ipBinary = createBinary(ip, 1f, Float.MAX_VALUE);
                }
            }
        }
        return ipBinary;
    }

    /**
     * Writes 255 where the value lies in [min, max] inclusive and leaves 0 elsewhere. Pixels are
     * read through getFloatPixels, so an RGB image yields an empty array and an all-zero mask.
     */
    public static ByteProcessor createBinary(ImageProcessor ip, float min, float max) {
        ByteProcessor bp = new ByteProcessor(ip.getWidth(), ip.getHeight());
        float[] pix = getFloatPixels(ip);
        byte[] bpix = (byte[]) bp.getPixels();
        for (int i = 0; i < pix.length; i++) {
            if (pix[i] >= min && pix[i] <= max) {
                bpix[i] = (byte) 255;
            }
        }
        return bp;
    }

    /**
     * Thresholds at the original size, then scales the 0/255 mask and thresholds again at 1, so
     * any pixel that receives part of a foreground value after interpolation becomes 255; a zoom
     * of 2 turns a 10x10 mask into 20x20 with foreground slightly grown at the edges.
     */
    public static ByteProcessor createBinary(ImageProcessor ip, float min, float max,
                                             float zoom) {
        ByteProcessor bp = createBinary(ip, min, max);
        if (zoom != 1.0f) {
            // The class's resize picks its interpolation from the processor's own setting, so
            // bilinear is set on the mask first.
            bp.setInterpolationMethod(ImageProcessor.BILINEAR);
            return createBinary(resize(bp, zoom), 1f, Float.MAX_VALUE);
        }
        return bp;
    }

    /**
     * Returns float values for 8, 16 and 32-bit images; other pixel types, such as RGB int arrays,
     * give an empty array.
     */
    public static float[] getFloatPixels(ImageProcessor ip) {
        Object OPix = ip.getPixels();
        // Masking with 0xffff reads 16-bit pixels as unsigned, e.g. a stored -1 becomes 65535;
        // bytes use 0xff the same way, so -1 becomes 255.
        if (OPix instanceof short[]) {           // convert short pixels to float
            short[] sPix = (short[]) OPix;
            float[] pix = new float[sPix.length];
            for (int i = 0; i < pix.length; i++) {
                pix[i] = sPix[i] & 0xffff;
            }
            return pix;
        }
        if (OPix instanceof byte[]) {            // convert byte pixels to float
            byte[] bPix = (byte[]) OPix;
            float[] pix = new float[bPix.length];
            for (int i = 0; i < pix.length; i++) {
                pix[i] = bPix[i] & 0xff;
            }
            return pix;
        }
        // Float pixels are returned as getPixels gives them, with no copy made here, so writing
        // into the result can change the image.
        if (OPix instanceof float[]) {
            return (float[]) OPix;
        }
        return new float[0];
    }

    /**
     * Turns float pixels back into the array type of ip so the result can go to setPixels;
     * Geometry does the narrowing, and RGB or other types give null.
     */
    public static Object toObject(ImageProcessor ip, float[] pix) {
        Object OPix = ip.getPixels();
        if (OPix instanceof short[]) {
            return Geometry.toShort(pix);
        }
        if (OPix instanceof byte[]) {
            return Geometry.toByte(pix);
        }
        if (OPix instanceof float[]) {
            return pix;
        }
        return null;
    }

    /**
     * Picks the processor type from the array class, with 16-bit as the fallback for any other
     * array; w and h give the size the pixels are laid out with.
     */
    public static ImageProcessor getProcessor(Object pixels, int w, int h) {
        ImageProcessor ip;
        if (pixels instanceof short[]) {
            ip = new ShortProcessor(w, h);
        } else if (pixels instanceof byte[]) {
            ip = new ByteProcessor(w, h);
        } else if (pixels instanceof float[]) {
            ip = new FloatProcessor(w, h);
        } else {
            ip = new ShortProcessor(w, h);
        }
        ip.setPixels(pixels);
        return ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    public Dimension getDimension() {
        return new Dimension(width, height);
    }

    /**
     * Copies only the pixels through ImageProcessor.duplicate; name, titles, scale2D, statistics
     * and counters start fresh in the copy.
     */
    public ImProcessor duplicate() {
        ImageProcessor ip = getProcessor();
        return new ImProcessor(ip != null ? ip.duplicate() : null);
    }


    /**
     * Equal to a raw ImageProcessor when ImageProcessor.equals says so for the wrapped one; every
     * other comparison falls back to identity.
     */
    public boolean equals(Object object) {
        if (object instanceof ImageProcessor && ip != null) {
            return ip.equals(object);
        }
        return super.equals(object);
    }

    public void setScale2D(Scale2D scale2D) {
        this.scale2D = scale2D;
    }

    /**
     * Never null: without a stored scale a new 1.0 by 1.0 scale is built on each call and is not
     * kept.
     */
    public Scale2D getScale2D() {
        return scale2D != null ? scale2D : new Scale2D(1.0, 1.0);
    }

    public Statistics getImageStatistics() {
        return getImageStatistics(null);
    }

    /**
     * The first successful call caches its result, and later calls return it even when they pass a
     * different mask. Without a processor an empty Statistics is returned and nothing is cached.
     */
    public Statistics getImageStatistics(ImageProcessor ipMask) {
        if (statistics != null) {
            return statistics;
        }
        if (getProcessor() != null) {
            statistics = ImStatistics.getStatistics(getProcessor(), ipMask);
            return statistics;
        }
        return new Statistics();
    }

    public void show() {
        show("");
    }

    public void show(String title) {
        show(title, (Roi) null);
    }

    /**
     * The roi is set only after the window is shown, and a clone is passed so the caller keeps its
     * own roi.
     */
    public void show(String title, Roi roi) {
        if (getProcessor() != null) {
            // The window receives the wrapped processor itself, not a duplicate as the static
            // overloads use, so edits in the window change this object.
            ImagePlus imp = new ImagePlus(title, getProcessor());
            imp.show();
            // *** Must duplicate roi, otherwise it will be erase ***
            if (roi != null) {
                imp.setRoi((Roi) roi.clone());
            }
        }
    }

    public static void show(String title, double[][] imageMatrice) {
        show(title, imageMatrice, null);
    }

    /**
     * The double matrix is converted to float before display.
     */
    public static void show(String title, double[][] imageMatrice, Roi roi) {
        show(title, Geometry.toFloat(imageMatrice), roi);
    }

    public static void show(String title, float[][] imageMatrice) {
        show(title, imageMatrice, null);
    }

    /**
     * Here the roi is set before show and is not cloned, unlike the overloads that take an
     * ImageProcessor.
     */
    public static void show(String title, float[][] imageMatrice, Roi roi) {
        if (imageMatrice != null) {
            ImagePlus imp = new ImagePlus(title, new FloatProcessor(imageMatrice));
            if (roi != null) {
                imp.setRoi(roi);
            }
            imp.show();
        }
    }

    /**
     * A duplicate is shown, so later changes to imageProcessor do not alter the window.
     */
    public static void show(String title, ImageProcessor imageProcessor) {
        if (imageProcessor != null) {
            new ImagePlus(title, imageProcessor.duplicate()).show();
        }
    }

    /**
     * The rectangle becomes a plain rectangular Roi.
     */
    public static void show(String title, ImageProcessor imageProcessor, Rectangle rectangle) {
        show(title, imageProcessor, new Roi(rectangle));
    }

    public static void show(String title, ImageProcessor imageProcessor, Roi roi) {
        if (imageProcessor != null) {
            ImagePlus imp = new ImagePlus(title, imageProcessor.duplicate());
            imp.show();
            if (roi != null) {
                imp.setRoi((Roi) roi.clone());
            }
        }
    }

    /**
     * Nothing is shown when roiList is null; null entries are skipped and each roi is cloned into
     * a fresh overlay.
     */
    public static void show(String title, ImageProcessor imageProcessor, Roi[] roiList) {
        if (roiList != null) {
            Overlay overlay = new Overlay();
            for (Roi roi : roiList) {
                if (roi != null) {
                    overlay.add((Roi) roi.clone());
                }
            }
            show(title, imageProcessor, overlay);
        }
    }

    /**
     * The single roi is added after the list; when roiList is null nothing is shown even if roi is
     * set.
     */
    public static void show(String title, ImageProcessor ip, Roi[] roiList, Roi roi) {
        if (roiList != null) {
            Overlay overlay = new Overlay();
            for (Roi r : roiList) {
                if (r != null) {
                    overlay.add((Roi) r.clone());
                }
            }
            if (roi != null) {
                overlay.add((Roi) roi.clone());
            }
            show(title, ip, overlay);
        }
    }

    /**
     * Always shows the image, with an overlay holding clones of whichever rois are not null,
     * possibly none.
     */
    public static void show(String title, ImageProcessor imageProcessor, Roi roi1, Roi roi2) {
        Overlay overlay = new Overlay();
        if (roi1 != null) {
            overlay.add((Roi) roi1.clone());
        }
        if (roi2 != null) {
            overlay.add((Roi) roi2.clone());
        }
        show(title, imageProcessor, overlay);
    }

    public static void show(String title, ImageProcessor imageProcessor, Roi roi1, Roi roi2, Roi roi3) {
        Overlay overlay = new Overlay();
        if (roi1 != null) {
            overlay.add((Roi) roi1.clone());
        }
        if (roi2 != null) {
            overlay.add((Roi) roi2.clone());
        }
        if (roi3 != null) {
            overlay.add((Roi) roi3.clone());
        }
        show(title, imageProcessor, overlay);
    }

    /**
     * Nothing is shown when roiList1 is null; roiList2 is iterated without a null check, so it
     * must not be null once roiList1 is set.
     */
    public static void show(String title, ImageProcessor imageProcessor,
                            Roi[] roiList1, Roi[] roiList2) {
        if (roiList1 != null) {
            Overlay overlay = new Overlay();
            for (Roi roi : roiList1) {
                if (roi != null) {
                    overlay.add((Roi) roi.clone());
                }
            }
            for (Roi roi : roiList2) {
                if (roi != null) {
                    overlay.add((Roi) roi.clone());
                }
            }
            show(title, imageProcessor, overlay);
        }
    }

    /**
     * The overlay is attached as given, without cloning its rois, after the window opens.
     */
    public static void show(String title, ImageProcessor imageProcessor, Overlay overlay) {
        if (imageProcessor != null) {
            ImagePlus imp = new ImagePlus(title, imageProcessor.duplicate());
            imp.show();
            if (overlay != null) {
                imp.setOverlay(overlay);
            }
        }
    }

    /**
     * Show image processors as a stack
     */
    public static void showStack(String title, ImageProcessor[] ips) {
        // *** Compute biggest dimension ***
        int ipW = 0, ipH = 0;
        // First pass finds the largest width and height so every slice can share one stack size;
        // null entries are skipped in both passes.
        for (ImageProcessor ip1 : ips) {
            if (ip1 != null) {
                ipW = Math.max(ipW, ip1.getWidth());
                ipH = Math.max(ipH, ip1.getHeight());
            }
        }
        ImageStack stack = new ImageStack(ipW, ipH);
        for (ImageProcessor ip1 : ips) {
            if (ip1 != null) {
                // Smaller images are stretched to the common size by resize, not padded.
                stack.addSlice(ip1.resize(ipW, ipH));
            }
        }
        new ImagePlus(title, stack).show();
    }

    /**
     * Show image processors as a hyperstack with channels
     */
    public static void show(String title, ImageProcessor[] ips) {
        // Null or empty input shows nothing; building the channel hyperstack is left to ImPlus.
        if (ips != null && ips.length > 0) {
            ImPlus.getChannelHyperStack(title, ips).show();
        }
    }

    public Image getImage() {
        ImageProcessor ip = getProcessor();
        // A throwaway ImagePlus is made only to obtain an AWT image.
        return ip != null ? new ImagePlus("t", ip).getImage() : null;
    }

    public Image getImage(int height) {
        return getImage(getProcessor(), height);
    }

    /**
     * Keeps the aspect ratio: a 200x100 image asked at height 50 gives w = round(200 * 50 / 100) =
     * 100.
     */
    public static Image getImage(ImageProcessor ip, int height) {
        if (ip != null) {
            int h = ip.getHeight();
            if (h > 0) {
                int w = (int) Math.round((double) (ip.getWidth() * height) / h);
                // Returns null instead of resizing when the rounded width or the requested height
                // is not positive, or when the image has no rows.
                if (w > 0 && height > 0) {
                    ImageProcessor t = ip.resize(w, height);
                    return new ImagePlus("t", t).getImage();
                }
            }
        }
        return null;
    }

    /**
     * Uses this object's cached statistics, so the mean compared with the threshold comes from the
     * first getImageStatistics call.
     */
    public boolean isDarkBackground() {
        return ImProcessor.isDarkBackground(getProcessor(), getImageStatistics());
    }

    public static boolean isDarkBackground(ImageProcessor ip) {
        // *** convert to avoid error when treating float processor ***
        ImageProcessor ipt = ip instanceof FloatProcessor ? ip.convertToShort(true) : ip;
        // Statistics come from the converted copy so the mean is on the same scale as the
        // threshold computed from it.
        return isDarkBackground(ipt, ipt != null ? ImStatistics.getStatistics(ipt) : null);
    }

    /**
     * Dark background when the Default threshold lies above the image mean, e.g. a threshold of 90
     * with a mean of 40 returns true; a null image or statistics returns false.
     */
    public static boolean isDarkBackground(ImageProcessor ip, Statistics statistics) {
        if (ip == null || statistics == null) {
            return false;
        }
        double t;
        // On images larger than 20x20 the threshold ignores a 5 pixel border; smaller images use
        // the whole area.
        if (ip.getWidth() > 20 && ip.getHeight() > 20) {
            int b = 5;
            ip.setRoi(new Roi(b, b, ip.getWidth() - 2 * b, ip.getHeight() - 2 * b));
        }
        t = ImProcessor.getThreshold(ip, "Default", true);
        // The roi set above changes ip's state, so it is cleared before returning; any roi the
        // caller had set on ip is lost too.
        ip.setRoi((Roi) null);
        return t > statistics.mean;
    }

    public boolean isDarkBackground(Property property) {
        return ImProcessor.isDarkBackground(getProcessor(), property);
    }

    public static boolean isDarkBackground(ImageProcessor ip, Property property) {
        // Reads the BACKGROUND entry with AUTO_BACKGROUND as the fallback argument.
        return isDarkBackground(ip, property.getI("BACKGROUND", AUTO_BACKGROUND));
    }

    /**
     * Any value other than DARK_BACKGROUND and AUTO_BACKGROUND, LIGHT_BACKGROUND included, gives
     * false.
     */
    public static boolean isDarkBackground(ImageProcessor ip, int background) {
        return background == AUTO_BACKGROUND
                ? ImProcessor.isDarkBackground(ip) : (background == DARK_BACKGROUND);
    }

    /**
     * Method index 0 is the first name returned by getThresholdMethods, and the background is
     * detected from the image.
     */
    public ImProcessor getAutoThresholdedMask() {
        return getAutoThresholdedMask(0, 0, isDarkBackground());
    }

    public ImProcessor getAutoThresholdedMask(boolean darkBackground) {
        return getAutoThresholdedMask(0, 0, darkBackground);
    }

    public ImProcessor getAutoThresholdedMask(int method, int factor) {
        return getAutoThresholdedMask(method, factor, isDarkBackground());
    }

    public ImProcessor getAutoThresholdedMask(int method, int factor, String imFilter) {
        return getAutoThresholdedMask(method, factor, isDarkBackground(), imFilter);
    }

    public ImProcessor getAutoThresholdedMask(int method, int factor, boolean darkBackground) {
        return getAutoThresholdedMask(method, factor, darkBackground, "");
    }

    public ImProcessor getAutoThresholdedMask(int method, int factor, boolean darkBackground,
                                              String imFilter) {
        return ImProcessor.getAutoThresholdedMask(getProcessor(), method, factor,
                darkBackground, imFilter);
    }

    /**
     * Replaces the wrapped processor with the mask, which also resets titles and scale through
     * setProcessor.
     */
    public void setAutoThresholdedMask(int method, int factor, boolean darkBackground,
                                       String imFilter) {
        setProcessor(getThresholdedMask(getProcessor(), method, factor,
                darkBackground, imFilter));
    }

    public static ImProcessor getAutoThresholdedMask(ImageProcessor ip, int method,
                                                     int factor, boolean darkBackground,
                                                     String imFilter) {
        return new ImProcessor(getThresholdedMask(ip, method, factor, darkBackground, imFilter));
    }

    /**
     * Out-of-range indices fall back to index 0; indices past the AutoThresholder names select
     * Local Default or one of the AUTO_LOCAL names.
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, int method,
                                                    int factor, boolean darkBackground,
                                                    String imFilter) {
        String[] methods = ImProcessor.getThresholdMethods();
        String methodName = method >= 0 && method < methods.length
                ? methods[method] : methods[0];
        return getThresholdedMask(ip, methodName, factor, darkBackground, imFilter);
    }

    public static ImageProcessor getThresholdedMask(ImageProcessor ip, String methodName,
                                                    int factor, boolean darkBackground,
                                                    String imFilter) {
        return getThresholdedMask(ip, new ThresholdParameter(methodName, factor,
                darkBackground, imFilter));
    }

    /**
     * Runs the parameter's filter treatment before thresholding when it is active.
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, ThresholdParameter param) {
        return getThresholdedMask(ip, param, true);
    }

    /**
     * Works on a copy, so ip is never changed: RGB becomes 8-bit and float becomes 16-bit, both
     * with scaling, and other types are duplicated. An image already binary after the optional
     * treatment is returned as it is; otherwise the threshold plus offset is applied, the result
     * is made 8-bit, inverted for light backgrounds, given an inverted LUT and median filtered
     * with radius 1.
     */
    public static ImageProcessor getThresholdedMask(ImageProcessor ip, ThresholdParameter param,
                                                    boolean applyImFilter) {
        ImageProcessor tmp = null;
        if (ip instanceof ColorProcessor) {
            tmp = ip.convertToByte(true);
        } else if (ip instanceof FloatProcessor) {
            tmp = ip.convertToShort(true);
        } else if (ip != null) {
            tmp = ip.duplicate();
        }
        ImageProcessor t = applyImFilter && param.isTreatmentActive()
                ? applyTreatment(tmp, param.treatment) : tmp;
        if (t != null && (!(t instanceof ByteProcessor) || !((ByteProcessor) t).isBinary())) {
            if (param.isAutoLocal()) {
                // Local rank-filter methods return at once, skipping the offset, background
                // inversion and median steps; the copy is made 16-bit without scaling because
                // getLocalAutoThresholdedMask reads its pixels as short values.
                return getLocalAutoThresholdedMask(t.convertToShort(false), param.methodName, param.localRadius,
                        param.darkBackground, param.localParameter1, param.localParameter2);
            }
            if (param.isLocal()) {
                // In local mode a smoothed background is subtracted first, with a radius of 40
                // pixels when none is set.
                t = removeLocalBackground(t, param.localRadius <= 0 ? 40 : param.localRadius,
                        param.darkBackground);
            }
            // A histogram given in the parameter takes priority, so the level can come from other
            // data than the image being thresholded.
            int threshold = param.histogram != null ?                      // <-- Histogram defined ?
                    ImProcessor.getThreshold(param.histogram, param.method, param.outliersFactor,
                            param.darkBackground)
                    : ImProcessor.getThreshold(t, param.method, param.outliersFactor, param.darkBackground);
            // The offset shifts the computed level, e.g. a level of 1200 with an offset of -100
            // thresholds at 1100.
            t.threshold(threshold + param.offset);
            t = t.convertToByte(false);
            // Light backgrounds get the binary result inverted so that the objects, not the
            // background, hold the high value.
            if (!param.darkBackground) {
                t.invert();
            }
            // Only the display lookup table is inverted here; the pixel values stay as they are.
            t.invertLut();
            // *** Median filter ***
            new RankFilters().rank(t, 1.0, RankFilters.MEDIAN);
        }
        // Still the unthresholded copy when the input was already binary, and null when ip was
        // null without a treatment.
        return t;
    }

    // Get threshold method number
    public static int getThreshold(ImageProcessor ip, String method, boolean darkBackground) {
        return getThreshold(ip, method, 0, darkBackground);
    }

    public static int getThreshold(ImageProcessor ip, String method, double factor,
                                   boolean darkBackground) {
        return getThreshold(ip, getAutoThresholderMethod(method), factor, darkBackground);
    }

    /**
     * Float images are converted to 16-bit with scaling so the histogram has integer bins; other
     * types use their own histogram.
     */
    public static int getThreshold(ImageProcessor ip, AutoThresholder.Method method,
                                   double factor, boolean darkBackground) {
        int[] histogram = ip instanceof FloatProcessor
                ? ip.convertToShort(true).getHistogram()
                : ip.getHistogram();
        return getThreshold(histogram, method, factor, darkBackground);
    }

    public static int getThreshold(int[] histogram, String method, boolean darkBackground) {
        return getThreshold(histogram, method, 0.0, darkBackground);
    }

    public static int getThreshold(int[] histogram, String method,
                                   double factor, boolean darkBackground) {
        return getThreshold(histogram, getAutoThresholderMethod(method), factor, darkBackground);
    }

    /**
     * The level is found on a 256-bin version of the kept range and mapped back linearly. Example:
     * a kept range of 1000 to 3000 with an AutoThresholder level of 128 gives 1000 + 128 / 255 *
     * 2000 = 2003. A null method gives level 0, so the result is range.min.
     */
    public static int getThreshold(int[] histogram, AutoThresholder.Method method, double factor,
                                   boolean darkBackground) {
        factor = factor <= 0 ? 1.0 : factor;                               // Min factor = 1
        AutoThresholder at = new AutoThresholder();
        Range range = Geometry.getHistoRange(histogram, factor);  // Remove outliers
        // copyOfRange stops before range.max, so the bin at range.max is left out of the slice.
        int[] sub = Arrays.copyOfRange(histogram,
                (int) range.min, (int) range.max);
        // The mapping below divides by 255, so it relies on the level being on a 256-bin scale.
        sub = Geometry.getHisto(sub, 256);
        double threshold = method != null
                ? at.getThreshold(method, sub)
                : 0.0;
        // The result is truncated to an int, not rounded.
        return (int) (range.min + threshold / 255. * (range.max - range.min));
    }


    /**
     * Null for an index outside the AutoThresholder list; valueOf relies on getMethods returning
     * the enum constant names.
     */
    public static AutoThresholder.Method getAutoThresholderMethod(int index) {
        String[] methodNames = AutoThresholder.getMethods();
        return index < 0 || index >= methodNames.length
                ? null : AutoThresholder.Method.valueOf(methodNames[index]);
    }

    /**
     * Null for any name not in the AutoThresholder list, the Local names included, which gives
     * level 0 in getThreshold.
     */
    public static AutoThresholder.Method getAutoThresholderMethod(String name) {
        return Geometry.inArray(AutoThresholder.getMethods(), name)
                ? AutoThresholder.Method.valueOf(name) : null;
    }

    /**
     * Order: all AutoThresholder names, then Local Default, then AUTO_LOCAL in its own order; the
     * integer method indices used across the class refer to this list.
     */
    public static String[] getThresholdMethods() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(AutoThresholder.getMethods()));
        list.add("Local Default");
        list.addAll(Arrays.asList(AUTO_LOCAL));
        return list.toArray(new String[0]);
    }

    /**
     * Maps a Local entry to the index of the plain name left after removing the prefix, e.g. Local
     * Mean looks for Mean; when no plain name matches, 0 is returned. Non-local indices come back
     * unchanged, and the index must lie within the list.
     */
    public static int getNotLocalThresholdMethod(int localMethodIndex) {
        String[] list = getThresholdMethods();
        if (list[localMethodIndex].contains("Local ")) {
            String ref = list[localMethodIndex].replace("Local ", "");
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(ref)) {
                    return i;
                }
            }
            return 0;
        }
        return localMethodIndex;
    }

    /**
     * Same mapping by name, falling back to Default when the stripped name is not an
     * AutoThresholder method.
     */
    public static String getDefaultMethod(String localMethod) {
        String[] methods = AutoThresholder.getMethods();
        String defaultName = localMethod.contains("Local ") ? localMethod.replace("Local ", "") : localMethod;
        for (String name : methods) {
            if (name.equals(defaultName)) {
                return defaultName;
            }
        }
        return "Default";
    }

    /**
     * ip must be 16-bit, since its pixels are cast to short[]; all values are read unsigned. Each
     * method compares every pixel with rank-filtered copies of the given radius and writes 255 or
     * 0 into a new byte mask; an unrecognised name leaves the whole mask at 0.
     */
    public static ImageProcessor getLocalAutoThresholdedMask(ImageProcessor ip,
                                                             String methodName, int radius, boolean darkBackground, double param1, double param2) {
        // Local threshold computed from rank-filtered copies of a 16-bit image
        RankFilters f = new RankFilters();
        short[] orgPixel = (short[]) ip.getPixels();
        byte[] mask = new byte[orgPixel.length];
        if ("Local MidGrey".equals(methodName)) {
            // MidGrey
            ImageProcessor max = ip.duplicate();
            ImageProcessor min = ip.duplicate();
            f.rank(max, radius, RankFilters.MAX);
            f.rank(min, radius, RankFilters.MIN);
            short[] maxmap = (short[]) max.getPixels();
            short[] minmap = (short[]) min.getPixels();
            for (int i = 0; i < mask.length; i++) {
                // MidGrey marks pixels below the local midpoint minus param1: with a local max of
                // 200, min of 100 and param1 of 10 the cut is 300 / 2 - 10 = 140, so a pixel of
                // 130 gives 255 and 150 gives 0.
                mask[i] = (byte) ((orgPixel[i] & 0xffff) < ((maxmap[i] & 0xffff) + (minmap[i] & 0xffff)) / 2 - param1 ? 255 : 0);
            }
        } else if ("Local Bernsen".equals(methodName)) {
            // Bernsen
            short tmax = (short) ip.getMax();
            // tmax and tmin are the display range of the whole image, cast to short and read back
            // unsigned; their midpoint is the fallback for low-contrast areas.
            short tmin = (short) ip.getMin();
            ImageProcessor max = ip.duplicate();
            ImageProcessor min = ip.duplicate();
            f.rank(max, radius, RankFilters.MAX);
            f.rank(min, radius, RankFilters.MIN);
            short[] maxmap = (short[]) max.getPixels();
            short[] minmap = (short[]) min.getPixels();
            for (int i = 0; i < mask.length; i++) {
                // Where local contrast, max minus min, is below param1, the pixel follows the
                // local midpoint against the global one, so a flat area goes all in or all out;
                // otherwise it is compared with the local midpoint. Example: local values 120 to
                // 130 with param1 15 count as flat, and with a global range of 0 to 1000 the
                // midpoint 125 is below 500, giving 0.
                if ((maxmap[i] & 0xffff) - (minmap[i] & 0xffff) < param1) {
                    mask[i] = (byte) (((maxmap[i] & 0xffff) + (minmap[i] & 0xffff)) / 2 >= ((tmax & 0xffff) + (tmin & 0xffff)) / 2 ? 255 : 0);
                } else {
                    mask[i] = (byte) ((orgPixel[i] & 0xffff) >= ((maxmap[i] & 0xffff) + (minmap[i] & 0xffff)) / 2 ? 255 : 0);
                }
            }
        } else if ("Local Mean".equals(methodName)) {
            // Mean
            ImageProcessor mean = ip.duplicate();
            f.rank(mean, radius, RankFilters.MEAN);
            short[] meanmap = (short[]) mean.getPixels();
            for (int i = 0; i < mask.length; i++) {
                // Mean marks pixels above the local mean minus param1, e.g. a mean of 300 with
                // param1 20 accepts a pixel of 285 since 285 > 280.
                mask[i] = (byte) ((orgPixel[i] & 0xffff) > (meanmap[i] & 0xffff) - param1 ? 255 : 0);
            }
        } else if ("Local Median".equals(methodName)) {
            // Median
            ImageProcessor median = ip.duplicate();
            f.rank(median, radius, RankFilters.MEDIAN);
            short[] medianmap = (short[]) median.getPixels();
            for (int i = 0; i < mask.length; i++) {
                // Median works the same way with the local median in place of the mean.
                mask[i] = (byte) ((orgPixel[i] & 0xffff) > (medianmap[i] & 0xffff) - param1 ? 255 : 0);
            }
        } else if ("Local Niblack".equals(methodName)) {
            // Niblack
            ImageProcessor std = ip.duplicate();
            // stdmap holds the local variance as written into the 16-bit copy, not its square
            // root, and the cut below multiplies param1 by that value.
            f.rank(std, radius, RankFilters.VARIANCE);
            short[] stdmap = (short[]) std.getPixels();
            ImageProcessor mean = ip.duplicate();
            f.rank(mean, radius, RankFilters.MEAN);
            short[] meanmap = (short[]) mean.getPixels();
            for (int i = 0; i < mask.length; i++) {
                // Example: a mean of 500, a stored value of 100, param1 0.5 and param2 20 give a
                // cut of 500 + 50 - 20 = 530.
                mask[i] = (byte) ((orgPixel[i] & 0xffff) > (meanmap[i] & 0xffff) + param1 * (stdmap[i] & 0xffff) - param2 ? 255 : 0);
            }
        }
        int w = ip.getWidth();
        int h = ip.getHeight();
        return new ByteProcessor(w, h, mask);
    }

    /**
     * Expects a 16-bit image, since pixels are cast to short[]. Pixels below half the sum of the
     * blurred local max and min are marked, then kept only where a globally thresholded and
     * dilated contrast mask is set; finally holes not connected to the border are filled.
     */
    public static ImageProcessor getLocalAutoThresholdedMask2(ImageProcessor ip,
                                                              int method, int radius, boolean darkBackground) {
        // Method based on local maximum and minimum from blurred images
        String[] methods = AutoThresholder.getMethods();
        String name = method >= 0 && method < methods.length ? methods[method] : methods[0];
        int w = ip.getWidth();
        int h = ip.getHeight();
        ImageProcessor max = ip.duplicate();
        ImageProcessor min = ip.duplicate();
        // *** Contrast detection ***
        ImageProcessor contrast = ip.duplicate();
        // The copy is auto-thresholded with the named global method and then thresholded at its
        // upper threshold level, giving a global binary image.
        contrast.setAutoThreshold(getAutoThresholderMethod(name), false);
        contrast.threshold((int) contrast.getMaxThreshold());
        contrast = contrast.convertToByte(false);
        // The only place where darkBackground is used in this method.
        if (!darkBackground) {
            contrast.invert();
        }
        RankFilters f = new RankFilters();
        // *** Max ***
        f.rank(max, radius, RankFilters.MAX);
        // *** Min ***
        f.rank(min, radius, RankFilters.MIN);
        GaussianBlur gb = new GaussianBlur();
        // Sigma is radius / 2 in integer division, e.g. a radius of 15 gives 7, and it smooths the
        // blocky steps of the max and min filters.
        gb.blurGaussian(max, radius / 2, radius / 2, 0.01);
        gb.blurGaussian(min, radius / 2, radius / 2, 0.01);
        // *** Enlarge region > 1 ***
        dilate(contrast, (int) (radius * 1.5));
        // With g at 0.5 the cut is the midpoint of the blurred max and min, e.g. 800 and 200 give
        // 500.
        double g = 0.5;
        short[] orgPixel = (short[]) ip.getPixels();
        short[] maxPixel = (short[]) max.getPixels();
        short[] minPixel = (short[]) min.getPixels();
        byte[] maskPixel = new byte[orgPixel.length];
        for (int i = 0; i < maskPixel.length; i++) {
            maskPixel[i] = (byte) ((orgPixel[i] & 0xffff) < ((maxPixel[i] & 0xffff) + (minPixel[i] & 0xffff)) * g ? 255 : 0);
        }
        // *** Apply contrasted mask too ***
        ImageProcessor mask = applyMask(contrast, new ByteProcessor(w, h, maskPixel));
        // Only the LUT is inverted before fillHoles, which works on the raw values 255 for objects
        // and 0 outside.
        mask.invertLut();
        fillHoles(mask, 255, 0);
        return mask;
    }

    /**
     * Estimates the background with a mean filter followed by a Gaussian of sigma radius / 2, then
     * subtracts: image minus background for dark backgrounds, background minus image for light
     * ones, and the latter is then inverted. Works only on copies; a type without a blitter
     * returns the unchanged copy.
     */
    public static ImageProcessor removeLocalBackground(ImageProcessor ip, int radius, boolean darkBackground) {
        // *** Get processor ***
        ImageProcessor i0 = ip.duplicate();
        ImageProcessor i1 = i0.duplicate();
        // *** Mean Filter ***
        RankFilters f = new RankFilters();
        f.rank(i1, radius, RankFilters.MEAN);
        // *** Gaussian filter ***
        GaussianBlur gb = new GaussianBlur();
        gb.blurGaussian(i1, radius / 2, radius / 2, 0.01);
        // *** Calculate ***
        ImageProcessor t = darkBackground ? i0 : i1;
        ImageProcessor s = darkBackground ? i1 : i0;
        Blitter blitter = getBlitter(t);
        if (blitter != null) {
            blitter.copyBits(s, 0, 0, Blitter.SUBTRACT);
            if (!darkBackground) {
                t.invert();
            }
            return t;
        }
        return i0;
    }

    /**
     * Null for any other processor type, so callers must handle a missing blitter.
     */
    public static Blitter getBlitter(ImageProcessor ip) {
        if (ip instanceof ShortProcessor) {
            return new ShortBlitter((ShortProcessor) ip);
        }
        if (ip instanceof ByteProcessor) {
            return new ByteBlitter((ByteProcessor) ip);
        }
        if (ip instanceof FloatProcessor) {
            return new FloatBlitter((FloatProcessor) ip);
        }
        if (ip instanceof ColorProcessor) {
            return new ColorBlitter((ColorProcessor) ip);
        }
        return null;
    }

    public static ImageProcessor applyTreatment(ImageProcessor ip, String imFilter) {
        return applyTreatment(ip, null, imFilter);
    }

    /**
     * An empty filter string returns ip itself, not a copy; otherwise the treatment runs on a
     * duplicate wrapped in a temporary ImagePlus with an optional cloned roi, and that ImagePlus's
     * processor is returned. imFilter must not be null.
     */
    public static ImageProcessor applyTreatment(ImageProcessor ip, Roi roi, String imFilter) {
        if (imFilter.length() > 0) {
            ImagePlus ipT = new ImagePlus("temp", ip.duplicate());
            if (roi != null) {
                ipT.setRoi((Roi) roi.clone());
            }
            ImPlus.applyTreatment(ipT, imFilter);
            ip = ipT.getProcessor();
            ipT.flush();
        }
        return ip;
    }

    /**
     * Grey-level dilation in place, as a max filter of the given radius.
     */
    public static void dilate(ImageProcessor ip, int radius) {
        RankFilters f = new RankFilters();
        f.rank(ip, radius, RankFilters.MAX);
    }

    /**
     * Grey-level erosion in place, as a min filter of the given radius.
     */
    public static void erode(ImageProcessor ip, int radius) {
        RankFilters f = new RankFilters();
        f.rank(ip, radius, RankFilters.MIN);
    }

    /**
     * Conditional dilation: each loop grows ip by one pixel with a radius 1 max filter and then
     * ANDs it with seeds, so growth never leaves the seeds area; three loops let a region spread
     * about three pixels within it.
     */
    public static void dilate(ImageProcessor ip, ImageProcessor seeds, int loops) {
        RankFilters rf = new RankFilters();
        for (int loop = 0; loop < loops; loop++) {
            rf.rank(ip, 1.0, RankFilters.MAX);
            ip.copyBits(seeds, 0, 0, Blitter.AND);
        }
    }

    /**
     * When the Voronoi image of the mask has any separator, so its min differs from its max,
     * separator lines lying on foreground of ip are subtracted from a copy of ip to split touching
     * objects; otherwise the copy only gets a dilate followed by an erode.
     */
    public static ImageProcessor applyVoronoi(ImageProcessor ip, ImageProcessor ipMask) {
        ImageProcessor ipTmp = ip.duplicate();
        ImageProcessor voronoi = getVoronoi(ipMask);
        if (voronoi.getMin() != voronoi.getMax()) {
            ipTmp.copyBits(removeNonCrossingSeparator(ip, voronoi), 0, 0, Blitter.SUBTRACT);
        } else {
            ipTmp.dilate();
            ipTmp.erode();
        }
        return ipTmp;
    }

    /**
     * Labels each pixel: 125 where ip is background, 255 where ip is foreground on a separator, 0
     * otherwise. The second pass clears isolated separator pixels and erases branches whose tip
     * has one separator neighbour and no background neighbour, that is branches ending inside an
     * object; threshold at 254 then keeps only the remaining 255 pixels.
     */
    public static ByteProcessor removeNonCrossingSeparator(ImageProcessor ip, ImageProcessor mask) {
        int w = ip.getWidth();
        int h = ip.getHeight();
        ByteProcessor bp = new ByteProcessor(w, h);                  // New mask
        for (int x = 0; x < w; x++) {                               // Copy separator except over seeds
            for (int y = 0; y < h; y++) {
                if (ip.get(x, y) > 0) {
                    bp.set(x, y, mask.get(x, y) > 0 ? 255 : 0);
                } else {
                    bp.set(x, y, 125);
                }
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (bp.getPixel(x, y) == 255) {
                    int count = countPixelAround(bp, x, y, 255);
                    // A tip touching background is kept, because such a line can still cut an
                    // object from the outside.
                    if (count == 1 && countPixelAround(bp, x, y, 125) == 0) {
                        eraseTip(bp, x ,y);
                    } else if (count == 0) {
                        bp.set(x, y, 0);
                    }
                }
            }
        }
        // Pixels labelled 125 and 0 both fall to 0 here, leaving only separator pixels at 255.
        bp.threshold(254);
        bp.invertLut();
        return bp;
    }

    /**
     * Walks a one-pixel-wide chain from (x, y): while the current pixel has exactly one 255
     * neighbour it is set to 0 and the walk moves to that neighbour. It stops without erasing at a
     * pixel with two or more neighbours, such as a junction, and erases the last pixel when it has
     * none; it returns true when it stops.
     */
    public static boolean eraseTip(ByteProcessor bp, int x, int y) {
        int left = x, top = y;
        Polygon polygon;
        do {
            polygon = getPolygonAround(bp, left, top, 255);
            if (polygon.npoints > 1) {
                return true;
            }
            bp.set(left, top, 0);
            if (polygon.npoints != 1) {
                return true;
            }
            left = polygon.xpoints[0];
            top = polygon.ypoints[0];
        } while (polygon.npoints == 1);
        return false;
    }

    /**
     * True when exactly one of the eight neighbours equals 255 and none equals 125, the same tip
     * test removeNonCrossingSeparator makes inline.
     */
    public static boolean isInside(ImageProcessor ip, int x, int y) {
        int count255 = 0, count125 = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (x + dx != x || y + dy != y) {
                    int par = ip.getPixel(x + dx, y + dy);
                    if (par == 255)
                        count255++;
                    if (par == 125)
                        count125++;
                }
            }
        }
        return count255 == 1 && count125 == 0;
    }

    /**
     * The result is a copy of ipMask ANDed with ipInput at the origin, so with 0/255 images it
     * keeps pixels set in both; neither input changes.
     */
    public static ImageProcessor applyMask(ImageProcessor ipInput, ImageProcessor ipMask) {
        ImageProcessor ip = ipMask.duplicate();
        ip.copyBits(ipInput, 0, 0, Blitter.AND);
        return ip;
    }

    /**
     * ip2 is copied before dilation, so neither input changes; the grown ip2 then masks ip1.
     */
    public static ImageProcessor dilateAndMask(ImageProcessor ip1, ImageProcessor ip2) {
        ip2 = ip2.duplicate();
        ip2.dilate();
        return applyMask(ip1, ip2);
    }

    /**
     * Values and LUT are both inverted, so the raw values swap while the displayed look stays the
     * same.
     */
    public static ImageProcessor getVoronoi(ImageProcessor ip) {
        ImageProcessor vip = Voronoi.getSegmentation(ip.duplicate());
        vip.invert();
        vip.invertLut();
        return vip;
    }

    public String toString() {
        return stamp;
    }

    public ImageProcessor getImageProfile(Roi roi, int width) {
        ImageProcessor ip = getProcessor();
        return ip != null ? getImageProfile(ip, roi, width) : null;
    }

    public static ImageProcessor getImageProfile(ImageProcessor ip, Roi roi, int width) {
        return getImageProfile(ip, roi, width, null);
    }

    /**
     * Lines and polylines are straightened into a strip of the given width, masked by the filled
     * area of ref; other rois are cropped to their bounds. The result is converted back to the
     * source type without scaling and takes the source LUT and the mask of the straightened or
     * cropped image. If straightening yields nothing, an empty image 1 pixel wide and width pixels
     * high is returned.
     */
    public static ImageProcessor getImageProfile(ImageProcessor ip, Roi roi, int width,
                                                 DoublePolygon ref) {
        if (roi == null || ip == null) {
            return null;
        }
        ImageProcessor mask, ipR;
        ipR = ip.duplicate();
        if (roi.getType() == Roi.POLYLINE || roi.getType() == Roi.LINE) { // Straight processing
            mask = straightenLine(new DoublePolygon(roi), ipR, width, ref);
        } else {
            ipR.setRoi(roi);
            mask = ipR.crop();
        }
        ImageProcessor profile = null;
        if (mask != null) {
            // Scaling is off, so the float values keep their magnitude when converted back to the
            // source type.
            TypeConverter tc = new TypeConverter(mask, false);
            if (ip instanceof ShortProcessor) {
                profile = tc.convertToShort();
            } else if (ip instanceof ByteProcessor) {
                profile = tc.convertToByte();
            } else if (ip instanceof ColorProcessor) {
                profile = tc.convertToRGB();
            } else {
                profile = mask;
            }
        } else {
            profile = ImProcessor.getNewProcessor(ip, 1, width);
        }
        if (profile != null) {
            profile.setLut(ip.getLut());
            if (mask != null) {
                profile.setMask(mask.getMask());
            }
        }
        return profile;
    }


    public static ImageProcessor getImageProfile(ImageProcessor ip, DoublePolygon polygon,
                                                 int strokeWidth) {
        return getImageProfile(ip, polygon, strokeWidth, null);
    }

    /**
     * Same conversion as the roi version, but returns null rather than an empty image when
     * straightening yields nothing.
     */
    public static ImageProcessor getImageProfile(ImageProcessor ip,
                                                 DoublePolygon polygon, int strokeWidth, DoublePolygon polyRef) {

        if (ip == null)
            return null;

        ImageProcessor straight = straightenLine(polygon, ip, strokeWidth, polyRef);
        if (straight != null) {
            TypeConverter tc = new TypeConverter(straight, false);
            ImageProcessor profile;
            if (ip instanceof ShortProcessor) {
                profile = tc.convertToShort();
            } else if (ip instanceof ByteProcessor) {
                profile = tc.convertToByte();
            } else if (ip instanceof ColorProcessor) {
                profile = tc.convertToRGB();
            } else {
                profile = straight;
            }

            if (profile != null) {
                profile.setLut(ip.getLut());
                profile.setMask(straight.getMask());
                return profile;
            }
        }
        return null;
    }

    /**
     * Each column repeats one profile value over h rows; NaN entries leave that column at 0. When
     * the profile length differs from w the image is stretched to w with bilinear interpolation,
     * e.g. 50 values drawn at w 100 are widened twice.
     */
    public static ImageProcessor getImageProfil(double[] profil, int w, int h) {
        ImageProcessor ip = new FloatProcessor(profil.length, h);
        for (int x = 0; x < profil.length; x++) {
            for (int y = 0; y < h; y++) {
                if (!Double.isNaN(profil[x]))
                    ip.putPixelValue(x, y, profil[x]);
            }
        }
        if (profil.length != w) {
            ip.setInterpolationMethod(ImageProcessor.BILINEAR);
            return ip.resize(w, h);
        }
        return ip;
    }

    public static double[] getProfil(Roi roi, ImageProcessor ip) {
        return getProfil(roi, ip, 1);
    }

    /**
     * ip is wrapped in a temporary ImagePlus only so ProfilePlot can read it.
     */
    public static double[] getProfil(Roi roi, ImageProcessor ip, double width) {
        ImagePlus imp = new ImagePlus("", ip);
        double[] profil = getProfil(roi, imp, width);
        imp.flush();
        return profil;
    }

    public static double[] getProfil(Roi roi, ImagePlus ip) {
        return getProfil(roi, ip, 1);
    }

    /**
     * Only PolygonRoi selections give a profile; everything else gives an empty array. The roi is
     * cloned first so the spline fit and stroke width do not change the caller's roi.
     */
    public static double[] getProfil(Roi roi, ImagePlus ip, double width) {
        if (roi instanceof PolygonRoi) {
            roi = (Roi) roi.clone();
            PolygonRoi segmentROI = ((PolygonRoi) roi);
            // Refits a spline for straightening unless the roi is already spline-fitted with about
            // one coordinate per unit of length: a length of 100 over 90 coordinates gives |1 -
            // 1.11| = 0.11, below 0.5, so no refit.
            if (!segmentROI.isSplineFit() || !(Math.abs(1 - segmentROI.getLength() / segmentROI.getNCoordinates()) < 0.5)) {
                segmentROI.fitSplineForStraightening();
            }
            if (segmentROI.getNCoordinates() >= 2) {
                // The stroke width makes ProfilePlot read a band of that many pixels across the
                // line.
                segmentROI.setStrokeWidth(width);
                ip.setRoi(segmentROI);
                ij.gui.ProfilePlot profil = new ij.gui.ProfilePlot(ip, false);
                double[] pr = profil.getProfile();
                // The roi is removed again so the ImagePlus is left without a selection.
                ip.deleteRoi();
                return pr;
            }
        }
        return new double[]{};
    }

    public static Roi getRoiOffset(Roi r, int offset) {
        // Offset polyline rois, other rois are returned as a copy
        r = (Roi) r.clone();
        // A zero offset leaves the clone as it was.
        if (r.getType() == Roi.POLYLINE && offset != 0) {
            DoublePolygon polygon = new DoublePolygon(r);
            polygon.extend(offset);
            r = polygon.getRoi();
        }
        // Position 0 means the copy is not tied to a particular slice.
        r.setPosition(0);
        return r;
    }

    public static ImageProcessor straightenLine(DoublePolygon polygon, ImageProcessor ip,
                                                int lineWidth) {
        return straightenLine(polygon, ip, lineWidth, null);
    }

    /**
     * Samples the image along the polygon into a float strip with one column per vertex and
     * lineWidth rows, plus a byte mask copying polyRef's filled area, or 255 everywhere without
     * polyRef. Each column is read across the segment arriving at its vertex, one pixel per row.
     * Returns null for fewer than 2 points, a null image or a zero width.
     */
    public static ImageProcessor straightenLine(DoublePolygon polygon, ImageProcessor ip,
                                                int lineWidth, DoublePolygon polyRef) {

        int nPoints = polygon.npoints;
        if (nPoints < 2 || ip == null || lineWidth == 0) {
            return null;
        }
        LUT lut = ip.getLut();
        int w = ip.getWidth();
        int h = ip.getHeight();

        // *** Create a mask image from reference ***
        ImageProcessor mask = new ByteProcessor(w, h);
        if (polyRef != null) {
            mask.setValue(255);
            mask.fill(polyRef.getRoi());
        } else {
            mask.set(255);
        }
        // *** Create straighted ImageProcessor and straighted mask ***
        ImageProcessor ip2 = new FloatProcessor(nPoints, lineWidth);
        ImageProcessor mask2 = new ByteProcessor(nPoints, lineWidth);
        // *** initialize image with first segment and width ***
        double x1 = polygon.xpoints[0] - (polygon.xpoints[1] - polygon.xpoints[0]);
        double y1 = polygon.ypoints[0] - (polygon.ypoints[1] - polygon.ypoints[0]);
        if (lineWidth == 1) {
            ip2.putPixelValue(0, 0, getInterpolatedPixel(x1, y1, ip, w, h));
        }
        boolean isMask = false;                   // reverse the profile (set from first point orientation)
        for (int i = 0; i < nPoints; i++) {
            double x0 = x1;
            double y0 = y1;

            x1 = polygon.xpoints[i];
            y1 = polygon.ypoints[i];
            if (lineWidth == 1) {
                // With width 1 each column holds the interpolated value at the vertex and the mask
                // value at its floored pixel.
                mask2.putPixelValue(i, 0, mask.getPixel((int) Math.floor(x1), (int) Math.floor(y1)));
                ip2.putPixelValue(i, 0, getInterpolatedPixel(x1, y1, ip, w, h));
            } else {
                // *** Get direction vector ***
                double dx = x1 - x0;
                // With dy taken as y0 - y1, the step (vy, vx) used below runs perpendicular to the
                // segment: for a segment going right, vx is 1 and vy is 0, so the walk moves
                // straight down.
                double dy = y0 - y1;
                double length = (float) Math.sqrt((dx * dx) + (dy * dy));
                // *** Normalize *** //
                double vx = dx / length;
                double vy = dy / length;
                // *** Move to side (center) *** //
                double x = x1 - (vy * lineWidth / 2.0);
                double y = y1 - (vx * lineWidth / 2.0);
                // The orientation is decided once, at the first vertex, and then holds for every
                // column.
                if (i == 0 && polygon.isOriented()) {
                    isMask = polygon.isSameOrientation(new FloatPoint(x, y));
                }
                if (isMask) {
                    // Rows are filled from last to first, mirroring the strip vertically compared
                    // with the default branch.
                    for (int j = 0; j < lineWidth; j++) {
                        mask2.putPixelValue(i, lineWidth - j - 1,
                                mask.getPixel((int) Math.floor(x), (int) Math.floor(y)));
                        ip2.putPixelValue(i, lineWidth - j - 1, getInterpolatedPixel(x, y, ip, w, h));
                        x += vy;
                        y += vx;
                    }
                } else {  // default
                    for (int j = 0; j < lineWidth; j++) {
                        mask2.putPixelValue(i, j, mask.getPixel((int) Math.floor(x), (int) Math.floor(y)));
                        ip2.putPixelValue(i, j, getInterpolatedPixel(x, y, ip, w, h));
                        x += vy;
                        y += vx;
                    }
                }
            }
        }
        // The strip carries the sampled mask and the source LUT.
        ip2.setMask(mask2);
        ip2.setLut(lut);
        return ip2;
    }

    /**
     * A straight Line becomes a two-point polyline; any other roi that is not a PolygonRoi gives
     * null. For a PolygonRoi passed in, its spline fit is removed and refitted for straightening
     * on the caller's own object. Each spline point then gives one column sampled with ImageJ's
     * getInterpolatedValue across lineWidth rows.
     */
    public static ImageProcessor straightenLine(ImageProcessor ip, Roi roi, int lineWidth) {
        if (roi == null) {
            return null;
        }
        if (roi instanceof Line) {
            FloatPolygon floatPoints = ((Line) roi).getFloatPoints();
            roi = new PolygonRoi(floatPoints.xpoints, floatPoints.ypoints, 2, Roi.POLYLINE);
        } else if (!(roi instanceof PolygonRoi)) {
            return null;
        }
        PolygonRoi segmentedSelection = (PolygonRoi) roi;
        if (segmentedSelection == null) {
            return null;
        }
        if (segmentedSelection.isSplineFit()) {
            segmentedSelection.removeSplineFit();
        }
        int type = segmentedSelection.getType();
        int nPoints = segmentedSelection.getNCoordinates();
        segmentedSelection.fitSplineForStraightening();
        if (segmentedSelection.getNCoordinates() < 2) {
            return null;
        }
        FloatPolygon p = segmentedSelection.getFloatPolygon();
        nPoints = p.npoints;

        ImageProcessor ip2 = new FloatProcessor(nPoints, lineWidth);
        float[] pixels2 = (float[]) ip2.getPixels();
        // *** initialize image with first segment and width ***
        double p1x = p.xpoints[0] - (p.xpoints[1] - p.xpoints[0]);
        double p1y = p.ypoints[0] - (p.ypoints[1] - p.ypoints[0]);
        if (lineWidth <= 1) {
            ip2.putPixelValue(0, 0, ip.getInterpolatedValue(p1x, p1y));
        }
        for (int i = 0; i < nPoints; i++) {
            double p0x = p1x;
            double p0y = p1y;
            p1x = p.xpoints[i];
            p1y = p.ypoints[i];
            if (lineWidth == 1) {
                ip2.putPixelValue(i, 0, ip.getInterpolatedValue(p1x, p1y));
            } else {
                double vx0 = p1x - p0x;
                double vy0 = p0y - p1y;
                double length = (float) Math.sqrt(vx0 * vx0 + vy0 * vy0);
                double vx = vx0 / length;  // normalize
                double vy = vy0 / length;
                // Offsetting by (lineWidth - 1) / 2 places the samples symmetrically: width 5
                // starts 2 pixels to one side and ends 2 pixels to the other.
                double x = p1x - vy * (lineWidth - 1) / 2.0;  // move to side
                double y = p1y - vx * (lineWidth - 1) / 2.0;
                // line profile perpendicular to (vx,vy) with width=lineWidth
                int n = lineWidth;
                int offset = 0;
                // The do-while writes exactly lineWidth samples, rows 0 to lineWidth - 1.
                do {
                    ip2.putPixelValue(i, offset++, ip.getInterpolatedValue(x, y));
                    x += vy;
                    y += vx;
                } while (--n > 0);
            }
        }
        // The color model is copied and the display range reset to fit the sampled values.
        ip2.setColorModel(ip.getColorModel());
        ip2.resetMinAndMax();
        return ip2;
    }

    /**
     * Samples points from (x1, y1) toward (x2, y2) in unit steps, interpolating when anti is set
     * and rounding to the nearest pixel otherwise; where ip has a mask, points outside it are NaN.
     * A horizontal line from (0,5) to (10,5) gives length 10, a step of 1 and 11 samples at x 0 to
     * 10.
     */
    public static double[] getLine(ImageProcessor ip, double x1, double y1, double x2, double y2,
                                   boolean anti) {
        double aLine;
        boolean isMask = ip.getMask() != null;
        double dx = x2 - x1;
        double dy = y2 - y1;
        int w = ip.getWidth();
        int h = ip.getHeight();
        int length = (int) Math.round((Math.sqrt(dx * dx + dy * dy)));
        double xinc = dx / length;
        double yinc = dy / length;
        // The extra sample is skipped only for a vertical line exactly as long as the image height
        // or a horizontal one as long as its width, so the last point stays inside. Equal
        // endpoints give NaN steps but still one sample at the start point.
        if ((xinc != 0.0 || length != h) && (yinc != 0.0 || length != w)) {
            length++;
        }
        double[] line = new double[length];
        double x = x1, y = y1;
        if (anti) {
            if (isMask) {
                for (int i = 0; i < length; i++) {
                    aLine = ip.getMask().getPixelValue((int) (x + 0.5), (int) (y + 0.5)) > 0
                            ? getInterpolatedPixel(x, y, ip, w, h)
                            : Double.NaN;
                    line[i] = aLine;
                    x += xinc;
                    y += yinc;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    aLine = getInterpolatedPixel(x, y, ip, w, h);
                    line[i] = aLine;
                    x += xinc;
                    y += yinc;
                }
            }
        } else {
            if (isMask) {
                for (int i = 0; i < length; i++) {
                    aLine = ip.getMask().getPixelValue((int) (x + 0.5), (int) (y + 0.5)) > 0
                            ? ip.getPixelValue((int) (x + 0.5), (int) (y + 0.5))
                            : Double.NaN;
                    line[i] = aLine;
                    x += xinc;
                    y += yinc;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    // Adding 0.5 before truncation rounds to the nearest pixel for non-negative
                    // coordinates.
                    aLine = ip.getPixelValue((int) (x + 0.5), (int) (y + 0.5));
                    line[i] = aLine;
                    x += xinc;
                    y += yinc;
                }
            }
        }
        return line;
    }

    public boolean isBinary() {
        return getProcessor() instanceof ByteProcessor
                && ((ByteProcessor) getProcessor()).isBinary();
    }

    public static boolean isBinary(ImageProcessor ip) {
        return ip instanceof ByteProcessor && ((ByteProcessor) ip).isBinary();
    }

    public void setTitle(String title) {
        this.shortTitle = title;
    }

    public String getTitle() {
        return shortTitle;
    }

    public void setMetaData(String metaData) {
        this.longTitle = metaData;
    }

    public String getMetaData() {
        return longTitle;
    }

    public Roi[] getRois() {
        return getRois(1);
    }

    /**
     * Contours are taken from the wrapped image by ListOfRoi and scaled by the factor; a factor of
     * 1 keeps image coordinates.
     */
    public Roi[] getRois(double scale) {
        ContourRoi[] list = ListOfRoi.getContourRoi(getProcessor());   // Get Roi from processor
        return ListOfRoi.scale(list, scale);
    }

    public Roi[] getRoisFromMask() {
        return getRoisFromMask(1);
    }

    /**
     * Uses the mask attached to the processor rather than its pixels; with no processor the list
     * is empty.
     */
    public Roi[] getRoisFromMask(double scale) {
        ImageProcessor ip = getProcessor();
        ContourRoi[] list = ip != null
                ? ListOfRoi.getContourRoi(ip.getMask()) : new ContourRoi[]{};
        return ListOfRoi.scale(list, scale);
    }

    /**
     * Byte and float keep their type; 16-bit, RGB and anything else get a ShortProcessor.
     */
    public static ImageProcessor getNewProcessor(ImageProcessor ip, int w, int h) {
        if (ip instanceof ByteProcessor) {
            return new ByteProcessor(w, h);
        }
        if (ip instanceof FloatProcessor) {
            return new FloatProcessor(w, h);
        }
        return new ShortProcessor(w, h);
    }

    /**
     * Builds a new image of the same width from a band of rows given as fractions of the height,
     * with zero pixels treated as NaN. CROP_DEFAULT copies the band; MAX, MIN, MEAN and MEDIAN
     * fill each column with one statistic of its band, over size rows when size is not 0. Mode 0
     * or less, a null image or a band of no rows returns ip unchanged.
     */
    public static ImageProcessor crop(ImageProcessor ip, int mode, Range range, int size) {
        if (ip == null || mode <= 0) {
            return ip;
        }

        int height = ip.getHeight();
        int indentify = 0;             // Define offset and sub height
        if (range != null && range.min < range.max) {
            double start = range.getMin(0);
            // sub is capped at 1 so the band is never taller than the image.
            double sub = Math.min(1.0, range.getMax(1) - start);
            // Example: a height of 100 with range 0.2..0.7 gives sub 0.5, a new height of 50 and a
            // start row of 20, which is 20% of the original 100.
            height *= sub;
            indentify = (int) (ip.getHeight() * start);
        }
        int width = ip.getWidth();
        LUT lut = ip.getLut();

        if (height > 0) {
            // Only the statistic modes honour size; CROP_DEFAULT keeps the band height because
            // rowNew becomes the band itself.
            int h = mode != CROP_DEFAULT && size != 0
                    ? size : height;
            ImageProcessor ipNew = getNewProcessor(ip, width, h);
            double[] row = new double[height];
            double[] rowNew = new double[h];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    row[y] = ip.getPixelValue(x, indentify + y);
                    row[y] = row[y] == 0 ? Double.NaN : row[y];
                }
                switch (mode) {
                    case CROP_DEFAULT:
                        rowNew = row;
                        break;
                    case CROP_MAX:
                        Arrays.fill(rowNew, Geometry.max(row));
                        break;
                    case CROP_MIN:
                        Arrays.fill(rowNew, Geometry.min(row));
                        break;
                    case CROP_MEAN:
                        Arrays.fill(rowNew, Geometry.mean(row));
                        break;
                    case CROP_MEDIAN:
                        Arrays.fill(rowNew, Geometry.median(row));
                        break;
                    default:
                        break;
                }
                for (int y = 0; y < h; y++) {
                    ipNew.putPixelValue(x, y, rowNew[y]);
                }
            }
            ipNew.setLut(lut);
            return ipNew;
        }

        return ip;
    }

    /**
     * Crops the rectangle grown by up to border pixels on each side, clipped at the image edges: a
     * 10x10 rectangle at (3,3) with border 5 in a 100x100 image gains 3 on the left and top and 5
     * on the right and bottom, giving 18x18 from (0,0). Any roi on ip is cleared afterwards.
     */
    public ImageProcessor crop(ImageProcessor ip, Rectangle rectangle, int border) {
        int b0 = Math.min(rectangle.x, border);
        int b1 = Math.min(rectangle.y, border);
        int width = ip.getWidth();
        int height = ip.getHeight();
        int b2 = Math.min(width - (rectangle.x + rectangle.width), border);
        int b3 = Math.min(height - (rectangle.y + rectangle.height), border);
        ip.setRoi(rectangle.x - b0, rectangle.y - b1,
                rectangle.width + (b0 + b2), rectangle.height + (b1 + b3));
        ImageProcessor ipc = ip.crop();
        ip.setRoi((Roi) null);
        return ipc;
    }


    /**
     * Fill holes: background connected to the image border keeps the outside value,
     * everything else gets the object value.
     */
    public static void fillHoles(ImageProcessor ip, int defaultObjectvalue, int outsideObjectValue) {
        // ip must be 8-bit, as its pixels are cast to byte[]; 127 is the temporary flood colour,
        // so pixels already at 127 end up with the outside value.
        int width = ip.getWidth();
        int height = ip.getHeight();
        // curX stays 0, so the scans cover only the outermost row and column on each side.
        int curX = 0;

        FloodFiller floodFill = new FloodFiller(ip);
        ip.setColor(127);

        for (int y = 0; y < height; y++) {
            // Each border pixel holding the outside value seeds a flood fill with 127, marking all
            // outside background reachable from it.
            if (ip.getPixel(curX, y) == outsideObjectValue) {
                floodFill.fill(curX, y);
            }
            if (ip.getPixel(width - (curX + 1), y) == outsideObjectValue) {
                floodFill.fill(width - (curX + 1), y);
            }
        }

        for (int x = 0; x < width; x++) {
            if (ip.getPixel(x, curX) == outsideObjectValue) {
                floodFill.fill(x, curX);
            }
            if (ip.getPixel(x, height - (curX + 1)) == outsideObjectValue) {
                floodFill.fill(x, height - (curX + 1));
            }
        }

        byte[] pixels = (byte[]) ip.getPixels();
        int size = width * height;
        // Every pixel is rewritten: 127 back to the outside value, everything else, objects and
        // enclosed background alike, to the object value. With 255 and 0, a ring of 255 around 0
        // pixels becomes a filled disc.
        for (int i = 0; i < size; i++) {
            if (pixels[i] == 127) {
                pixels[i] = (byte) outsideObjectValue;
            } else {
                pixels[i] = (byte) defaultObjectvalue;
            }
        }
    }

    /**
     * Adds a one-pixel frame filled with background around a copy; shrink removes such a frame,
     * e.g. 10x8 becomes 12x10 and back.
     */
    public static ImageProcessor expand(ImageProcessor ip, int background) {
        ImageProcessor ipNew = ip.createProcessor(
                ip.getWidth() + 2, ip.getHeight() + 2);
        ipNew.setColor(background);
        ipNew.fill();
        ipNew.insert(ip, 1, 1);
        return ipNew;
    }

    public static ImageProcessor shrink(ImageProcessor ip) {
        int newWidth = ip.getWidth() - 2;
        int newHeight = ip.getHeight() - 2;
        ImageProcessor ipNew = ip.createProcessor(newWidth, newHeight);
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                ipNew.putPixel(x, y, ip.getPixel(x + 1, y + 1));
            }
        }
        return ipNew;
    }

    /**
     * The mask is sized to the roi bounds, and a clone is moved to the origin so the caller's roi
     * keeps its location.
     */
    public static ImageProcessor getMask(Roi roi) {
        Roi r = (Roi) roi.clone();
        Rectangle bounds = roi.getBounds();
        r.setLocation(0, 0);
        ByteProcessor mask = new ByteProcessor(bounds.width, bounds.height);
        mask.setValue(255);
        mask.fill(r);
        return mask;
    }

    /**
     * Captures the current pixels and mask pixels into the serializable fields right before
     * default serialization, because the processor itself is transient.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        ipPixel = ip != null ? ip.getPixels() : null;
        ipMaskPixel = ip != null && ip.getMask() != null
                ? ip.getMask().getPixels() : null;
        stream.defaultWriteObject();
    }

    public static boolean isAutoLocal(String tmethod) {
        for (String s : ImProcessor.AUTO_LOCAL) {
            if (s.equals(tmethod)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0, the index of Local MidGrey, both for that name and for any unknown one.
     */
    public static int getAutoLocalIndex(String method) {
        int index = 0;
        for (String s : ImProcessor.AUTO_LOCAL) {
            if (s.equals(method)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public static ImageProcessor getProjection(final int operator, final ImageProcessor[] ips) {
        return getProjection(operator, ips, null, Double.NaN);
    }

    /**
     * Combines images pixel by pixel with Geometry.getStat for the operator, after multiplying
     * each value by its weight; values at or below threshold are left out unless threshold is NaN.
     * Null images are skipped, the first must not be null, and all others must have the same pixel
     * count, otherwise null is returned. The result has the type and size of the first image.
     */
    public static ImageProcessor getProjection(
            final int operator, final ImageProcessor[] ips,
            final double[] weight, double threshold) {
        int nb = ips.length;
        ImageProcessor reference = nb > 0 ? ips[0] : null;
        if (reference != null) {
            Range rangeSize = new Range();
            float[][] pArray = new float[nb][];
            int n = 0;
            for (int i = 0; i < nb; i++) {
                if (ips[i] != null) {
                    pArray[n] = getFloatPixels(ips[i]);
                    rangeSize.update(pArray[n].length);
                    n++;
                }
            }
            if (rangeSize.min == rangeSize.max) {   // All images have the same dimension
                float[] pix = new float[(int) rangeSize.max];
                float[] pTmp = new float[n];
                double[] w;
                if (weight != null) {
                    // Weights pair with the non-null images in order; copyOf pads missing weights
                    // with 0, so three images with weights {2} get {2, 0, 0}.
                    w = Arrays.copyOf(weight, n);
                } else {    // Set default weight fitting one
                    w = new double[n];
                    Arrays.fill(w, 1.0);
                }
                for (int i = 0; i < pix.length; i++) {
                    int k = 0;
                    for (int j = 0; j < n; j++) {
                        if (Double.isNaN(threshold) || pArray[j][i] > threshold) {
                            pTmp[k++] = (float) (w[j] * pArray[j][i]);
                        }
                    }
                    // A pixel where every value was filtered out passes an empty array to getStat.
                    pix[i] = (float) Geometry.getStat(operator, Arrays.copyOf(pTmp, k));
                }
                ImageProcessor ipProjection = reference.createProcessor(
                        reference.getWidth(), reference.getHeight());
                // The float result is narrowed back to the first image's array type.
                ipProjection.setPixels(toObject(reference, pix));
                return ipProjection;
            }
        }
        return null;
    }

    /**
     * Float result sized after the first image, which must not be null; every pixel's values from
     * all images go to getStat with the operator.
     */
    public static ImageProcessor getProjection2(final int operator, final ImageProcessor[] ips) {
        int nb = ips.length;
        if (nb > 0) {
            ImageProcessor ipProjection = ips[0].duplicate().convertToFloat();
            double[] val = new double[nb];
            int xDim = ipProjection.getWidth();
            int yDim = ipProjection.getHeight();
            for (int y = 0; y < yDim; y++) {
                for (int x = 0; x < xDim; x++) {
                    for (int i = 0; i < ips.length; i++) {
                        if (ips[i] != null) {
                            val[i] = ips[i].getPixelValue(x, y);
                        }
                    }
                    ipProjection.putPixelValue(x, y, Geometry.getStat(operator, val));
                }
            }
            return ipProjection;
        }
        return null;
    }

    /**
     * Orders by width only, so images of equal width compare as 0 whatever their content; any
     * other object gives -1.
     */
    public int compareTo(Object object) {
        if (object instanceof ImProcessor) {
            ImProcessor ip = (ImProcessor) object;
            // *** Ordered by increasing width ***
            return new Integer(width).compareTo(ip.width);
        }
        return -1;
    }

    /**
     * True when the background value is 255: the LUT is inverted while ImageJ's black background
     * preference is on, or neither holds.
     */
    public static boolean isBackground255(ImageProcessor ip) {
        boolean invLut = ip.isInvertedLut();
        return (invLut && Prefs.blackBackground) || (!invLut && !Prefs.blackBackground);
    }

    public void resetCount() {
        cTotal = 0;
        cAccepted = 0;
        cRefused = 0;
        cArea = 0;
        cOverlay = null;
    }

    public static final double getInterpolatedPixel(FloatPoint p, ImageProcessor ip) {
        return getInterpolatedPixel(p.x, p.y, ip);
    }

    public static final double getInterpolatedPixel(double xbase, double ybase,
                                                    ImageProcessor ip) {
        return getInterpolatedPixel(xbase, ybase, ip, ip.getWidth(), ip.getHeight());
    }

    public static final double getInterpolatedPixel(double xbase, double ybase,
                                                    ImageProcessor ip, int w, int h) {
        // *** To fit Fiji code, center of square is (0.5, 0.5) ***
        /***
         *            x0  x  x1
         *         y0 p00-----p10
         *            |   |   |
         *            |-------|
         *            |   |   |
         *         y  p01-----p11
         *         y1        x + 1
         *
         *           x0 = Math.floor(x)
         *           x1 = Math.min(x0 + 1, imp.getWidth() - 1);
         *           valueP00 = ip.getPixel(x0, y0)
         *
         /***/
        switch (ip.getInterpolationMethod()) {
            case ImageProcessor.BILINEAR:
                // Shifting by 0.5 puts pixel centres on whole numbers: xbase 2.75 becomes 2.25, so
                // x0 is 2, x1 is 3, dx is 0.25, and the value is 75% of column 2 plus 25% of
                // column 3.
                double x = xbase - 0.5;
                double y = ybase - 0.5;
                // *** Get value around point ***
                int x0 = (int) Geometry.clamp(Math.floor(x), 0, w - 1);
                int y0 = (int) Geometry.clamp(Math.floor(y), 0, h - 1);
                int x1 = Geometry.clamp(x0 + 1, 0, w - 1);
                int y1 = Geometry.clamp(y0 + 1, 0, h - 1);
                float p00 = ip.getf(x0, y0);
                float p10 = ip.getf(x1, y0);
                float p01 = ip.getf(x0, y1);
                float p11 = ip.getf(x1, y1);
                // *** Distance to pixel x0, y0 ***
                double dx = x - x0;
                double dy = y - y0;
                // *** Interpolation ***
                return p00 * (1 - dx) * (1 - dy)
                        + p10 * (dx) * (1 - dy)
                        + p01 * (1 - dx) * (dy)
                        + p11 * (dx) * (dy);
            case ImageProcessor.BICUBIC:
                // Bicubic interpolation is left to ImageJ with the same half-pixel shift.
                return ip.getBicubicInterpolatedPixel(
                        xbase - 0.5, ybase - 0.5, ip);
        }
        // Other methods, such as nearest neighbour, read the pixel containing the point, with
        // negative coordinates held at 0.
        return ip.getPixelValue(
                (int) Math.max(Math.floor(xbase), 0),
                (int) Math.max(Math.floor(ybase), 0));
    }

    /**
     * Samples the output grid at pixel centres mapped back to the source: output pixel i reads
     * source x = i / f + 1 / (2f), so with f = 2 pixels 0 and 1 read positions 0.25 and 0.75.
     * Interpolation follows ip's own interpolation setting.
     */
    public static ImageProcessor resize(ImageProcessor ip, double f) {
        float max;
        int w0 = ip.getWidth();
        int h0 = ip.getHeight();
        // Output size is rounded, e.g. a 15 pixel width at f = 0.5 gives round(7.5) = 8.
        int w1 = (int) Math.round(f * w0);
        int h1 = (int) Math.round(f * h0);

        // *** ColorProcessor, no resize off effect available ***
        if (ip instanceof ColorProcessor) {
            return ip.resize(w1, h1);
        }

        double d = 1. / (2. * f);      // Distance to begin, and increment
        double x, y;                        // Cartesian coordinates for new matrix
        ImageProcessor rip = ip.createProcessor(w1, h1);
        // 16-bit output is clamped to 0 to 65534.5 before setf, so values past the 16-bit range,
        // for example from bicubic overshoot, are cut off.
        if (rip instanceof ShortProcessor) {
            max = 65534.5f;
            for (int i = 0; i < w1; i++) {
                // *** Center ***
                x = ((double) i) / f + d;
                for (int j = 0; j < h1; j++) {
                    y = ((double) j) / f + d;
                    float pixelValue = (float) getInterpolatedPixel(x, y, ip, w0, h0);
                    if (pixelValue > max) {
                        rip.setf(i, j, max);
                    } else if (pixelValue < 0) {
                        rip.setf(i, j, 0);
                    } else {
                        rip.setf(i, j, pixelValue);
                    }
                }
            }
        } else if (rip != null) {
            for (int i = 0; i < w1; i++) {
                // *** Center ***
                x = ((double) i) / f + d;
                for (int j = 0; j < h1; j++) {
                    y = ((double) j) / f + d;
                    rip.setf(i, j, (float) getInterpolatedPixel(x, y, ip, w0, h0));
                }
            }
        }
        return rip;
    }


    public static float[][] resize(float[][] pixels, int w1, int h1) {
        return resize(pixels, w1, h1, ImageProcessor.BILINEAR);
    }

    /**
     * Same centre mapping for an [x][y] matrix with a factor per axis: 4 columns widened to 8 give
     * fw 2 and dw 0.25.
     */
    public static float[][] resize(float[][] pixels, int w1, int h1, int interp) {
        float pix;
        int w0 = pixels.length;
        int h0 = pixels.length > 0 ? pixels[0].length : 0;
        double fw = (double) w1 / w0;
        double fh = (double) h1 / h0;
        double dw = 1. / (2. * fw);      // Distance to begin, and increment
        double dh = 1. / (2. * fh);
        double x, y;                     // Cartesian coordinates for new matrice
        float[][] pixelsNew = new float[w1][h1];
        for (int i = 0; i < w1; i++) {
            // *** Center ***
            x = ((double) i) / fw + dw;
            for (int j = 0; j < h1; j++) {
                y = ((double) j) / fh + dh;
                pix = (float) getInterpolatedPixel(pixels, x, y, interp);
                pixelsNew[i][j] = pix;
            }
        }
        return pixelsNew;
    }

    public static double[][] resize(double[][] pixels, int w1, int h1) {
        return resize(pixels, w1, h1, ImageProcessor.BILINEAR);
    }

    public static double[][] resize(double[][] pixels, int w1, int h1, int interp) {
        double pix;
        int w0 = pixels.length;
        int h0 = pixels.length > 0 ? pixels[0].length : 0;
        double fw = (double) w1 / w0;
        double fh = (double) h1 / h0;
        double dw = 1. / (2. * fw);      // Distance to begin, and increment
        double dh = 1. / (2. * fh);
        double x, y;                     // Cartesian coordinates for new matrice
        double[][] pixelsNew = new double[w1][h1];
        for (int i = 0; i < w1; i++) {
            // *** Center ***
            x = ((double) i) / fw + dw;
            for (int j = 0; j < h1; j++) {
                y = ((double) j) / fh + dh;
                pix = getInterpolatedPixel(pixels, x, y, interp);
                pixelsNew[i][j] = pix;
            }
        }
        return pixelsNew;
    }


    /**
     * Unlike the ImageProcessor version, positions below 0.5 are held at 0 instead of going
     * negative, so the border value comes back unblended; methods other than bilinear read the
     * cell containing the point.
     */
    public static final double getInterpolatedPixel(float[][] pixels, double x, double y,
                                                    int interp) {
        int xDim = pixels.length;
        int yDim = pixels.length > 0 ? pixels[0].length : 0;
        switch (interp) {
            case ImageProcessor.BILINEAR:
                x = x > 0.5 ? x - 0.5 : 0;
                y = y > 0.5 ? y - 0.5 : 0;
                // *** Get value around point ***
                int x0 = (int) Geometry.clamp(Math.floor(x), 0, xDim - 1);
                int y0 = (int) Geometry.clamp(Math.floor(y), 0, yDim - 1);
                int x1 = Geometry.clamp(x0 + 1, 0, xDim - 1);
                int y1 = Geometry.clamp(y0 + 1, 0, yDim - 1);
                float p00 = pixels[x0][y0];
                float p10 = pixels[x1][y0];
                float p01 = pixels[x0][y1];
                float p11 = pixels[x1][y1];
                // *** Distance to pixel x0, y0 ***
                double dx = x - x0;
                double dy = y - y0;
                // *** Interpolation ***
                return p00 * (1 - dx) * (1 - dy)
                        + p10 * (dx) * (1 - dy)
                        + p01 * (1 - dx) * (dy)
                        + p11 * (dx) * (dy);
        }
        return pixels[(int) Math.max(Math.floor(x), 0)][(int) Math.max(Math.floor(y), 0)];
    }

    /**
     * Returns NaN for an empty matrix; here x and y are shifted by 0.5 without the lower hold used
     * in the float version.
     */
    public static final double getInterpolatedPixel(double[][] pixels, double x, double y,
                                                    int interp) {
        int xDim = pixels.length;
        int yDim = pixels.length > 0 ? pixels[0].length : 0;
        if (xDim > 0 && yDim > 0) {
            switch (interp) {
                case ImageProcessor.BILINEAR:
                    x = x - 0.5;
                    y = y - 0.5;
                    // *** Get value around point ***
                    int x0 = (int) Geometry.clamp(Math.floor(x), 0, xDim - 1);
                    int y0 = (int) Geometry.clamp(Math.floor(y), 0, yDim - 1);
                    int x1 = Geometry.clamp(x0 + 1, 0, xDim - 1);
                    int y1 = Geometry.clamp(y0 + 1, 0, yDim - 1);
                    double p00 = pixels[x0][y0];
                    double p10 = pixels[x1][y0];
                    double p01 = pixels[x0][y1];
                    double p11 = pixels[x1][y1];
                    // *** Distance to pixel x0, y0 ***
                    double dx = x - x0;
                    double dy = y - y0;
                    // *** Interpolation ***
                    return p00 * (1 - dx) * (1 - dy)
                            + p10 * (dx) * (1 - dy)
                            + p01 * (1 - dx) * (dy)
                            + p11 * (dx) * (dy);
            }
            return pixels[(int) Math.max(Math.floor(x), 0)][(int) Math.max(Math.floor(y), 0)];
        }
        return Double.NaN;
    }


    public void setSeries(Object series) {
        this.series = series;
    }

    public Object getSeries() {
        return series;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public Object getParent() {
        return parent;
    }

    /**
     * Reports the width as the size.
     */
    public double getSize() {
        return width;
    }

    /**
     * Scores only against another ImProcessor; anything else gets a default Score.
     */
    public Score getScore(int mode, Scorable scorable) {
        return scorable instanceof ImProcessor
                ? getScore(mode, getProcessor(), ((ImProcessor) scorable).getProcessor())
                : new Score();
    }

    /**
     * Brings both images to the larger width and height, centred for mode 1 and stretched
     * otherwise, then tries b unchanged, flipped vertically, flipped horizontally and rotated by
     * 180 degrees, keeping the orientation with the smallest distance together with the mode.
     */
    public static Score getScore(int mode, ImageProcessor a, ImageProcessor b) {
        // *** Initialize ***
        Score score = new Score();
        if (a == null || b == null) {
            return score;
        }
        // Starts at the largest double so the first numeric distance is taken; a tie keeps the
        // earlier orientation.
        double minSum = Double.MAX_VALUE;
        int w = Math.max(a.getWidth(), b.getWidth());
        int h = Math.max(a.getHeight(), b.getHeight());
        a = getProcessor(mode, a, w, h);
        b = getProcessor(mode, b, w, h);
        // *** Compute all possible rotation or fliping ***
        for (int orientation = 0; orientation < 4; orientation++) {
            double corDif = ImProcessor.getScore(a, getProcessor(orientation, b));
            if (corDif < minSum) {
                minSum = corDif;
                score = new Score(corDif, orientation, mode);
            }
        }
        return score;
    }

    /**
     * Maps the Pearson coefficient r of the paired pixel lists from -1 to 1 onto 1 - (r + 1) / 2:
     * r = 1 gives 0, r = 0 gives 0.5 and r = -1 gives 1.
     */
    public static double getScore(ImageProcessor a, ImageProcessor b) {
        // *** Compute correlation ***
        double corDif = Geometry.getPearsonCoefficient(
                ImPlus.getPixelList(a, b, null, 0, 0));
        // *** Convert correlation to a distance between 0 (identical) and 1 ***
        corDif = 1. - (corDif + 1.) / 2.;
        return corDif;
    }

    /**
     * Mode 1 centres ip on a blank image of size w by h, so a 4x4 image in 10x10 lands at (3,3);
     * other modes stretch it to w by h. The mask goes through the same step, and a null mask stays
     * null.
     */
    public static ImageProcessor getProcessor(
            int mode, ImageProcessor ip, int w, int h) {
        if (ip != null) {
            ImageProcessor ipNew;
            switch (mode) {
                case 1:    // centered in a new processor
                    ipNew = getNewProcessor(ip, w, h);
                    int w0 = ip.getWidth();
                    int h0 = ip.getHeight();
                    getBlitter(ipNew).copyBits(ip, w / 2 - w0 / 2, h / 2 - h0 / 2, Blitter.COPY);
                    break;
                default:
                    ipNew = ip.resize(w, h);
                    break;
            }
            if (ipNew != null) {
                ipNew.setMask(getProcessor(mode, ip.getMask(), w, h));
            }
            return ipNew;
        }
        return null;
    }

    /**
     * Orientation 0 and values above 3 return a plain copy; the mask gets the same flip as the
     * image.
     */
    public static ImageProcessor getProcessor(int mode, ImageProcessor ip) {
        if (ip != null) {
            // *** No effect if mode == 0 ***
            ImageProcessor ipNew = ip.duplicate();
            switch (mode) {
                case 1:    // Flip vertical
                    ipNew.flipVertical();
                    break;
                case 2:    // Flip horizontal
                    ipNew.flipHorizontal();
                    break;
                case 3:   // 180 rotation
                    ipNew.flipHorizontal();
                    ipNew.flipVertical();
                    break;
            }
            ipNew.setMask(getProcessor(mode, ip.getMask()));
            return ipNew;
        }
        return ip;
    }

    /**
     * Without a processor this object itself is returned rather than a copy.
     */
    public ImProcessor getImProcessor(int mode) {
        ImageProcessor ip = getProcessor();
        if (ip != null) {
            return new ImProcessor(getProcessor(mode, ip.duplicate()));
        }
        return this;
    }

    /**
     * Draws the image turned left by 90 degrees; without a processor nothing is drawn and the
     * rectangle itself is returned as the shape.
     */
    public Shape draw(Graphics2D g, Rectangle2D rectangle, Scale2D s2D, Scale s1D, DrawingOption o) {
        ImageProcessor ip = getProcessor();
        if (ip != null) {
            return ImProcessor.draw(ip.rotateLeft(), g, rectangle, s2D, s1D);
        }
        return rectangle;
    }

    /**
     * Draws the image at the corner of the box, magnified by the given factor.
     */
    public static Shape draw(ImageProcessor ip, Graphics g, Rectangle2D box, double magnification) {
        int w = (int) (ip.getWidth() * magnification);
        int h = (int) (ip.getHeight() * magnification);
        g.drawImage(ip.createImage(), (int) box.getX(), (int) box.getY(), w, h, null);
        return new Rectangle2D.Double(box.getX(), box.getY(), w, h);
    }

    public static Shape draw(ImageProcessor ip, Graphics2D g, Rectangle2D rectangle, Scale2D s2D, Scale s1D) {
        return draw(ip, g, rectangle, s2D, s1D, null);
    }

    public static Shape draw(ImageProcessor ip, Graphics2D g, Rectangle2D rectangle, Scale2D s2D, Scale s1D, DrawingOption o) {
        return draw(ip, g, (int) rectangle.getX(), (int) rectangle.getY(),
                (int) rectangle.getWidth(), (int) rectangle.getHeight(), s2D, s1D);
    }

    /**
     * Scales by the factor from s2D.getProportion and centres the result in the box; with a
     * ColorScale each pixel is painted through it, with rows flipped so image row 0 lands at the
     * bottom, otherwise it is drawn as an image. The returned shape is the whole box.
     */
    public static Shape draw(ImageProcessor ip, Graphics2D g, int x, int y, int w, int h, Scale2D s2D, Scale s1D) {
        if (ip != null) {
            // Sets bilinear interpolation on ip itself, and that setting stays after the call.
            ip.setInterpolationMethod(ImageProcessor.BILINEAR);
            int w0 = ip.getWidth();
            int h0 = ip.getHeight();
            Proportion proportion = s2D.getProportion(w0, h0, w, h, true);   // Get maximum proportion factor
            int w0r = (int) (w0 * proportion.x);
            int h0r = (int) (h0 * proportion.y);
            if (w0r > 0 && h0r > 0) {
                ImageProcessor temp = ip.resize(w0r, h0r);
                // A 60x40 result in a 100x100 box at (0,0) starts at (20,30).
                int xp = x + w / 2 - w0r / 2;  // center
                int yp = y + h / 2 - h0r / 2;
                if (s1D != null && s1D instanceof ColorScale) {
                    float[][] matice = temp.getFloatArray();
                    double min = s1D.getLowerBound();
                    double max = s1D.getUpperBound();
                    for (int i = 0; i < matice.length; i++) {
                        for (int j = 0; j < matice[i].length; j++) {
                            // NaN pixels are left unpainted so whatever was drawn beneath shows
                            // through.
                            if (!Float.isNaN(matice[i][j])) {
                                Paint paint = ((ColorScale) s1D).getPaint(matice[i][j], min, max);
                                if (paint != null) {
                                    g.setPaint(paint);
                                    g.fillRect(xp + i, yp + h0r - j - 1, 1, 1);
                                }
                            }
                        }
                    }
                } else {
                    g.drawImage(temp.getBufferedImage(), xp, yp, w0r, h0r, null);
                }
            }
        }
        return new Rectangle2D.Float(x, y, w, h);
    }

    public Rectangle2D.Float getBounds(DrawingOption o) {
        return new Rectangle2D.Float(0, 0, height, width);
    }

    /**
     * Returns a copy turned to the orientation found by scoring, with a copy of the scale; a null
     * score gives orientation 0, a plain copy.
     */
    public ImProcessor getItem(Score score) {
        int orientation = score != null ? score.orientation : 0;
        ImProcessor item = new ImProcessor(getProcessor(orientation, getProcessor()));
        item.setScale2D(getScale2D().duplicate());
        return item;
    }

    /**
     * Collects the processors of all ImProcessor items, finds the largest width and height, and
     * projects them into one image; a mode of 0 or below becomes 1. margin stays 0, so each image
     * is stretched to the common size through the default branch of getProcessor.
     */
    public Scorable getItem(int mode, Scorable[] items) {
        int w = 0, h = 0, margin = 0;
        // *** Create Image processor array ***
        ArrayList<ImageProcessor> ips = new ArrayList<>();
        for (Scorable obj : items) {
            if (obj instanceof ImProcessor) {
                ImageProcessor ipt = ((ImProcessor) obj).getProcessor();
                if (ipt != null) {
                    w = ipt.getWidth() > w ? ipt.getWidth() : w;
                    h = ipt.getHeight() > h ? ipt.getHeight() : h;
                    margin = 0;
                    ips.add(ipt);    // Get ImageProcessor from item
                }
            }
        }
        // *** Compute processor *** //
        mode = mode <= 0 ? 1 : mode;
        return new ImProcessor(getProjection(mode,
                ips.toArray(new ImageProcessor[0]), w, h, margin));
    }

    /**
     * Each image is brought to w by h by getProcessor with margin as its mode, then every output
     * pixel takes getStat(mode) over the non-NaN values at that place. The masks go through the
     * same routine with operator 3; when no image has a mask, the projection mask is null.
     */
    public static ImageProcessor getProjection(
            int mode, ImageProcessor[] ips, int w, int h, int margin) {
        ImageProcessor[] ipsModify = new ImageProcessor[ips.length];
        ImageProcessor[] ipMasks = new ImageProcessor[ips.length];
        // *** Create pixel arrays ***
        int nb = 0;
        ImageProcessor ipTmp = null;
        for (ImageProcessor ip : ips) {
            // *** Remove null image ***
            if (ip != null) {
                ipTmp = ImProcessor.getProcessor(margin, ip, w, h);
                ipsModify[nb] = ipTmp;
                ipMasks[nb] = ipTmp.getMask();
                nb++;
            }
        }
        // ipTmp holds the last non-null image, so it is null only when every entry was null; its
        // type sets the output type.
        if (ipTmp == null) {   // Nothing to process
            return null;
        }
        // *** Compute the projected value for each pixel *** //
        ImageProcessor projection = getNewProcessor(ipTmp, w, h);
        float[] pixels = new float[nb];
        float value;
        for (int y = 0; y < h; y++) {               // line
            for (int x = 0; x < w; x++) {           // column
                int k = 0;
                for (int i = 0; i < nb; i++) {      // for all images
                    value = ipsModify[i].getPixelValue(x, y);
                    if (!Float.isNaN(value)) {      // filter Nan value
                        pixels[k++] = value;        // pixel value
                    }
                }
                value = (float) Geometry.getStat(mode, Arrays.copyOf(pixels, k));
                projection.putPixelValue(x, y, value);
            }
        }
        // *** New mask for projection ***
        projection.setMask(getProjection(
                3, ipMasks, w, h, margin));
        return projection;
    }

    /**
     * Labels each non-null mask with its own grey value 255 - n + i, where n is the array length
     * and i counts non-null masks, so three masks give 252, 253 and 254; where masks overlap,
     * later ones overwrite earlier ones. The size comes from the first mask, which must not be
     * null.
     */
    public static ImageProcessor merge(final ByteProcessor[] ips) {
        if (ips.length > 0 && ips[0] != null) {
            int w = ips[0].getWidth();
            int h = ips[0].getHeight();
            ByteProcessor ip = new ByteProcessor(w, h);
            int i = 0;
            for (ByteProcessor ipItem : ips) {
                if (ipItem != null) {
                    int val = 255 - ips.length + i;
                    for (int x = 0; x < w; x++) {
                        for (int y = 0; y < h; y++) {
                            if (ipItem.get(x, y) > 0) {
                                ip.set(x, y, val);
                            }
                        }
                    }
                    i++;
                }
            }
            return ip;
        }
        return null;
    }

    /**
     * Marks which of the eight neighbours are above 0, indexed [dx + 1][dy + 1]; the centre stays
     * false. Neighbours outside the image read as 0 through ImageJ's getPixel.
     */
    public static boolean[][] getPixelAround(ByteProcessor ip, int x, int y) {
        boolean[][] neighborhood = new boolean[3][3];
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (!((x + dx == x) && (y + dy == y))) {
                    if (ip.getPixel(x + dx, y + dy) > 0) {
                        neighborhood[dx + 1][dy + 1] = true;
                    }
                }
            }
        }
        return neighborhood;
    }

    /**
     * Counts the neighbours above 0 in the same eight-cell ring.
     */
    public static int getPixelAroundCount(ByteProcessor ip, int x, int y) {
        int neighborhood = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (!((x + dx == x) && (y + dy == y))) {
                    if (ip.getPixel(x + dx, y + dy) > 0) {
                        neighborhood++;
                    }
                }
            }
        }
        return neighborhood;
    }

    /**
     * Lists neighbour coordinates equal to value, column by column from the top-left.
     */
    public static Polygon getPolygonAround(ByteProcessor ip, int x, int y, int value) {
        Polygon poly = new Polygon();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (!((x + dx == x) && (y + dy == y))) {
                    if (ip.getPixel(x + dx, y + dy) == value) {
                        poly.addPoint(x + dx, y + dy);
                    }
                }
            }
        }
        return poly;
    }

    public static int countPixelAround(ByteProcessor ip, int x, int y, int value) {
        int neighborhood = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (!((x + dx == x) && (y + dy == y))) {
                    if (ip.getPixel(x + dx, y + dy) == value) {
                        neighborhood++;
                    }
                }
            }
        }
        return neighborhood;
    }

    /**
     * Lists set neighbours in the order up, down, left, right, then top-left, top-right,
     * bottom-left, bottom-right, so the four direct neighbours come first.
     */
    public static Polygon getPixelCoord(boolean[][] neighborhood3x3, int x, int y) {
        int[] vx = {0, 0, -1, 1, -1, 1, -1, 1};
        int[] vy = {-1, 1, 0, 0, -1, -1, 1, 1};
        Polygon pixelCoord = new Polygon();
        for (int i = 0; i < vx.length; i++) {
            if (neighborhood3x3[vx[i] + 1][vy[i] + 1]) {
                pixelCoord.addPoint(x + vx[i], y + vy[i]);
            }
        }
        return pixelCoord;
    }


    /**
     * Same set of points in column-by-column scan order.
     */
    public static Polygon getPixelCoord2(boolean[][] neighborhood3x3, int x, int y) {
        Polygon pixelCoord = new Polygon();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (!((x + dx == x) && (y + dy == y))) {
                    if (neighborhood3x3[dx + 1][dy + 1]) {
                        pixelCoord.addPoint(x + dx, y + dy);
                    }
                }
            }
        }
        return pixelCoord;
    }

    /**
     * True when no two set cells of the grid touch horizontally or vertically: only the top-left
     * and top-right corners set gives true, top-left with top-middle gives false.
     */
    public static boolean isPixelAroundSeparated(boolean[][] neighborhood3x3) {
        for (int dx = 0; dx < 3; dx++) {
            for (int dy = 0; dy < 3; dy++) {
                if (neighborhood3x3[dx][dy]) {
                    if (dx != 1 || dy != 1) {
                        // *** For the value near the point, if two are connected false ***
                        if (dx - 1 > 0 && neighborhood3x3[dx - 1][dy]) {
                            return false;
                        }
                        if (dx + 1 < 3 && neighborhood3x3[dx + 1][dy]) {
                            return false;
                        }
                        if (dy - 1 > 0 && neighborhood3x3[dx][dy - 1]) {
                            return false;
                        }
                        if (dy + 1 < 3 && neighborhood3x3[dx][dy + 1]) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Rows become columns; the column count comes from the first row, so every row must have that
     * length.
     */
    public static ImageProcessor[][] transpose(ImageProcessor[][] ipsArray) {
        int rows = ipsArray.length;
        int columns = rows > 0 ? ipsArray[0].length : 0;
        ImageProcessor[][] transpose = new ImageProcessor[columns][rows];
        for (int i = 0; i < ipsArray.length; i++) {
            for (int j = 0; j < ipsArray[i].length; j++) {
                transpose[j][i] = ipsArray[i][j];
            }
        }
        return transpose;
    }

    /**
     * Averages raw pixel values on a steps by steps grid, each pixel going to the cell nearest its
     * scaled position: with w 100 and steps 5, x 10 maps to round(0.4) = 0 and x 13 to round(0.52)
     * = 1. A cell that receives no pixel divides 0 by 0 and holds NaN.
     */
    public static double[][] getGradient(ImageProcessor ip, int steps) {
        double[][] grid = new double[steps][steps];
        int[][] count = new int[steps][steps];
        int w = ip.getWidth();
        int h = ip.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = ip.get(x, y);
                int i = (int) Math.round(x / (double) w * (steps - 1));
                int j = (int) Math.round(y / (double) h * (steps - 1));
                grid[i][j] += v;
                count[i][j]++;
            }
        }
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                grid[i][j] = grid[i][j] / count[i][j];
            }
        }
        return grid;
    }

    /**
     * A null entry becomes an empty wrapper rather than a null slot.
     */
    public static ImProcessor[] toArray(final ImageProcessor[] ips) {
        ImProcessor[] ipProcessors = new ImProcessor[ips.length];
        for (int i = 0; i < ips.length; i++) {
            ipProcessors[i] = new ImProcessor(ips[i]);
        }
        return ipProcessors;
    }

    /**
     * Entries must not be null; the processors are returned as held, with no copy made here.
     */
    public static ImageProcessor[] toArray(final ImProcessor[] items) {
        ImageProcessor[] ips = new ImageProcessor[items.length];
        for (int i = 0; i < items.length; i++) {
            ips[i] = items[i].getProcessor();
        }
        return ips;
    }

    /**
     * Null gives null; each entry is copied through duplicate, which keeps only the pixels.
     */
    public static ImProcessor[] duplicate(final ImProcessor[] items) {
        if (items != null) {
            ImProcessor[] duplicate = new ImProcessor[items.length];
            for (int i = 0; i < items.length; i++) {
                duplicate[i] = items[i].duplicate();
            }
            return duplicate;
        }
        return null;
    }

    /**
     * Flips copies, so the input items stay as they were.
     */
    public static ImProcessor[] flipHorizontal(final ImProcessor[] items) {
        if (items != null) {
            ImProcessor[] flip = new ImProcessor[items.length];
            for (int i = 0; i < items.length; i++) {
                flip[i] = items[i].duplicate();
                flip[i].flipHorizontal();
            }
            return flip;
        }
        return null;
    }

    /**
     * Flips the wrapped image in place; the cached statistics and binary image are left as they
     * were.
     */
    public void flipHorizontal() {
        ImageProcessor ip = getProcessor();
        if (ip != null) {
            ip.flipHorizontal();
        }
    }

    public void flipVertical() {
        ImageProcessor ip = getProcessor();
        if (ip != null) {
            ip.flipVertical();
        }
    }

    public Range getDrawingRange(DrawingOption o) {
        return getRange(getProcessor());
    }

    /**
     * The display range of ip, or a default Range when ip is null.
     */
    public static Range getRange(ImageProcessor ip) {
        return ip != null
                ? new Range(ip.getMin(), ip.getMax()) : new Range();
    }

    /**
     * Entries must not be null; an empty array gives 0 by 0.
     */
    public static Dimension getMaxDimension(ImageProcessor[] ips) {
        Dimension ipD = new Dimension(0, 0);
        for (ImageProcessor ip : ips) {
            ipD.width = Math.max(ipD.width, ip.getWidth());
            ipD.height = Math.max(ipD.height, ip.getHeight());
        }
        return ipD;
    }

    public static Range getEnhanceContrastRange(double[][] matrice, double percent) {
        return getEnhanceContrastRange(
                new FloatProcessor(Geometry.toFloat(matrice)), percent);
    }

    /**
     * Finds the histogram bins where the running count first passes half of percent of the pixels
     * from each end, then turns them into pixel values with the histogram start and bin size.
     * 16-bit images with a full 16-bit histogram skip that step because their bins already are
     * values.
     */
    public static Range getEnhanceContrastRange(ImageProcessor ip, double percent) {
        ImageStatistics stats = ImageStatistics.getStatistics(ip, Measurements.MIN_MAX | Measurements.LIMIT, null);
        int[] minAndMax = getMinAndMax(ip, percent, stats);
        // *** Range in histogram bins ***
        Range range = new Range(minAndMax[0], minAndMax[1]);
        // *** Convert bins to pixel values ***
        if ((range.max > range.min) && (stats.histogram16 == null || !(ip instanceof ShortProcessor))) {
            range.min = stats.histMin + range.min * stats.binSize;
            range.max = stats.histMin + range.max * stats.binSize;
        }
        return range;
    }

    public static void setEnhanceContrastRange(ImageProcessor ip, double percent) {
        Range range = getEnhanceContrastRange(ip, percent);
        ip.setMinAndMax(range.min, range.max);
    }

    /**
     * percent is split over both tails: 1 percent of 10,000 pixels gives a threshold of 50, so
     * hmin is the first bin where the count from the bottom passes 50 and hmax the same from the
     * top. A percent of 0 or below picks the first and last non-empty bins.
     */
    public static int[] getMinAndMax(ImageProcessor ip, double percent, ImageStatistics stats) {
        int[] histogram = stats.histogram;
        if (stats.histogram16 != null && ip instanceof ShortProcessor) {
            histogram = stats.histogram16;
        }
        int h = histogram.length;
        int threshold = percent > 0 ? (int) (stats.pixelCount * percent / 200.0) : 0;
        int i = -1;
        boolean found = false;
        int count = 0;
        int maxValue = h - 1;
        do {
            i++;
            count += histogram[i];
            found = count > threshold;
        } while (!found && i < maxValue);
        int hmin = i;
        i = h;
        count = 0;
        do {
            i--;
            count += histogram[i];
            found = count > threshold;
        } while (!found && i > 0);
        int hmax = i;
        return new int[]{hmin, hmax};
    }

    /**
     * Reads the centre row and centre column of every slice, gets a range from each through
     * Geometry.getRangeValue with the margin, and keeps the tightest range over all slices before
     * cropping every slice to it.
     */
    public static ImageStack autoCrop(ImageStack stack, int margin) {
        int w = stack.getWidth();
        int h = stack.getHeight();
        int n = stack.getSize();
        int xMin = 0, xMax = w, yMin = 0, yMax = h;
        // Integer division happens before rounding, so w 101 gives xc 50.
        int xc = Math.round(w / 2);
        int yc = Math.round(h / 2);
        int[] profilH = new int[w];
        int[] profilV = new int[h];
        // *** Define minimum and maximum values ***
        for (int i = 1; i <= n; i++) {
            ImageProcessor ipStack = stack.getProcessor(i);
            ipStack.getRow(0, yc, profilH, w);
            ipStack.getColumn(xc, 0, profilV, h);
            // *** get ranges
            int[] xRange = Geometry.getRangeValue(profilH, margin);
            int[] yRange = Geometry.getRangeValue(profilV, margin);
            // *** Consolidate and keep minimum range  ***
            if (xRange[0] > xMin) {
                xMin = xRange[0];
            }
            if (xRange[1] < xMax) {
                xMax = xRange[1];
            }
            if (yRange[0] > yMin) {
                yMin = yRange[0];
            }
            if (yRange[1] < yMax) {
                yMax = yRange[1];
            }
        }
        // *** Crop image ***
        return stack.crop(xMin, yMin, 0, xMax - xMin, yMax - yMin, n);
    }

    public static ImageProcessor normalize(final ImageProcessor ip) {
        return normalize(ip, Double.NaN, Double.NaN);
    }

    /**
     * Maps values linearly so low goes to 0 and high to 1, using the image's own extremes where
     * NaN is given; 50 with a range of 0 to 200 becomes 0.25. The result is a new float image, and
     * any threshold set on ip is mapped the same way onto it.
     */
    public static ImageProcessor normalize(final ImageProcessor ip, double min, double max) {
        float[][] pixels = ip.getFloatArray();
        double lowValue = Double.isNaN(min) ? Geometry.min(pixels) : min;
        double highValue = Double.isNaN(max) ? Geometry.max(pixels) : max;
        float[][] pixelsNew = new float[pixels.length][];
        for (int i = 0; i < pixels.length; i++) {
            pixelsNew[i] = new float[pixels[i].length];
            for (int j = 0; j < pixels[i].length; j++) {
                pixelsNew[i][j] = (float) ((pixels[i][j] - lowValue)
                        / (highValue - lowValue));
            }
        }
        ImageProcessor ipNew = new FloatProcessor(pixelsNew);
        // The threshold is carried over only when at least one of its bounds is set.
        if (ip.getMinThreshold() != ImageProcessor.NO_THRESHOLD || ip.getMaxThreshold() != ImageProcessor.NO_THRESHOLD) {
            ipNew.setThreshold((ip.getMinThreshold() - lowValue) / (highValue - lowValue),
                    (ip.getMaxThreshold() - lowValue) / (highValue - lowValue), ImageProcessor.NO_LUT_UPDATE);
        }
        return ipNew;
    }

    public static void blurGaussian(ImageProcessor ip, double sigma) {
        // Blurs ip in place with the shared GaussianBlur.
        GAUSSIAN_BLUR.blurGaussian(ip, sigma);
    }

    public static void blurGaussian(ImageProcessor ip, double sigmaX, double sigmaY) {
        // 0.01 is the accuracy argument passed to GaussianBlur, the same value the other blur
        // calls in this class use.
        GAUSSIAN_BLUR.blurGaussian(ip, sigmaX, sigmaY, 0.01);
    }

    /**
     * Crops the given rectangle and clears the roi on ip afterwards, then rescales with this
     * class's resize when zoom is not 1; a null ip gives null.
     */
    public static ImageProcessor cropProcessor(ImageProcessor ip, int x, int y, int w, int h, double zoom) {
        if (ip != null) {
            ip.setRoi(x, y, w, h);
            ImageProcessor ipc = ip.crop();
            ip.setRoi((Roi) null);
            if (zoom != 1.0) {
                // resize takes its interpolation from the processor, so bilinear is set on the
                // crop first.
                ipc.setInterpolationMethod(ImageProcessor.BILINEAR);
                ipc = resize(ipc, zoom);
            }
            return ipc;
        }
        return null;
    }
}
