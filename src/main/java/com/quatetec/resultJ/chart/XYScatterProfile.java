/*
 * Plots profiles, where each source object carries an array of y values and optionally an array of
 * x positions. Each category becomes one scatter series holding the samples of all its profiles. A
 * first pass reads the values and gathers one y range over every profile. A second pass adds the
 * points, optionally dividing x by each profile's last x (Relative) and mapping y through the
 * shared range (Normalize). The x axis label follows the Relative checkbox.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYObjectItem;

import java.io.Serializable;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScatterProfile extends XYScatter implements Serializable {

    private static final long serialVersionUID = 1L;

    public static String[] FIELDS = {"XProfile", "", "Y axis", "", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String[] CHECKBOXES = new String[]{"Shape", "Line", "Relative", "Normalize", "Spline", ""};
    public static boolean[] CHECKBOXES_DEFAULT = new boolean[]{false, true, true, false, false, false};
    public static String ICON = "XProfile_icon";
    public static int CATEGORY = 5;

    public XYScatterProfile(Property property) {
        this(null, property);
    }

    public XYScatterProfile(Result result, Property property) {
        super(result, property);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterProfile(getResult(), getParameters());
    }

    @Override
    public String getLabelXAxis() {
        return isActive("Relative") ? "Relative Position" : "Position";
    }

    /**
     * The positions of a profile read with no X axis (the profile types label none): the indexes
     * of its samples.
     */
    public static float[] getPositions(float[] profile) {
        // For a profile of 3 samples the positions are 0, 1, 2.
        float[] positions = new float[profile.length];
        for (int k = 0; k < positions.length; k++) {
            positions[k] = k;
        }
        return positions;
    }

    @Override
    public ResultData getResultData() {
        // No z axis is requested, unlike the fitted scatter.
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, null, series, groups, filter) : null;
    }

    @Override
    public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData resultData, Object d) {

        // Remove previous series
        if (dataset != null) {
            dataset.removeAllSeries();
        } else {
            dataset = new XYSeriesCollection();
        }

        setCount(0);
        if (resultData != null) {

            // Get data serie forming a line
            int count = 0;
            boolean isRelative = isActive("Relative");
            boolean isNormalize = isActive("Normalize");
            // Collects the y range across all series and profiles before any point is added, so
            // Normalize puts every profile on one common scale.
            Range range = new Range();

            Object[] sers = resultData.series();
            float[][][] xData = new float[sers.length][][];
            float[][][] yData = new float[sers.length][][];
            Object[][] objects = new Object[sers.length][];
            for (int i = 0; i < sers.length; i++) {
                Object[] x = resultData.getO(0, sers[i], d);
                Object[] y = resultData.getO(1, sers[i], d);
                Object[] source = resultData.getP(sers[i], d);

                xData[i] = new float[x.length][];
                yData[i] = new float[y.length][];
                objects[i] = source;
                for (int j = 0; j < x.length; j++) {
                    xData[i][j] = Property.toFloatArray(x[j]);
                    yData[i][j] = Property.toFloatArray(y[j]);
                    // A missing x array falls back to sample indexes; the y values still feed the
                    // range.
                    if (x[j] == null) {
                        xData[i][j] = getPositions(yData[i][j]);
                    }
                    range.update(yData[i][j]);
                }
                // Counts series, not points, so setCount receives the number of series read.
                count++;
            }

            for (int i = 0; i < sers.length; i++) {

                // One series per category, holding every profile of that category
                XYSeries xySeries = new XYSeries(resultData.getCategoryHeading(sers[i], xData[i].length), false);

                for (int j = 0; j < xData[i].length; j++) {

                    if (xData[i][j].length > 0 && yData[i][j].length > 0) {
                        // With Relative, x is divided by the profile's last x, so for positions 0
                        // to 4 the sample at 2 lands at 2/4 = 0.5. Otherwise the divisor is 1.
                        double max = isRelative ? xData[i][j][xData[i][j].length - 1] : 1;

                        // Stops at the shorter of the two arrays and skips samples with NaN in
                        // either.
                        for (int k = 0; k < xData[i][j].length && k < yData[i][j].length; k++) {
                            if (!Float.isNaN(xData[i][j][k]) && !Float.isNaN(yData[i][j][k])) {
                                float x = (float) (xData[i][j][k] / max);
                                float y = isNormalize ? (float) range.normalize(yData[i][j][k]) : yData[i][j][k];
                                // Each point carries its profile's source object, so a point can
                                // be traced back to that object.
                                xySeries.add(new XYObjectItem(x, y, objects[i][j]));
                            }
                        }
                    }
                }
                dataset.addSeries(xySeries);
            }
            setCount(count);
        }
        return dataset;
    }
}
