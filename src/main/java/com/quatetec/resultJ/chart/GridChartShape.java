package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.io.Serializable;

/**
 * Grid of the mean shapes per category, one row per series.
 */
public class GridChartShape extends GridChartScaled implements Serializable {

    public static String[] FIELDS = {"ShapePlot", "Shape", "Category", "SubCat.", "Series", "Grid", "Criteria", "", "", "Lut"};
    public static String ICON = "ShapePlot_icon";
    public static final int CATEGORY = 2;
    private static final long serialVersionUID = 1L;

    public GridChartShape(Property parameters) {
        this(null, parameters);
    }

    public GridChartShape(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartShape(getResult(), getParameters());
    }

    @Override
    public GridDataset getDataset(ResultData data, Object context) {
        throw new UnsupportedOperationException("gap: GridChartShape.getDataset");
    }
}
