/*
 * Collects polar coordinate values from a ResultData for one selection, groups them per series,
 * and builds one contour outline from all their shapes. The constructor does all the work. It
 * walks every series, expands each PolarCoordinateValueContainer into its single values, keeps
 * each value's norm x with the row object it came from, and widens one shared Range. Afterwards
 * the collected shapes are merged into a contour polygon and an optional error polygon, both
 * rotated, axis-swapped and scaled by the same factor. The getters only read what the constructor
 * fixed.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScorableShape;
import com.quatetec.resultJ.PolarCoordinateValue;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;

public class PolarCoordinateData {

    /**
     * Total number of values across all series, which getValues() uses to size its flat array.
     */
    private final int count;
    private final double[][] yValues;
    private final Object[][] oValues;
    private final Object[] aSeries;
    private final Range range;
    private final CellPolygon shape;
    private final DoublePolygon error;

    public PolarCoordinateData(ResultData resultData, Object series) {

        aSeries = resultData.series();
        yValues = new double[aSeries.length][];
        oValues = new Object[aSeries.length][];
        range = new Range();

        int count = 0;
        ArrayList<Double> aValue = new ArrayList();
        ArrayList<Object> aObject = new ArrayList();

        HashSet<ScorableShape> aShape = new HashSet();
        for (int i = 0; i < aSeries.length; i++) {
            // objects is indexed with the same j as values, so getP must return at least as many
            // entries as getO for this series.
            Object[] values = resultData.getO(1, aSeries[i], series);
            Object[] objects = resultData.getP(aSeries[i], series);
            // The two lists are reused for every series, so they are emptied before each one; the
            // arrays built from them below are new for each series.
            aValue.clear();
            aObject.clear();

            for (int j = 0; j < values.length; j++) {
                if (values[j] instanceof PolarCoordinateValueContainer) {
                    PolarCoordinateValue[] aNorm = ((PolarCoordinateValueContainer) values[j]).getPolarCoordinates();
                    for (PolarCoordinateValue norm : aNorm) {
                        aValue.add(new Double(norm.norm.x));
                        // The row object is added once per expanded value, so oValues[i] stays
                        // parallel to yValues[i] even when one container yields several values.
                        aObject.add(objects[j]);
                        // The set keeps each distinct shape once, however many values share it.
                        aShape.add(norm.shape);
                        range.update(norm.norm.x);
                        count++;
                    }
                }
            }
            yValues[i] = Geometry.toDouble(aValue.toArray(new Double[0]));
            oValues[i] = aObject.toArray(new Object[0]);
        }

        ContourShape shape = aShape.size() > 0 ? ContourShape.getContourStat(17, aShape.toArray(new ContourShape[0])) : null;
        if (shape != null) {

            this.shape = shape.getPolygon(0);
            this.shape.setColor(Color.DARK_GRAY);
            this.shape.setStrokeWidth(1D);
            this.shape.setName("Contour");
            this.shape.rotateRight();
            this.shape.reverseXY();
            Rectangle2D bound = this.shape.getFloatBounds();
            // The factor comes from bounds taken before scaling, so the contour ends up 2 wide; a
            // contour 50 wide is scaled by 0.04.
            this.shape.scale(2 / bound.getWidth());

            error = this.shape.getErrorPolygon();
            if (error != null) {
                error.rotateRight();
                error.reverseXY();
                error.setFillColor(new Color(220, 220, 220, 100));
                error.setStrokeWidth(0);
                error.setName("Error");
                // The error polygon uses the contour's factor rather than its own bounds, so both
                // stay aligned.
                error.scale(2 / bound.getWidth());
            }

        } else {
            this.shape = null;
            error = null;
        }
        this.count = count;
    }

    public Object getSeries(int index) {
        // An index out of range yields the string "null", not a null reference.
        return (index >= 0 && index < aSeries.length) ? aSeries[index] : "null";
    }

    /**
     * Joins the series in index order; series holding 2 and 3 values give a 5-element array with
     * the first series' values first.
     */
    public Double[] getValues() {
        Double[] values = new Double[count];
        int count = 0;
        for (int i = 0; i < yValues.length; i++) {
            for (int j = 0; j < yValues[i].length; j++) {
                values[count++] = yValues[i][j];
            }
        }
        return values;
    }

    public double[] getValues(int index) {
        return (index >= 0 && index < yValues.length) ? yValues[index] : new double[0];
    }

    public Object[] getObjects(int index) {
        return (index >= 0 && index < oValues.length) ? oValues[index] : new Object[0];
    }

    public Range getRange() {
        return range;
    }

    public int size() {
        return aSeries.length;
    }

    public DoublePolygon getShape() {
        return shape;
    }

    public DoublePolygon getErrorShape() {
        return error;
    }

}
