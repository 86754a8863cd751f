/*
 * Applies one ImageJ filter, chosen by an integer type, to a copy of an image and returns the
 * filtered image. Types 0 to 10 match the positions of FILTER_NAME, with 0 meaning no filtering;
 * the radius feeds the rank filters, the rolling ball, the Savitzky-Golay kernel size, the extra 5
 * by 5 case and the Laplacian of Gaussian. The static blitter helper combines two images pixel by
 * pixel and serves the Savitzky-Golay path.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.LoG_Filter;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.SavitzkyGolayFilter;

import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.FloatBlitter;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortBlitter;
import ij.process.ShortProcessor;

import java.io.Serializable;

public class ImageFilter implements Serializable {

    public static final String[] FILTER_NAME = new String[]{
        "*none*", "median", "mean", "min", "max", "variance", "smooth", "sharpen", "subtract background", "SavitskyGolay", "LoG"};
    public static final String[] FILTER_SIZE_NAME = new String[]{"", "size [p]", "size [p]", "size [p]", "size [p]", "size [p]", "size [p]",
        "size [p]", "size [p]", "size [p]", "size [p]"};
    public static final String[] FILTER_OPTION_NAME = new String[]{"", "", "", "", "", "", "", "", "", "", ""};

    public static final boolean[] FILTER_NAME_SIZE = new boolean[]{
        false, true, true, true, true, true, false, false, true, true};

    private boolean active;
    private final double radius;
    private final int type;
    private static final long serialVersionUID = 1L;

    /**
     * Missing keys give an active filter of type 0 with radius 0, which get treats as no
     * filtering.
     */
    public ImageFilter(Property parameters) {
        this.active = parameters.getB("FILTER", true);
        this.type = parameters.getI("FILTER_TYPE", 0);
        this.radius = parameters.getD("FILTER_SIZE", 0.0);
    }

    public ImageFilter(int type, double radius) {
        this.active = true;
        this.radius = radius;
        this.type = type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public int getType() {
        return type;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Returns the very same processor when the filter is inactive or the type is 0 or below;
     * otherwise it works on a duplicate, so the caller's image is not changed. A type the switch
     * does not handle returns that duplicate unfiltered.
     */
    public ImageProcessor get(ImageProcessor ip, boolean isDarkBackground) {
        if (active && type > 0) {
            ImageProcessor original = ip;
            ip = ip.duplicate();
            RankFilters rfilter = new RankFilters();
            switch (type) {
                case 1:
                    rfilter.rank(ip, radius, RankFilters.MEDIAN);
                    break;
                case 2:
                    rfilter.rank(ip, radius, RankFilters.MEAN);
                    break;
                case 3:
                    rfilter.rank(ip, radius, RankFilters.MIN);
                    break;
                case 4:
                    rfilter.rank(ip, radius, RankFilters.MAX);
                    break;
                case 5:
                    rfilter.rank(ip, radius, RankFilters.VARIANCE);
                    break;
                case 6:
                    ip.smooth();
                    break;
                case 7:
                    ip.sharpen();
                    break;
                case 8:
                    BackgroundSubtracter bgSubtracter = new BackgroundSubtracter();
                    // ImageJ's light-background argument is passed as the inverse of
                    // isDarkBackground.
                    bgSubtracter.rollingBallBackground(ip, radius, false, !isDarkBackground,
                            false, false, true);
                    break;
                case 9:
                    // The radius is rounded to an integer kernel size.
                    double[][] k = SavitzkyGolayFilter.getKernel((int) Math.round(radius), 4);
                    float[] kernel = new float[k.length * k[0].length];
                    for (int i = 0; i < kernel.length; i++) {
                        // flatten the kernel column by column
                        int dim = i / k.length;
                        // ImageJ's convolve reads the kernel row by row with width k.length, so
                        // index i maps to x = i % k.length and y = i / k.length; with 3 rows, i =
                        // 4 gives k[1][1] and i = 5 gives k[2][1].
                        kernel[i] = (float) k[i % k.length][dim];
                    }
                    ip.convolve(kernel, k.length, k[0].length);
                    // The smoothed copy is subtracted from the unfiltered original; blitter
                    // duplicates the original first, so neither input changes.
                    ImageProcessor source = blitter(original, ip, Blitter.SUBTRACT);
                    GaussianBlur gauss = new GaussianBlur();
                    // Blurs the difference image with sigma 1 in x and y at ImageJ accuracy
                    // 0.0002, and returns that image rather than the convolved copy.
                    gauss.blurGaussian(source, 1, 1, 0.0002);
                    return source;
                case 15:
                    float value = 1f;
                    float[] filter = new float[]{
                        -value, -value, -value, -value, -value,
                        -value, -value, -value, -value, -value,
                        -value, -value, 24, -value, -value,
                        -value, -value, -value, -value, -value,
                        -value, -value, -value, -value, -value
                    };
                    // The 5 by 5 kernel has 24 at its centre and -1 in the 24 other cells, so it
                    // sums to zero and flat areas go to zero; the result is then blurred with the
                    // radius as sigma.
                    ip.convolve(filter, 5, 5);
                    GaussianBlur b = new GaussianBlur();
                    b.blurGaussian(ip, radius, radius, 0.0002);
                    break;
                case 10:
                    LoG_Filter filter2 = new LoG_Filter();
                    // The filter runs on a float copy and the result is scaled into a 16-bit
                    // image, so this case returns a short image whatever the input type.
                    FloatProcessor fp = ip.convertToFloatProcessor();
                    filter2.run(fp, radius, true);
                    return fp.convertToShort(true);
            }
        }
        return ip;
    }

    /**
     * Duplicates target and applies source onto it at the top-left corner with the given Blitter
     * mode, so neither argument is modified; a target that is not byte, float or 16-bit, such as a
     * color image, comes back as an unchanged copy.
     */
    public static ImageProcessor blitter(ImageProcessor target, ImageProcessor source, int mode) {
        target = target.duplicate();
        if (target instanceof ByteProcessor) {
            ByteBlitter bl = new ByteBlitter((ByteProcessor) target);
            bl.copyBits(source, 0, 0, mode);
        } else if (target instanceof FloatProcessor) {
            FloatBlitter bl = new FloatBlitter((FloatProcessor) target);
            bl.copyBits(source, 0, 0, mode);
        } else if (target instanceof ShortProcessor) {
            ShortBlitter bl = new ShortBlitter((ShortProcessor) target);
            bl.copyBits(source, 0, 0, mode);
        }
        return target;
    }

}
