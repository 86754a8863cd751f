package com.quatetec.resultJ;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * Shape index of an intensity map: from the two principal curvatures k1 >= k2 (the eigenvalues
 * of the Hessian), SI = (2 / PI) * atan((k2 + k1) / (k2 - k1)). It runs from -1 (cup) through 0
 * (saddle) to 1 (cap, such as a bright spot); flat pixels, where both curvatures vanish, get 0.
 */
public class Shape_Index_Map {

    /**
     * The second derivatives are central differences over the 3 by 3 neighbourhood; the value of
     * pixel (x, y) is stored at (x + 1, y + 1), so callers shift the map back by one pixel. Border
     * pixels, whose neighbourhood is incomplete, give no value.
     */
    public static ImageProcessor getShapeIndex(FloatProcessor fp) {
        int width = fp.getWidth();
        int height = fp.getHeight();
        float[] pixels = (float[]) fp.getPixels();
        FloatProcessor out = new FloatProcessor(width, height);
        float[] index = (float[]) out.getPixels();
        // The one-pixel border is skipped. Pixels never written keep the 0 of the new processor.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                double c = pixels[i];
                double dxx = pixels[i - 1] - 2 * c + pixels[i + 1];
                double dyy = pixels[i - width] - 2 * c + pixels[i + width];
                // The mixed derivative comes from the four diagonal neighbours.
                double dxy = (pixels[i + width + 1] - pixels[i + width - 1]
                        - pixels[i - width + 1] + pixels[i - width - 1]) / 4.0;
                double mean = (dxx + dyy) / 2.0;
                // delta is never negative, so k1 >= k2.
                double delta = Math.sqrt((dxx - dyy) * (dxx - dyy) / 4.0 + dxy * dxy);
                double k1 = mean + delta;
                double k2 = mean - delta;
                // Where both curvatures are equal the quotient is infinite: a cap (bright peak,
                // negative curvature) gives 1 and a cup gives -1.
                double si = (k1 == k2) ? -Math.signum(k1) : (2.0 / Math.PI) * Math.atan((k2 + k1) / (k2 - k1));
                index[(y + 1) * width + x + 1] = (float) si;
            }
        }
        // The display range is reset to cover the values just written.
        out.resetMinAndMax();
        return out;
    }
}
