/*
 * Implements Thresholder with fixed parameters: init does nothing, scale is ignored, and each mask
 * comes from ImProcessor.getThresholdedMask with the treatment flag always false.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.process.ImageProcessor;

public class DefaultThresholder implements Thresholder {
    ThresholdParameter parameters;
    boolean treatment;

    public DefaultThresholder(ThresholdParameter parameters) {
        this.parameters = parameters;
        treatment = false;
    }

    @Override
    public void init(ImagePlus imp) {

    }


    @Override
    public ImageProcessor threshold(ImageProcessor ip, double scale) {
        return ImProcessor.getThresholdedMask(ip, parameters, treatment);
    }
}
