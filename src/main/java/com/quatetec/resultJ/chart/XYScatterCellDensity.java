/*
 * Builds a cell chart of the normalized cell coordinates of the associated objects.
 * XYScatterCellSize.getCellDataset does the point and density-map work in mode 1 with density on.
 * Afterwards the cell contour from PolarCoordinateData is added as a polygon to each series, so
 * the outline is drawn together with the points and their density.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

/**
 * Cell chart of the density of the associated objects in the normalized cell coordinates.
 */
public class XYScatterCellDensity extends XYZScatter implements Serializable {

    public static String[] FIELDS = {"XYCellDensity", "", "Data", "", "Series", "Grid", "Criteria", "", "", "Lut", "", "", "", "", "", "Rendering"};
    public static String ICON = "XYCellDensity_icon";
    public static final int CATEGORY = 1;
    private static final long serialVersionUID = 1L;

    public XYScatterCellDensity(Property parameters) {
        this(null, parameters);
    }

    public XYScatterCellDensity(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatterCellDensity(getResult(), getParameters());
    }

    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        // Mode 1 takes X and Y from the normalized position of each polar coordinate, and true
        // adds a kernel density map to every series that has points.
        XYScaleSeriesCollection cells = XYScatterCellSize.getCellDataset(this, dataset, data, filter, 1, true);
        // The contour is only looked up when there is data; a null shape leaves the series without
        // an outline.
        DoublePolygon contour = data != null ? new PolarCoordinateData(data, filter).getShape() : null;
        if (contour != null) {
            // The same contour polygon object is added to every series.
            for (Object serie : cells.getSeries()) {
                ((XYPolygonSeries) serie).addPolygon(contour);
            }
        }
        return cells;
    }
}
