/*
 * Turns the polar coordinates held in column 1 of the result data into scatter series for the cell
 * charts. getCellDataset is shared by this class and the other cell charts; each caller picks a
 * mode and whether density maps are added. It clears or creates the collection, walks every
 * value's polar coordinates in each series and picks X and Y by mode. It then records the point
 * count on the chart and the density range on the first scale axis.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PolarCoordinateValue;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;
import java.util.ArrayList;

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
        // Mode 2 plots the cell length (e.z) on X against the longitudinal position (e.x) on Y,
        // with no density map.
        return getCellDataset(this, dataset, data, filter, 2, false);
    }

    /**
     * One series of points per data series from the polar coordinates (column 1) of the cells:
     * mode 0 the angle and distance to the centre, 1 the normalized cell coordinates, 2 the cell
     * length and the longitudinal position, 3 the cell length and the distance to the nearest
     * pole; with density, each series also gets the density map of its points.
     */
    static XYScaleSeriesCollection getCellDataset(XYZScatter chart, XYScaleSeriesCollection dataset, ResultData data,
            Object filter, int mode, boolean density) {
        // A collection passed in is reused after emptying it; otherwise the chart supplies a new
        // one bound to its scale axes.
        if (dataset != null) {
            dataset.removeAllSeries();
        } else {
            dataset = chart.getDataset();
        }
        // Reset first, so that null data leaves the count at zero.
        chart.setCount(0);
        if (data != null) {
            int count = 0;
            // Collects the value range of every density map across all series, for the shared
            // scale axis.
            Range zRange = new Range();
            for (Object serie : data.series()) {
                Object[] values = data.getO(1, serie, filter);
                // objects is indexed with the same i as values, so it must be at least as long as
                // values.
                Object[] objects = data.getP(serie, filter);
                ArrayList<FloatObjectPoint> points = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    // Values of any other type, nulls included, add no points.
                    if (values[i] instanceof PolarCoordinateValueContainer) {
                        for (PolarCoordinateValue pc : ((PolarCoordinateValueContainer) values[i]).getPolarCoordinates()) {
                            // Mode 1 reads the normalized point and modes 2 and 3 read the equator
                            // point; mode 0 uses neither.
                            RelativePosition.Point3D e = mode == 1 ? pc.norm : pc.equator;
                            if (mode == 0) {
                                points.add(new FloatObjectPoint(pc.a, pc.r, Double.NaN, objects[i]));
                            } else if (e != null) {
                                // Mode 1 gives e.y, mode 2 gives e.x, and mode 3 gives the shorter
                                // distance to either end. For example, with e.z = 10, e.x = 2
                                // gives min(2, 8) = 2 and e.x = 7 gives min(7, 3) = 3.
                                double y = mode == 1 ? e.y : mode == 2 ? e.x : Math.min(e.x, e.z - e.x);
                                // X is e.x for the normalized mode and the cell length e.z for
                                // modes 2 and 3.
                                points.add(new FloatObjectPoint(mode == 1 ? e.x : e.z, y, Double.NaN, objects[i]));
                            }
                        }
                    }
                }
                // autoSort is false, so points keep the order in which they were collected.
                XYPolygonSeries xySeries = new XYPolygonSeries(data.getCategoryHeading(serie, points.size()), false);
                for (FloatObjectPoint point : points) {
                    xySeries.add(point.getItem());
                }
                count += points.size();
                // Empty series get no map, and only series that have a map widen zRange.
                if (density && !points.isEmpty()) {
                    Map2D map = chart.setDensity(points.toArray(new FloatObjectPoint[0]));
                    xySeries.addMap2D(map);
                    zRange.update(map.getRange());
                }
                dataset.addSeries(xySeries);
            }
            // zRange is passed to scale axis 0 even when no map widened it.
            dataset.getScaleAxes().updateDataRange(0, zRange);
            chart.setCount(count);
        }
        return dataset;
    }
}
