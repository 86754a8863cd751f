/*
 * Box-and-whisker chart with its own field labels and CATEGORY value. It draws in the default
 * renderer mode, and its dataset is built exactly as in BoxAndWhisker.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.io.Serializable;

import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

/**
 * Box-and-whisker chart whose categories are shown by their mean shape.
 */
public class BoxShape extends BoxAndWhisker implements Serializable {

    public static String[] FIELDS = {"BoxShape", "Shape", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String ICON = "BoxShape_icon";
    public static final int CATEGORY = 2;
    private static final long serialVersionUID = 1L;

    public BoxShape(Property parameters) {
        this(null, parameters);
    }

    public BoxShape(Result result, Property parameters) {
        // The two-argument parent constructor selects BoxPlotRenderer.MODE_DEFAULT.
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        // Copies through the getters, so the copy shares the same result and parameters.
        return new BoxShape(getResult(), getParameters());
    }

    @Override
    public DefaultBoxAndWhiskerCategoryDataset getDataset(DefaultBoxAndWhiskerCategoryDataset dataset, ResultData data, Object filter) {
        // Delegates without change, so each cell holds the same item BoxAndWhisker would build.
        return super.getDataset(dataset, data, filter);
    }
}
