/*
 * Draws the mean cell shape of each series with the associated objects placed over it. The
 * outlines come from XYShape and are matched to the data series by index. Each outline becomes a
 * polygon whose bounding box maps every object's normalized coordinates into the drawing. New
 * series carrying the outline and the existing polygons replace the parent's series.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.PolarCoordinateValue;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYObjectItem;
import com.quatetec.resultJ.XYPolygonSeries;

import ij.gui.Roi;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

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
        // One outline series per data series, read by index in the loop below.
        XYSeriesCollection shapes = super.getDataset(dataset, data, filter);
        ArrayList<XYPolygonSeries> list = new ArrayList<>();
        Object[] keys = data != null ? data.series() : new Object[0];
        for (int s = 0; s < shapes.getSeriesCount() && s < keys.length; s++) {
            XYPolygonSeries outline = (XYPolygonSeries) shapes.getSeries(s);
            // The outline points are copied into a polygon, so the shape is drawn as a polygon and
            // its bounds can be measured.
            DoublePolygon polygon = new DoublePolygon(Roi.POLYGON);
            for (int i = 0; i < outline.getItemCount(); i++) {
                polygon.addPoint(outline.getX(i).doubleValue(), outline.getY(i).doubleValue());
            }
            Rectangle2D bounds = polygon.getFloatBounds();
            // The new series keeps the outline's key, so legends and series labels stay the same.
            XYPolygonSeries points = new XYPolygonSeries(outline.getKey(), false);
            // The outline polygon goes first, then the polygons the parent attached.
            points.addPolygon(polygon);
            for (DoublePolygon p : outline.getPolygons()) {
                points.addPolygon(p);
            }
            // objects is indexed with the same i as values, so it must be at least as long as
            // values.
            Object[] values = data.getO(1, keys[s], filter);
            Object[] objects = data.getP(keys[s], filter);
            for (int i = 0; i < values.length; i++) {
                if (values[i] instanceof PolarCoordinateValueContainer) {
                    for (PolarCoordinateValue pc : ((PolarCoordinateValueContainer) values[i]).getPolarCoordinates()) {
                        // Coordinates without a normalized point are skipped.
                        if (pc.norm != null) {
                            // Normalized coordinates of -1 and 1 land on the edges of the bounding
                            // box. For example, with a centre of (10, 5), a width of 20 and a
                            // height of 8, a norm of (0.5, -1) gives (15, 1).
                            points.add(new XYObjectItem(bounds.getCenterX() + pc.norm.x * bounds.getWidth() / 2,
                                    bounds.getCenterY() + pc.norm.y * bounds.getHeight() / 2, objects[i]));
                        }
                    }
                }
            }
            list.add(points);
        }
        // The series are swapped only after the loop, because the loop reads the old series by
        // index.
        shapes.removeAllSeries();
        for (XYPolygonSeries points : list) {
            shapes.addSeries(points);
        }
        return shapes;
    }
}
