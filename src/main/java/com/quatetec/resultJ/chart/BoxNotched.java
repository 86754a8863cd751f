/*
 * Box-and-whisker chart that only fixes the renderer mode to notched; datasets, axes and p-values
 * come unchanged from BoxAndWhisker.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.BoxPlotRenderer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

/**
 * Box-and-whisker chart with notches around the median.
 */
public class BoxNotched extends BoxAndWhisker implements Serializable {

    public static String[] FIELDS = {"BoxNotched", "", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors",
            "", "", "", "", "", "", "", "", "", "p-Value"};
    public static String ICON = "BoxNotched_icon";
    private static final long serialVersionUID = 1L;

    public BoxNotched(Property parameters) {
        this(null, parameters);
    }

    public BoxNotched(Result result, Property parameters) {
        // The mode is set here and cannot be chosen by callers of this class.
        super(result, parameters, BoxPlotRenderer.MODE_NOTCHED);
    }

    @Override
    public ResultChart duplicate() {
        // The copy gets the notched mode again from this constructor.
        return new BoxNotched(result, parameters);
    }
}
