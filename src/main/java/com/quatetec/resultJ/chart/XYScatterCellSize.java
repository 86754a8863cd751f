package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

/**
 * Cell chart of the longitudinal position of the associated objects against the cell length.
 */
public class XYScatterCellSize extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYCellSize", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String ICON = "XYCellSize_icon";
    public static final int CATEGORY = 1;
    private static final long serialVersionUID = 1L;

    public XYScatterCellSize(Property parameters) {
        this(null, parameters);
    }

    public XYScatterCellSize(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCellSize(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        throw new UnsupportedOperationException("gap: XYScatterCellSize.getDataset");
    }
}
