/*
 * Draws the mean cell shape of each series at the real mean cell size. The outlines built by
 * XYShape are matched to the data series by index. Each outline is measured and multiplied by the
 * ratio of the mean cell length to its larger extent. The attached polygons are scaled by the same
 * factor so they stay aligned with the outline.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYObjectItem;
import com.quatetec.resultJ.XYPolygonSeries;

import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;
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
        // The parent builds one outline series per data series, which are rescaled here in place.
        XYSeriesCollection shapes = super.getDataset(dataset, data, filter);
        // With no data the loop does not run and the parent's series are returned unchanged.
        Object[] keys = data != null ? data.series() : new Object[0];
        // Series s is paired with data key s; the bound on keys stops the loop if the collection
        // has more series than the data.
        for (int s = 0; s < shapes.getSeriesCount() && s < keys.length; s++) {
            XYSeries outline = shapes.getSeries(s);
            // The outline is scaled to the mean length of the cells of the series.
            double length = Geometry.mean(Geometry.toDouble(ContourShape.getLengths(ContourShape.toContourShape(data.getO(0, keys[s], filter)))));
            // Bounding extents of the outline, used to find its current size.
            Range x = new Range();
            Range y = new Range();
            for (int i = 0; i < outline.getItemCount(); i++) {
                x.update(outline.getX(i).doubleValue());
                y.update(outline.getY(i).doubleValue());
            }
            // The larger extent is mapped onto the mean length. For example, a mean length of 20
            // with extents of 4 and 2 gives a scale of 5.
            double scale = length / Math.max(x.getAmplitude(), y.getAmplitude());
            // An outline with no extent gives an infinite or NaN scale and is left unscaled.
            if (!Double.isNaN(scale) && !Double.isInfinite(scale)) {
                // The scaled points are collected before clearing, because the loop still reads
                // the outline.
                ArrayList<XYObjectItem> items = new ArrayList<>();
                for (int i = 0; i < outline.getItemCount(); i++) {
                    items.add(new XYObjectItem(outline.getX(i).doubleValue() * scale, outline.getY(i).doubleValue() * scale, null));
                }
                outline.clear();
                for (XYObjectItem item : items) {
                    outline.add(item);
                }
                // The series' polygons get the same factor, so they match the rescaled outline.
                for (DoublePolygon polygon : ((XYPolygonSeries) outline).getPolygons()) {
                    polygon.scale(scale);
                }
            }
        }
        return shapes;
    }
}
