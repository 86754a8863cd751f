/*
 * Keeps a calibrated distance as the main value, along with its unit and the matching pixel
 * distance, and answers those three by label.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatValue;

import java.io.Serializable;

/**
 * A calibrated distance, kept with its unit and the raw distance in pixels.
 */
public class DistanceValue extends FloatValue implements Serializable {

    public final String unit;
    public final Float raw;
    public static final String[] LABELS = {"value", "raw", "unit"};
    private static final long serialVersionUID = 1L;

    public DistanceValue(double distance, String unit, double raw) {
        super(distance);
        this.unit = unit;
        this.raw = new Float(raw);
    }

    @Override
    public Object get(String label) {
        // The constant is compared first, so a null label matches none of the three and goes to
        // the superclass lookup.
        if ("value".equals(label)) {
            return getF();
        } else if ("raw".equals(label)) {
            return raw;
        } else if ("unit".equals(label)) {
            return unit;
        }
        return super.get(label);
    }

    /**
     * Returns the shared static array, so extra values set by key can still be read through get
     * but are not listed.
     */
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
