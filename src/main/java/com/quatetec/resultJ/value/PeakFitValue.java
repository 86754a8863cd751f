/*
 * Holds a Gaussian peak fitted along a profile, with the peak position as the main value.
 * Position, amplitude, sigma, offset and r-squared are read from the peak point by label.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatValue;
import com.quatetec.resultJ.PeakPoint;

import java.io.Serializable;

/**
 * Parameters of a Gaussian peak fitted along a profile; the base FloatValue value is the peak
 * position.
 */
public class PeakFitValue extends FloatValue implements Serializable {

    public final PeakPoint peak;
    public static final String[] LABELS = {"position", "amplitude", "sigma", "offset", "rsquared"};
    private static final long serialVersionUID = 1L;

    /**
     * The peak must not be null, because peak.x is read before the field is stored.
     */
    public PeakFitValue(PeakPoint peak) {
        super(peak.x);
        this.peak = peak;
    }

    @Override
    public Object get(String label) {
        // Both position and the main value come from peak.x.
        if ("position".equals(label)) {
            return peak.x;
        } else if ("amplitude".equals(label)) {
            return peak.amplitude;
        } else if ("sigma".equals(label)) {
            return peak.sigma;
        } else if ("offset".equals(label)) {
            return peak.offset;
        } else if ("rsquared".equals(label)) {
            return peak.rSquared;
        }
        return super.get(label);
    }

    /**
     * Returns the shared static array, so extra values set by key are not listed.
     */
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
