package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A limit that a measured value must pass: above or equal to it when above is set (the default),
 * below or equal otherwise. A NaN threshold accepts every value.
 */
public abstract class Threshold implements Serializable {

    public static final int BELOW = 0;
    public static final int ABOVE = 1;

    public final double threshold;
    public final int above;

    private static final long serialVersionUID = 1L;

    public Threshold(double threshold) {
        this(threshold, ABOVE);
    }

    public Threshold(double threshold, int above) {
        this.threshold = threshold;
        this.above = above;
    }

    public boolean isAccepted(double value) {
        // Checked first because every comparison with NaN is false.
        if (Double.isNaN(threshold)) {
            return true;
        }
        // Any value of above other than BELOW counts as above, so only 0 selects the below test;
        // e.g. threshold 5 accepts 5 and 7 when above.
        return above != BELOW ? value >= threshold : value <= threshold;
    }

    @Override
    public String toString() {
        return (above != BELOW ? ">= " : "<= ") + threshold;
    }
}
