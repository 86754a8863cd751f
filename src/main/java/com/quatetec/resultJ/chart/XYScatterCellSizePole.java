/*
 * Cell chart of the distance of each associated object to the nearer pole against the cell length.
 * XYScatterCellSize.getCellDataset builds the points in mode 3 without density maps; the
 * constructors only pass their arguments on to XYZScatter.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

/**
 * Cell chart of the distance of the associated objects to the nearest pole against the cell length.
 */
public class XYScatterCellSizePole extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYCellSizePole", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String ICON = "XYCellSizePole_icon";
    public static final int CATEGORY = 1;
    private static final long serialVersionUID = 1L;

    public XYScatterCellSizePole(Property parameters) {
        this(null, parameters);
    }

    public XYScatterCellSizePole(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCellSizePole(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        // Mode 3 sets Y to min(e.x, e.z - e.x). With a cell length of 12 and a position of 9 this
        // gives min(9, 3) = 3, so Y never exceeds half the cell length.
        return XYScatterCellSize.getCellDataset(this, dataset, data, filter, 3, false);
    }
}
