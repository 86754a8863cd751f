/*
 * Box-and-whisker chart that only fixes the renderer mode to violin; datasets, axes and p-values
 * come unchanged from BoxAndWhisker.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.BoxPlotRenderer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

/**
 * Box-and-whisker chart drawn as violins, the outline following the density of the values.
 */
public class BoxViolin extends BoxAndWhisker implements Serializable {

    public static String[] FIELDS = {"Violin", "", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors",
            "", "", "", "", "", "", "", "", "", "p-Value"};
    public static String ICON = "Violin_icon";
    private static final long serialVersionUID = 1L;

    public BoxViolin(Property parameters) {
        this(null, parameters);
    }

    public BoxViolin(Result result, Property parameters) {
        // The mode is set here and cannot be chosen by callers of this class.
        super(result, parameters, BoxPlotRenderer.MODE_VIOLIN);
    }

    @Override
    public ResultChart duplicate() {
        // The copy gets the violin mode again from this constructor.
        return new BoxViolin(result, parameters);
    }
}
