/*
 * Draws each series of a polar plot as a path through its points, optionally closed back to the
 * first, then optional marker shapes at every point. Three BooleanLists hold per-series flags that
 * override the defaults: lines default to the constructor value, shapes to the inherited shapes
 * setting and filling to true. drawSeries turns each x into an angle, scaling a RadialDataset's
 * range 0 to xMax onto 360 degrees, and maps angle and y through the plot's axis for the dataset.
 */
package com.quatetec.resultJ.chart;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.chart.util.BooleanList;
import org.jfree.chart.util.ShapeUtils;
import org.jfree.data.xy.XYDataset;

/**
 * Polar renderer with per-series line, shape and filled-shape flags, like an XY line-and-shape
 * renderer. With a RadialDataset, x values from 0 to its xMax are spread over the full circle.
 */
public class RadialItemRenderer extends DefaultPolarItemRenderer {

    /**
     * Default for series without a seriesLinesVisible entry.
     */
    private final boolean linesVisible;
    private final BooleanList seriesLinesVisible = new BooleanList();
    private final BooleanList seriesShapesVisible = new BooleanList();
    private final BooleanList seriesShapesFilled = new BooleanList();
    private static final long serialVersionUID = 1L;

    /**
     * @param lines  lines drawn by default
     * @param shapes shapes drawn by default
     * @param closed the last point is joined back to the first
     */
    public RadialItemRenderer(boolean lines, boolean shapes, boolean closed) {
        this.linesVisible = lines;
        // Stored in the inherited setting, which isShapesVisible uses as its fallback.
        setShapesVisible(shapes);
        setConnectFirstAndLastPoint(closed);
    }

    public void setSeriesLinesVisible(int series, boolean visible) {
        seriesLinesVisible.setBoolean(series, visible);
        // Fires a change event so listening plots redraw with the new flag.
        fireChangeEvent();
    }

    public void setSeriesShapesVisible(int series, boolean visible) {
        seriesShapesVisible.setBoolean(series, visible);
        fireChangeEvent();
    }

    public void setSeriesShapesFilled(int series, boolean filled) {
        seriesShapesFilled.setBoolean(series, filled);
        fireChangeEvent();
    }

    private boolean isLinesVisible(int series) {
        Boolean b = seriesLinesVisible.getBoolean(series);
        // A series without an entry falls back to the constructor default.
        return b != null ? b : linesVisible;
    }

    private boolean isShapesVisible(int series) {
        Boolean b = seriesShapesVisible.getBoolean(series);
        return b != null ? b : getShapesVisible();
    }

    private boolean isShapesFilled(int series) {
        Boolean b = seriesShapesFilled.getBoolean(series);
        // Shapes are filled unless a series turns this off.
        return b != null ? b : true;
    }

    @Override
    public void drawSeries(Graphics2D g2, Rectangle2D dataArea, PlotRenderingInfo info, PolarPlot plot,
            XYDataset dataset, int seriesIndex) {
        int n = dataset.getItemCount(seriesIndex);
        // An empty series draws nothing, not even an empty path.
        if (n == 0) {
            return;
        }
        double xMax = dataset instanceof RadialDataset ? ((RadialDataset) dataset).getXmax() : Double.NaN;
        // Without a positive xMax the x values are taken as degrees.
        double scale = xMax > 0 ? 360.0 / xMax : 1.0;
        // The axis is looked up by the dataset's index, so each dataset is placed on the axis it
        // is mapped to.
        ValueAxis axis = plot.getAxisForDataset(plot.indexOf(dataset));
        Point[] points = new Point[n];
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < n; i++) {
            double theta = dataset.getXValue(seriesIndex, i) * scale;
            double radius = dataset.getYValue(seriesIndex, i);
            points[i] = plot.translateToJava2D(theta, radius, axis, dataArea);
            if (i == 0) {
                path.moveTo(points[i].x, points[i].y);
            } else {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        // Joins the last point back to the first when the renderer is closed.
        if (getConnectFirstAndLastPoint()) {
            path.closePath();
        }
        // Series paint and stroke are set before the path, and the stroke stays in effect for
        // unfilled shapes.
        g2.setPaint(lookupSeriesPaint(seriesIndex));
        g2.setStroke(lookupSeriesStroke(seriesIndex));
        if (isLinesVisible(seriesIndex)) {
            g2.draw(path);
        }
        if (isShapesVisible(seriesIndex)) {
            // Shapes use the series fill paint, both when filled and when drawn as outlines.
            g2.setPaint(lookupSeriesFillPaint(seriesIndex));
            for (Point p : points) {
                // The series shape is moved to each point's position.
                Shape shape = ShapeUtils.createTranslatedShape(lookupSeriesShape(seriesIndex), p.x, p.y);
                if (isShapesFilled(seriesIndex)) {
                    g2.fill(shape);
                } else {
                    g2.draw(shape);
                }
            }
        }
    }
}
