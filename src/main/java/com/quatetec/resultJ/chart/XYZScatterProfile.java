package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

/**
 * Profile chart whose lines are colored by a third value (the Z axis).
 */
public class XYZScatterProfile extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYZProfile", "", "Y axis", "Z axis", "Series", "Grid", "Criteria", "Legend", "Colors", "Lut"};
    public static String ICON = "XYZProfile_icon";
    public static final int CATEGORY = 5;
    private static final long serialVersionUID = 1L;

    public XYZScatterProfile(Property parameters) {
        this(null, parameters);
    }

    public XYZScatterProfile(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYZScatterProfile(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        throw new UnsupportedOperationException("gap: XYZScatterProfile.getDataset");
    }
}
