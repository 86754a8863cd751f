/*
 * Fills the area under each series of a JFreeChart XY plot, then lets the inherited line renderer
 * draw the curve over it. drawItem calls fillArea on pass 0 for the first item when that item is
 * visible. fillArea turns data values into screen coordinates through the plot's axes and builds
 * one closed path per series. moveTo and lineTo swap coordinates for horizontal plots, so one loop
 * serves both orientations.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYDataset;

/**
 * Draws each series as a density curve: the area between the curve and zero is filled with the
 * series fill paint, then the curve is drawn as a line without shapes.
 */
public class XYDensityRenderer extends XYLineAndShapeRenderer {

    private static final long serialVersionUID = 1L;

    public XYDensityRenderer() {
        super(true, false);
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        // The area is filled once per series, before its first line segment.
        if (pass == 0 && item == 0 && getItemVisible(series, item)) {
            // Filling before super.drawItem puts the line on top of the fill.
            fillArea(g2, dataArea, plot, domainAxis, rangeAxis, dataset, series);
        }
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                crosshairState, pass);
    }

    private void fillArea(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, ValueAxis domainAxis,
            ValueAxis rangeAxis, XYDataset dataset, int series) {
        Paint paint = lookupSeriesFillPaint(series);
        int count = dataset.getItemCount(series);
        // No fill paint, or fewer than two points, means nothing is filled; the line is still
        // drawn.
        if (paint == null || count < 2) {
            return;
        }
        RectangleEdge xEdge = plot.getDomainAxisEdge();
        RectangleEdge yEdge = plot.getRangeAxisEdge();
        boolean horizontal = plot.getOrientation() == PlotOrientation.HORIZONTAL;
        // Screen position of data value 0; the path starts and ends on it.
        double zero = rangeAxis.valueToJava2D(0, dataArea, yEdge);
        Path2D.Double area = new Path2D.Double();
        // For points (1,2), (2,5), (3,1) the path runs from (1,0) to (1,2), (2,5), (3,1), then
        // down to (3,0).
        for (int i = 0; i < count; i++) {
            double x = domainAxis.valueToJava2D(dataset.getXValue(series, i), dataArea, xEdge);
            double y = rangeAxis.valueToJava2D(dataset.getYValue(series, i), dataArea, yEdge);
            if (i == 0) {
                moveTo(area, x, zero, horizontal);
            }
            lineTo(area, x, y, horizontal);
            if (i == count - 1) {
                lineTo(area, x, zero, horizontal);
            }
        }
        // Closing joins (3,0) back to (1,0) along the zero line.
        area.closePath();
        g2.setPaint(paint);
        g2.fill(area);
    }

    /**
     * Callers pass the domain coordinate first; on a horizontal plot the domain axis is vertical,
     * so the point becomes (y, x).
     */
    private static void moveTo(Path2D path, double x, double y, boolean horizontal) {
        if (horizontal) {
            path.moveTo(y, x);
        } else {
            path.moveTo(x, y);
        }
    }

    private static void lineTo(Path2D path, double x, double y, boolean horizontal) {
        if (horizontal) {
            path.lineTo(y, x);
        } else {
            path.lineTo(x, y);
        }
    }
}
