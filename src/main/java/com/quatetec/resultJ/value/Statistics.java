package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Intensity statistics of an image or a region; every field is NaN until measured.
 */
public class Statistics implements Serializable {

    /**
     * NaN, not 0, so an unmeasured statistic can be told from a measured zero.
     */
    public double mean = Double.NaN;
    public double stdDev = Double.NaN;
    public double min = Double.NaN;
    public double max = Double.NaN;
    public double median = Double.NaN;
    public double mode = Double.NaN;
    public double skewness = Double.NaN;
    public double kurtosis = Double.NaN;
    public double sum = Double.NaN;
    /**
     * A double, so the count too starts as NaN.
     */
    public double count = Double.NaN;
    private static final long serialVersionUID = 1L;

    public Statistics() {
    }
}
