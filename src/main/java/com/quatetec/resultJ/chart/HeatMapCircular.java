/*
 * Reuses all of HeatMap's chart building and changes only the static labels, checkboxes and icon
 * name, along with duplicate.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

public class HeatMapCircular extends HeatMap implements Serializable {

    public static String[] FIELDS = {"HeatMap", "X axis", "Y axis", "Z axis", "Y Sort.", "Grid", "Criteria", "", "Colors", "", "Stat"};
    public static String[] OPTIONS = {"X bin#", "range", "Y bin#", "range", "Z bin#", "range"};
    public static String[] CHECKBOXES = {"Outline", "Inv. X", "Inv. Y", "Circular"};
    public static boolean[] CHECKBOXES_DEFAULT = {false, false, false, false};
    public static String ICON = "HeatMap";

    private static final long serialVersionUID = 1L;

    public HeatMapCircular(Property parameters) {
        super(null, parameters);
    }

    public HeatMapCircular(Result resultTable, Property parameters) {
        super(resultTable, parameters);
    }

    @Override
    public ResultChart duplicate() {
        // Without this override, a copy would come back as a plain HeatMap and lose this class's
        // static field set.
        return new HeatMapCircular(getResult(), getParameters());
    }

}
