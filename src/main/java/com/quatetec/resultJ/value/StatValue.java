/*
 * Drops NaN entries, scales and sorts the rest, then computes every statistic once in the
 * constructor; get reads them by label, and other labels fall through to the base. The float
 * constructors widen to double first.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Summary statistics of a set of numbers; NaN entries are left out. The main value is the mean.
 */
public class StatValue extends AbstractValue implements Serializable {

    public final int count;
    public final Float mean;
    public final Float median;
    public final Float min;
    public final Float max;
    public final Float stdev;
    public final Float variation;

    public static final String[] LABELS = {"mean", "median", "min", "max", "stdev", "variation", "count"};
    private static final long serialVersionUID = 1L;

    public StatValue(double[] values) {
        // Scale 1 and NaN as the empty marker, so an empty or all-NaN array gives NaN statistics
        // and count 0.
        this(values, 1.0, Float.NaN);
    }

    public StatValue(float[] values) {
        this(toDouble(values), 1.0, Float.NaN);
    }

    /**
     * Each value is multiplied by scale; empty is reported for every statistic when no value is
     * left.
     */
    public StatValue(float[] values, double scale, float empty) {
        this(toDouble(values), scale, empty);
    }

    private StatValue(double[] values, double scale, float empty) {
        // Filters into a buffer of full length, then trims it to the n values kept.
        double[] v = new double[values.length];
        int n = 0;
        for (double d : values) {
            if (!Double.isNaN(d)) {
                v[n++] = d * scale;
            }
        }
        v = Arrays.copyOf(v, n);
        count = n;
        if (n > 0) {
            Arrays.sort(v);
            double sum = 0;
            for (double d : v) {
                sum += d;
            }
            double m = sum / n;
            double sq = 0;
            for (double d : v) {
                sq += (d - m) * (d - m);
            }
            // Sample standard deviation; a single value gives 0.
            double sd = n > 1 ? Math.sqrt(sq / (n - 1)) : 0;
            // Sums and deviations are computed in double; each result is cast to float only when
            // stored.
            mean = (float) m;
            // Median of the sorted values: for 1, 5, 9, 10 (n=4) it averages v[1]=5 and v[2]=9 to
            // 7; for n=3 it takes v[1].
            median = (float) (n % 2 == 1 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2);
            min = (float) v[0];
            max = (float) v[n - 1];
            stdev = (float) sd;
            // Coefficient of variation: stdev over mean.
            variation = (float) (sd / m);
        } else {
            // With no value left, every Float statistic takes the empty marker, while count stays
            // 0.
            mean = empty;
            median = empty;
            min = empty;
            max = empty;
            stdev = empty;
            variation = empty;
        }
        set(mean);
    }

    private static double[] toDouble(float[] values) {
        double[] d = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            d[i] = values[i];
        }
        return d;
    }

    /**
     * Both overloads pass the key and value to the property that getProperty returns.
     */
    public void setNotNaN(String key, float value) {
        getProperty().setNotNaN(key, value);
    }

    public void setNotNaN(String key, double value) {
        getProperty().setNotNaN(key, value);
    }

    @Override
    public Object get(String label) {
        // A null label matches none of these checks and goes to the base get.
        if ("mean".equals(label)) {
            return mean;
        } else if ("median".equals(label)) {
            return median;
        } else if ("min".equals(label)) {
            return min;
        } else if ("max".equals(label)) {
            return max;
        } else if ("stdev".equals(label)) {
            return stdev;
        } else if ("variation".equals(label)) {
            return variation;
        } else if ("count".equals(label)) {
            // count is an int, boxed to Integer here, unlike the Float statistics.
            return count;
        }
        return super.get(label);
    }

    /**
     * The statistics come first, followed by the extra values that were set.
     */
    @Override
    public String[] getLabels() {
        // All seven statistic labels are listed, even when they hold the empty marker.
        ArrayList<String> labels = new ArrayList<String>(Arrays.asList(LABELS));
        labels.addAll(Arrays.asList(super.getLabels()));
        return labels.toArray(new String[0]);
    }
}
