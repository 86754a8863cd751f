package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Profile of distances along one section of a contour (a side or a pole), sampled at evenly
 * spaced positions. A section built as the statistic of several sections also keeps, at each
 * position, the standard deviation of the values it was computed from.
 */
public class ShapeSection implements Serializable {

    private float[] values;
    private float[] deviation;

    private static final long serialVersionUID = 1L;

    public ShapeSection(float[] values) {
        this(values, null);
    }

    public ShapeSection(float[] values, float[] deviation) {
        // A null array becomes an empty one, so values is never null. A null deviation means the
        // section carries none.
        this.values = values != null ? values : new float[0];
        this.deviation = deviation;
    }

    public ShapeSection(double[] values) {
        this(toFloat(values));
    }

    /**
     * One section per row; a null row gives a null section.
     */
    public static ShapeSection[] toArray(double[][] values) {
        ShapeSection[] sections = new ShapeSection[values.length];
        for (int i = 0; i < values.length; i++) {
            sections[i] = values[i] != null ? new ShapeSection(values[i]) : null;
        }
        return sections;
    }

    private static float[] toFloat(double[] values) {
        // A null input gives an empty array rather than failing.
        float[] f = new float[values != null ? values.length : 0];
        for (int i = 0; i < f.length; i++) {
            f[i] = (float) values[i];
        }
        return f;
    }

    public int size() {
        return values.length;
    }

    public double[] toDoubleArray() {
        double[] d = new double[values.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = values[i];
        }
        return d;
    }

    public ShapeSection duplicate() {
        // Both arrays are copied, so the duplicate and this section can be changed independently.
        return new ShapeSection(Arrays.copyOf(values, values.length),
                deviation != null ? Arrays.copyOf(deviation, deviation.length) : null);
    }

    /**
     * Copy with every distance converted to calibrated units.
     */
    public ShapeSection duplicate(ImCalibration calibration) {
        float[] v = new float[values.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = calibration.getDistanceF(values[i]);
        }
        float[] d = null;
        if (deviation != null) {
            d = new float[deviation.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = calibration.getDistanceF(deviation[i]);
            }
        }
        return new ShapeSection(v, d);
    }

    /**
     * Reverses the order of the positions in place.
     */
    public void reverse() {
        // New arrays replace the old ones. Arrays already handed out by getValues keep the old
        // order.
        values = reverse(values);
        if (deviation != null) {
            deviation = reverse(deviation);
        }
    }

    public ShapeSection getReverse() {
        ShapeSection section = duplicate();
        section.reverse();
        return section;
    }

    private static float[] reverse(float[] array) {
        float[] r = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            r[i] = array[array.length - 1 - i];
        }
        return r;
    }

    /**
     * The profile resampled at n evenly spaced positions, linearly interpolated.
     */
    public float[] interpolate(int n) {
        return interpolate(values, n);
    }

    /**
     * The value at the relative position p (0 at the first sample, 1 at the last), linearly
     * interpolated; NaN for an empty section.
     */
    public float interpolate(double p) {
        if (values.length == 0) {
            return Float.NaN;
        }
        if (values.length == 1) {
            return values[0];
        }
        // p is clamped to [0, 1]. With 5 values and p = 0.3: x = 1.2, i = 1, t = 0.2, giving 0.8 *
        // v1 + 0.2 * v2.
        double x = Math.max(0, Math.min(1, p)) * (values.length - 1);
        int i = (int) Math.floor(x);
        // At p = 1 there is no right neighbour to blend with.
        if (i >= values.length - 1) {
            return values[values.length - 1];
        }
        double t = x - i;
        return (float) (values[i] * (1 - t) + values[i + 1] * t);
    }

    private static float[] interpolate(float[] array, int n) {
        // A negative n gives an empty array.
        float[] out = new float[Math.max(n, 0)];
        if (array.length == 0) {
            Arrays.fill(out, Float.NaN);
            return out;
        }
        for (int i = 0; i < out.length; i++) {
            // Resampling 3 values to n = 5 reads at x = 0, 0.5, 1, 1.5, 2. With n = 1 only the
            // first value is taken.
            double x = n > 1 ? (double) i * (array.length - 1) / (n - 1) : 0;
            int j = (int) Math.floor(x);
            double t = x - j;
            // The last position takes the last value without reading past the end.
            out[i] = j >= array.length - 1 ? array[array.length - 1] : (float) (array[j] * (1 - t) + array[j + 1] * t);
        }
        return out;
    }

    /**
     * Statistic of index function (as in Geometry) of the given sections, position by position,
     * after resampling all of them to the longest one; the standard deviation at each position is
     * kept as the deviation of the result. Null sections are skipped.
     */
    public ShapeSection getStat(int function, ShapeSection[] sections) {
        // This section's own values take no part. With no non-null section, length is 0 and the
        // result is empty.
        int length = 0;
        int n = 0;
        for (ShapeSection s : sections) {
            if (s != null) {
                length = Math.max(length, s.size());
                n++;
            }
        }
        // Every resampled row has exactly length entries, so the column reads below stay in
        // bounds.
        float[][] resampled = new float[n][];
        int k = 0;
        for (ShapeSection s : sections) {
            if (s != null) {
                resampled[k++] = interpolate(s.values, length);
            }
        }
        float[] stat = new float[length];
        float[] dev = new float[length];
        double[] column = new double[n];
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < n; j++) {
                column[j] = resampled[j][i];
            }
            stat[i] = (float) Geometry.getStat(function, column);
            // A single section gives a deviation of 0 at every position.
            dev[i] = n > 1 ? (float) Geometry.stdev(column) : 0;
        }
        return new ShapeSection(stat, dev);
    }

    /**
     * The values of every section; a null section gives an empty array.
     */
    public static float[][] getValues(ShapeSection[] sections) {
        float[][] values = new float[sections.length][];
        for (int i = 0; i < sections.length; i++) {
            // These are the sections' own arrays, not copies, so writing into them changes the
            // sections.
            values[i] = sections[i] != null ? sections[i].values : new float[0];
        }
        return values;
    }

    /**
     * Mode 1 gives the values minus their deviation and mode 2 the values plus it, that is the
     * inner and outer bounds of the error band; any other mode gives the values. Null when no
     * section carries a deviation.
     */
    public static float[][] getValues(ShapeSection[] sections, int mode) {
        if (mode != 1 && mode != 2) {
            return getValues(sections);
        }
        boolean hasDeviation = false;
        float[][] values = new float[sections.length][];
        for (int i = 0; i < sections.length; i++) {
            ShapeSection s = sections[i];
            if (s == null) {
                values[i] = new float[0];
            } else if (s.deviation == null) {
                // A section without deviation gives its plain values, as its own array.
                values[i] = s.values;
            } else {
                hasDeviation = true;
                float sign = mode == 1 ? -1 : 1;
                values[i] = new float[s.values.length];
                for (int j = 0; j < values[i].length; j++) {
                    // Clamped at 0, so the inner bound never goes negative.
                    values[i][j] = Math.max(0, s.values[j] + sign * s.deviation[j]);
                }
            }
        }
        // Null whenever no section has a deviation, even if some sections are present.
        return hasDeviation ? values : null;
    }
}
