/*
 * Cell chart of the density of the longitudinal positions of the associated objects against the
 * cell length. XYScatterCellSize.getCellDataset builds the series in mode 2 with a density map for
 * each non-empty series; the map ranges set the scale axis.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

/**
 * Cell chart of the density of the longitudinal positions of the associated objects against the cell length.
 */
public class XYScatterCellSizeDensity extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYCellSizeDensity", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "", "Lut", "", "", "", "", "", "Rendering"};
    public static String ICON = "XYCellSizeDensity_icon";
    public static final int CATEGORY = 1;
    private static final long serialVersionUID = 1L;

    public XYScatterCellSizeDensity(Property parameters) {
        this(null, parameters);
    }

    public XYScatterCellSizeDensity(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCellSizeDensity(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        // Same points as XYScatterCellSize (cell length on X, position on Y), but true adds the
        // kernel density map drawn behind them.
        return XYScatterCellSize.getCellDataset(this, dataset, data, filter, 2, true);
    }
}
