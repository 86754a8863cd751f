package com.quatetec.resultJ;

import ij.process.AutoThresholder;

/**
 * Settings of an automatic threshold: the method (a global method of ImageJ, "Local Default" for
 * a global method after local background removal, or one of the local methods of
 * ImProcessor.AUTO_LOCAL), the outliers factor, the background and the image treatment applied
 * first. An optional histogram replaces the image histogram so several images share one level;
 * scale is the scale factor of the segmentation.
 */
public class ThresholdParameter {

    public final String methodName;
    public final String defaultMethod;
    public final AutoThresholder.Method method;
    public final double outliersFactor;
    public final boolean darkBackground;
    public final String treatment;
    public int[] histogram;
    public int offset;
    public int localRadius;
    public double localParameter1;
    public double localParameter2;
    /**
     * Starts at 1, the image's own scale.
     */
    public int scale = 1;
    public boolean stackHistogram;
    public boolean templateOptimize;

    public ThresholdParameter(String methodName, int factor, boolean darkBackground, String treatment) {
        // A null name falls back to "Default", so methodName is never null and isLocal can call
        // startsWith on it.
        this.methodName = methodName != null ? methodName : "Default";
        // A local method keeps the global method of the same name for the level, e.g. "Local
        // Default" uses Default.
        this.defaultMethod = ImProcessor.getDefaultMethod(this.methodName);
        this.method = ImProcessor.getAutoThresholderMethod(defaultMethod);
        this.outliersFactor = factor;
        this.darkBackground = darkBackground;
        // Null becomes the empty string, which isTreatmentActive reads as no treatment.
        this.treatment = treatment != null ? treatment : "";
    }

    public boolean isAutoLocal() {
        return ImProcessor.isAutoLocal(methodName);
    }

    public boolean isLocal() {
        // Only the exact, case-sensitive prefix "Local " with its space counts.
        return methodName.startsWith("Local ");
    }

    public boolean isTreatmentActive() {
        return !treatment.isEmpty();
    }

    /**
     * Whether the level is found on the histogram of the whole stack rather than of each plane.
     */
    public boolean isStackHistogram() {
        return stackHistogram;
    }

    /**
     * Whether the image is used as a template to optimise the detection settings first.
     */
    public boolean isTemplateOptimizeActive() {
        return templateOptimize;
    }
}
