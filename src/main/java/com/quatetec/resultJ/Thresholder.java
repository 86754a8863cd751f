package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.process.ImageProcessor;

/**
 * Turns an image into a binary mask. init is called once with the whole image before the planes
 * are thresholded one by one.
 */
public interface Thresholder {

    public void init(ImagePlus imp);

    /**
     * Returns the mask of one plane; called after init.
     */
    public ImageProcessor threshold(ImageProcessor ip, double scale);
}
