package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Summary of a set of values: count, min, max, mean, standard deviation, amplitude (max - min) and
 * variation (standard deviation over mean). NaN values are left out.
 */
public class Stat implements Serializable {

    public int count;
    public double min = Double.NaN;
    public double max = Double.NaN;
    public double mean = Double.NaN;
    public double stdDev = Double.NaN;
    public double amplitude = Double.NaN;
    public double variation = Double.NaN;

    private static final long serialVersionUID = 1L;

    public Stat(double[] values) {
        double sum = 0;
        double sum2 = 0;
        if (values != null) {
            for (double v : values) {
                if (!Double.isNaN(v)) {
                    // The first non-NaN value seeds min and max.
                    min = count == 0 ? v : Math.min(min, v);
                    max = count == 0 ? v : Math.max(max, v);
                    sum += v;
                    sum2 += v * v;
                    count++;
                }
            }
        }
        set(sum, sum2);
    }

    /**
     * Pools several summaries as if their values had been measured together. Null entries are
     * skipped.
     */
    public Stat(Stat[] stats) {
        double sum = 0;
        double sum2 = 0;
        if (stats != null) {
            for (Stat s : stats) {
                // Empty summaries are skipped so their NaN mean cannot spread into the pool.
                if (s != null && s.count > 0) {
                    min = count == 0 ? s.min : Math.min(min, s.min);
                    max = count == 0 ? s.max : Math.max(max, s.max);
                    sum += s.mean * s.count;
                    // The sum of squares is recovered from the sample variance of each part.
                    double sd = Double.isNaN(s.stdDev) ? 0 : s.stdDev;
                    // Example: values {1, 3} have mean 2 and sd sqrt(2), giving 2 * 1 + 4 * 2 =
                    // 10, which is 1 + 9.
                    sum2 += sd * sd * (s.count - 1) + s.mean * s.mean * s.count;
                    count += s.count;
                }
            }
        }
        set(sum, sum2);
    }

    private void set(double sum, double sum2) {
        if (count > 0) {
            mean = sum / count;
            // Rounding can make the variance slightly negative, so it is clamped at 0. A single
            // value gives 0.
            stdDev = count > 1 ? Math.sqrt(Math.max(0, (sum2 - sum * sum / count) / (count - 1))) : 0;
            amplitude = max - min;
            // A mean of 0 gives NaN variation instead of an infinite one.
            variation = mean != 0 ? stdDev / mean : Double.NaN;
        }
    }

    /**
     * Density at x of the normal law with this mean and standard deviation.
     */
    public double getGaussian(double x) {
        double d = (x - mean) / stdDev;
        return Math.exp(-0.5 * d * d) / (stdDev * Math.sqrt(2 * Math.PI));
    }
}
