package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.io.Serializable;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * Mean cell shape per series, drawn at the mean cell size.
 */
public class XYShapeCellSize extends XYShape implements Serializable {

    public static String[] FIELDS = {"XYShapeCellSize", "Shape", "", "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "Stat"};
    public static String ICON = "XYShapeCellSize_icon";
    public static final int CATEGORY = 2;
    private static final long serialVersionUID = 1L;

    public XYShapeCellSize(Property parameters) {
        this(null, parameters);
    }

    public XYShapeCellSize(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYShapeCellSize(getResult(), getParameters());
    }

    @Override
    public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object filter) {
        throw new UnsupportedOperationException("gap: XYShapeCellSize.getDataset");
    }
}
