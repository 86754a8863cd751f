package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.io.Serializable;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * Mean cell shape per series with the positions of the associated objects drawn over it.
 */
public class XYShapeScatter extends XYShape implements Serializable {

    public static String[] FIELDS = {"XYShapeScatter", "Shape", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "Stat"};
    public static String ICON = "XYShapeScatter_icon";
    public static final int CATEGORY = 2;
    private static final long serialVersionUID = 1L;

    public XYShapeScatter(Property parameters) {
        this(null, parameters);
    }

    public XYShapeScatter(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYShapeScatter(getResult(), getParameters());
    }

    @Override
    public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object filter) {
        throw new UnsupportedOperationException("gap: XYShapeScatter.getDataset");
    }
}
