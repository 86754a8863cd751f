/*
 * Cell chart of the angle and the distance to the centre of each associated object, with a density
 * map per series. The points and maps are built by XYScatterCellSize.getCellDataset in mode 0; the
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
 * Cell chart of the polar coordinates (angle and distance to the cell center) of the associated objects, with their density.
 */
public class XYScatterCellPolar extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYCellPolar", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors", "Lut"};
    public static String ICON = "XYCellPolar_icon";
    public static final int CATEGORY = 1;
    private static final long serialVersionUID = 1L;

    public XYScatterCellPolar(Property parameters) {
        this(null, parameters);
    }

    public XYScatterCellPolar(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCellPolar(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        // Mode 0 plots pc.a on X and pc.r on Y and needs no equator point. True adds the density
        // map, so the Z range of the scale axis comes from the density.
        return XYScatterCellSize.getCellDataset(this, dataset, data, filter, 0, true);
    }
}
