/*
 * Holds one row of floats as a comparable, aggregatable and drawable item. getScore brings two
 * arrays to the longer length and correlates them; under alg 1 it also tries the other array
 * reversed and records that in the score's orientation. getItem(Score) uses that orientation to
 * hand back a reversed copy. getItem(function, series) merges many arrays position by position.
 * The drawing methods paint the row as a one-pixel-high float image.
 */
package com.quatetec.resultJ;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class FloatArray implements Scorable {

    /**
     * Kept as passed in, not copied, so getValues exposes the caller's array.
     */
    private final float[] values;
    private Object series;
    private Object parent;

    public FloatArray() {
        this.values = new float[0];
    }

    public FloatArray(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values;
    }

    public int getLength() {
        return values.length;
    }

    public boolean isEmpty() {
        return values.length == 0;
    }

    @Override
    public Score getScore(int alg, Scorable scorable) {
        double s = Double.NaN;
        int orientation = 0;
        if (scorable instanceof FloatArray) {
            double c;
            FloatArray fa = (FloatArray) scorable;
            // Both arrays are brought to the longer length, so inputs of lengths 3 and 5 are
            // compared at length 5.
            int length = Math.max(values.length, fa.getLength());
            float[] av = Geometry.interpolate(values, length);
            float[] bv = Geometry.interpolate(fa.getValues(), length);
            c = Geometry.getPearsonCoefficient(av, bv);
            s = c;
            // alg 1 also tests the reversed orientation
            if (alg == 1) {
                c = Geometry.getPearsonCoefficient(av, Geometry.reverse(bv));
                // The lower coefficient is kept, so the reversed form wins only when it correlates
                // less; orientation 1 records that it won.
                if (c < s) {
                    s = c;
                    orientation = 1;
                }
            }
        }
        // A non-FloatArray argument yields a NaN score with orientation 0.
        return new Score(s, orientation, alg);
    }

    @Override
    public void setSeries(Object series) {
        this.series = series;
    }

    @Override
    public void setParent(Object parent) {
        this.parent = parent;
    }

    @Override
    public Object getSeries() {
        return series;
    }

    @Override
    public Object getParent() {
        return parent;
    }

    @Override
    public Scorable getItem(Score score) {
        // Orientation 1 is what getScore sets when the reversed comparison wins, so this returns
        // the array in that matched direction.
        if (score != null && score.mode == 1 && score.orientation == 1) {
            return new FloatArray(Geometry.reverse(values));
        }
        return this;
    }

    @Override
    public Scorable getItem(int function, Scorable[] series) {
        float[][] values1 = new float[series.length][];
        int length = 0;
        int n = 0;
        for (Scorable scorable : series) {
            // Entries that are not FloatArray are skipped, and n counts only the kept ones.
            if (scorable instanceof FloatArray) {
                values1[n] = ((FloatArray) scorable).getValues();
                length = Math.max(length, values1[n].length);
                n++;
            }
        }
        float[][] values = new float[n][];
        for (int i = 0; i < values.length; i++) {
            // Every kept array is brought to the longest length, so arrays of lengths 3 and 5 both
            // become length 5 before merging.
            values[i] = Geometry.interpolate(values1[i], length);
        }
        float[][] data = Geometry.transpose(values);
        float[] stat = new float[length];
        for (int i = 0; i < length; i++) {
            // Each output position holds the statistic of that position taken across all kept
            // arrays.
            stat[i] = Geometry.getStat(function, data[i]);
        }
        return new FloatArray(stat);
    }

    @Override
    public double getSize() {
        return getLength();
    }

    @Override
    public Shape draw(Graphics g, Rectangle2D box, double m, int opt) {
        // The image is one pixel per value wide and one pixel high.
        ImageProcessor ip = getProcessor(values.length, 1, m, opt);
        return ImProcessor.draw(ip, g, box, m);
    }

    @Override
    public ImageProcessor getProcessor(int w, int h, double m, int opt) {
        float[][] data = new float[1][];
        // Copied so that resizing cannot change this object's own values.
        data[0] = Arrays.copyOf(values, values.length);
        float[][] values = ImProcessor.resize(data, w, h);
        return new FloatProcessor(values);
    }

    @Override
    public Rectangle2D getBounds(int imageHeight) {
        // The box is one unit wide and as tall as the array is long; imageHeight is not used.
        return new Rectangle2D.Float(0, 0, 1, getLength());
    }
}
