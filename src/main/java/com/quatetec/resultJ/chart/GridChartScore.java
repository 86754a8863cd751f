package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.io.Serializable;

/**
 * Grid of the similarity scores between the items of the series.
 */
public class GridChartScore extends GridChartScaled implements Serializable {

    public static String[] FIELDS = {"ScorePlot", "Data", "", "", "Series", "Grid", "Criteria", "", "", "Lut"};
    public static String ICON = "ScorePlot_icon";
    public static final int CATEGORY = 7;
    private static final long serialVersionUID = 1L;

    public GridChartScore(Property parameters) {
        this(null, parameters);
    }

    public GridChartScore(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartScore(getResult(), getParameters());
    }

    @Override
    public GridDataset getDataset(ResultData data, Object context) {
        throw new UnsupportedOperationException("gap: GridChartScore.getDataset");
    }
}
