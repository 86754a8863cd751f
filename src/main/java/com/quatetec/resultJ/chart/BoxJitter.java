/*
 * Box-and-whisker chart that only fixes the renderer mode to jitter; datasets, axes and p-values
 * come unchanged from BoxAndWhisker.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.BoxPlotRenderer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

/**
 * Box-and-whisker chart with each value drawn as a point, spread at random across the box width.
 */
public class BoxJitter extends BoxAndWhisker implements Serializable {

    public static String[] FIELDS = {"BoxJitter", "", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors",
            "", "", "", "", "", "", "", "", "", "p-Value"};
    public static String ICON = "BoxJitter_icon";
    private static final long serialVersionUID = 1L;

    public BoxJitter(Property parameters) {
        this(null, parameters);
    }

    public BoxJitter(Result result, Property parameters) {
        // The mode is set here and cannot be chosen by callers of this class.
        super(result, parameters, BoxPlotRenderer.MODE_JITTER);
    }

    @Override
    public ResultChart duplicate() {
        // The copy gets the jitter mode again from this constructor.
        return new BoxJitter(result, parameters);
    }
}
