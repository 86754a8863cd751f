/*
 * Wraps a fitted 2D Gaussian point and keeps its amplitude as the main value. Each fit parameter
 * is read from the point by label, in the order given by LABELS.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatValue;
import com.quatetec.resultJ.GaussianPoint;

import java.io.Serializable;

/**
 * Parameters of a 2D Gaussian fit; the base FloatValue value is the amplitude.
 */
public class GaussianFitValue extends FloatValue implements Serializable {

    public final GaussianPoint point;
    public static final String[] LABELS = {"x", "y", "amplitude", "offset", "sigmaX", "sigmaY", "theta",
            "fwhm", "rsquared", "spacing"};
    private static final long serialVersionUID = 1L;

    /**
     * The point must not be null, because its amplitude is read before the field is stored.
     */
    public GaussianFitValue(GaussianPoint point) {
        super(point.amplitude);
        this.point = point;
    }

    /**
     * Each label reads the point when get is called, so the answer follows the point's current
     * fields. A label that is not listed falls through to the superclass.
     */
    @Override
    public Object get(String label) {
        if ("x".equals(label)) {
            return point.x;
        } else if ("y".equals(label)) {
            return point.y;
        } else if ("amplitude".equals(label)) {
            return point.amplitude;
        } else if ("offset".equals(label)) {
            return point.offset;
        } else if ("sigmaX".equals(label)) {
            return point.sigmaX;
        } else if ("sigmaY".equals(label)) {
            return point.sigmaY;
        } else if ("theta".equals(label)) {
            return point.theta;
        } else if ("fwhm".equals(label)) {
            return point.fwhm;
        } else if ("rsquared".equals(label)) {
            return point.rSquared;
        } else if ("spacing".equals(label)) {
            // Spacing is the only label computed by a call on the point rather than read from a
            // field.
            return point.getSpacing();
        }
        return super.get(label);
    }

    /**
     * Returns the shared static array, so extra values set by key are not listed, though get still
     * reaches them.
     */
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
