/*
 * Fills an XY dataset for a profile chart whose points also carry a Z value used for colouring.
 * For each series, column 1 gives one profile per row and column 2 gives that row's Z value. Each
 * profile sample becomes a point at its index along X, with the row's Z value and row object
 * attached. The Z range over all rows is passed to scale axis 0, and the number of profiles is
 * stored with setCount.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

/**
 * Profile chart whose lines are colored by a third value (the Z axis).
 */
public class XYZScatterProfile extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYZProfile", "", "Y axis", "Z axis", "Series", "Grid", "Criteria", "Legend", "Colors", "Lut"};
    public static String ICON = "XYZProfile_icon";
    public static final int CATEGORY = 5;
    private static final long serialVersionUID = 1L;

    public XYZScatterProfile(Property parameters) {
        this(null, parameters);
    }

    public XYZScatterProfile(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYZScatterProfile(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        // A dataset that is passed in is emptied and reused, and null falls back to getDataset().
        if (dataset != null) {
            dataset.removeAllSeries();
        } else {
            dataset = getDataset();
        }
        // The count is reset first, so null data leaves it at 0.
        setCount(0);
        if (data != null) {
            int count = 0;
            Range zRange = new Range();
            for (Object serie : data.series()) {
                Object[] profiles = data.getO(1, serie, filter);
                double[] z = data.getD(2, serie, filter);
                Object[] objects = data.getP(serie, filter);
                XYPolygonSeries xySeries = new XYPolygonSeries(data.getCategoryHeading(serie, profiles.length), false);
                for (int i = 0; i < profiles.length; i++) {
                    float[] y = Property.toFloatArray(profiles[i]);
                    // X is the sample index, so the profile [1.5, NaN, 3.0] gives the points (0,
                    // 1.5) and (2, 3.0).
                    for (int k = 0; k < y.length; k++) {
                        if (!Float.isNaN(y[k])) {
                            xySeries.add(new FloatObjectPoint(k, y[k], z[i], objects[i]).getItem());
                        }
                    }
                    // The Z value and the count are taken for each profile, even when every sample
                    // in it is NaN.
                    zRange.update(z[i]);
                    count++;
                }
                dataset.addSeries(xySeries);
            }
            dataset.getScaleAxes().updateDataRange(0, zRange);
            setCount(count);
        }
        return dataset;
    }
}
