package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Statistic of a group of values: the value itself (mean, median...), its error, the interval it
 * spans, an optional second range and the values it was computed from.
 */
public class StatItem implements Serializable {

    public double value;
    public double error;
    public double lowerValue;
    public double upperValue;
    public Range range;
    public double[] values;
    public int count;

    private static final long serialVersionUID = 1L;

    public StatItem(double value, double error, double lowerValue, double upperValue, Range range, double[] values) {
        this.value = value;
        this.error = error;
        this.lowerValue = lowerValue;
        this.upperValue = upperValue;
        this.range = range;
        this.values = values;
        // count is set only here, from the array length, and is 0 for null.
        this.count = values != null ? values.length : 0;
    }
}
