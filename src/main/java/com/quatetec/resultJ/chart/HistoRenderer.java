/*
 * Draws each histogram item as a bar from zero to its y value, computed in Java2D coordinates. In
 * symmetrical mode the bar is stretched before the margin cut, clipping, fill, optional outline
 * and label are applied. The renderer then records crosshair values and a tooltip entity whose
 * hotspot is the drawn rectangle. The mode is fixed at construction, and MODE_DEFAULT keeps plain
 * bars.
 */
package com.quatetec.resultJ.chart;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Bar renderer for histograms; in symmetrical mode each bar is extended
 * by its own length on the lower side.
 */
public class HistoRenderer extends XYBarRenderer {

    private final int mode;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SYMETRICAL = 1;

    public HistoRenderer() {
        this(MODE_DEFAULT);
    }

    public HistoRenderer(int mode) {
        this.mode = mode;
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,
            ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {

        if (!getItemVisible(series, item)) {
            return;
        }

        // get the data point...
        IntervalXYDataset intervalDataset = (IntervalXYDataset) dataset;
        // The base is always zero, so every bar starts at the zero line and any base configured on
        // XYBarRenderer is not used.
        double base = 0.0;

        double value = intervalDataset.getYValue(series, item);

        if (Double.isNaN(base) || Double.isNaN(value)) {
            return;
        }

        // The item is skipped when the interval between zero and its value misses the visible
        // range entirely.
        if (base <= value) {
            if (!rangeAxis.getRange().intersects(base, value)) {
                return;
            }
        } else {
            if (!rangeAxis.getRange().intersects(value, base)) {
                return;
            }
        }

        double level = rangeAxis.valueToJava2D(base, dataArea, plot.getRangeAxisEdge());
        double translatedValue = rangeAxis.valueToJava2D(value, dataArea, plot.getRangeAxisEdge());
        // barL0 and barLength hold the two Java2D end coordinates of the bar, smaller first;
        // barLength is a coordinate, not a length.
        double barL0 = Math.min(level, translatedValue);
        double barLength = Math.max(level, translatedValue);
        if (mode == MODE_SYMETRICAL) {
            // For example, with ends 200 and 300 the span of 100 is repeated toward smaller
            // coordinates, giving a bar from 100 to 300.
            barL0 = barL0 - (barLength - barL0);
        }

        double startX = intervalDataset.getStartXValue(series, item);
        if (Double.isNaN(startX)) {
            return;
        }
        double endX = intervalDataset.getEndXValue(series, item);
        if (Double.isNaN(endX)) {
            return;
        }
        if (startX <= endX) {
            if (!domainAxis.getRange().intersects(startX, endX)) {
                return;
            }
        } else {
            if (!domainAxis.getRange().intersects(endX, startX)) {
                return;
            }
        }

        RectangleEdge edge = plot.getDomainAxisEdge();
        double translatedStartX = domainAxis.valueToJava2D(startX, dataArea, edge);
        double translatedEndX = domainAxis.valueToJava2D(endX, dataArea, edge);

        // The width is at least one pixel, so very narrow intervals still draw.
        double translatedWidth = Math.max(1, Math.abs(translatedEndX
                - translatedStartX));

        // The cut is split evenly on both sides: a width of 20 with margin 0.1 becomes 18, shifted
        // by 1.
        if (getMargin() > 0.0) {
            double cut = translatedWidth * getMargin();
            translatedWidth = translatedWidth - cut;
            translatedStartX = translatedStartX + cut / 2;
        }

        Rectangle2D bar = null;
        // clip the bar to the data area
        PlotOrientation orientation = plot.getOrientation();
        if (orientation == PlotOrientation.HORIZONTAL) {
            // Clamping the bar ends to the data area keeps a symmetrical extension from drawing
            // outside the plot.
            double left = Math.max(barL0, dataArea.getMinX());
            double right = Math.min(barLength, dataArea.getMaxX());
            bar = new Rectangle2D.Double(left, Math.min(translatedStartX,
                    translatedEndX), right - left, translatedWidth);

        } else if (orientation == PlotOrientation.VERTICAL) {
            double left = Math.max(barL0, dataArea.getMinY());
            double right = Math.min(barLength, dataArea.getMaxY());
            bar = new Rectangle2D.Double(Math.min(translatedStartX,
                    translatedEndX), left, translatedWidth, right - left);

        }

        Paint itemPaint = getItemPaint(series, item);
        if (getGradientPaintTransformer() != null && itemPaint instanceof GradientPaint) {
            GradientPaint gp = (GradientPaint) itemPaint;
            // The gradient is refitted to this bar's bounds so that its colors span the bar.
            itemPaint = getGradientPaintTransformer().transform(gp, bar);
        }
        g2.setPaint(itemPaint);
        g2.fill(bar);

        // Outlines are drawn only when the unclipped bar is more than 3 pixels wide; the rendering
        // hints are restored afterwards so that stroke normalization does not affect later
        // drawing.
        if (isDrawBarOutline() && Math.abs(translatedEndX - translatedStartX) > 3) {
            Stroke stroke = getItemOutlineStroke(series, item);
            Paint paint = getItemOutlinePaint(series, item);
            if (stroke != null && paint != null) {
                RenderingHints saveHints = g2.getRenderingHints();
                g2.setRenderingHints(new RenderingHints(
                        RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_NORMALIZE));
                g2.setStroke(stroke);
                g2.setPaint(paint);
                g2.draw(bar);
                g2.setRenderingHints(saveHints);
            }
        }

        if (isItemLabelVisible(series, item)) {
            drawItemLabel(g2, dataset, series, item, plot,
                    getItemLabelGenerator(series, item), bar, (value < 0.0));
        }

        // collect entity and tool tip information...
        double x = (startX + endX) / 2;
        double y = dataset.getYValue(series, item);
        double transX = domainAxis.valueToJava2D(x, dataArea, edge);
        double transY = rangeAxis.valueToJava2D(y, dataArea, plot.getRangeAxisEdge());
        plot.getDomainAxisIndex(domainAxis);
        plot.getRangeAxisIndex(rangeAxis);
        updateCrosshairValues(crosshairState, x, y, XYScatter.getDatasetIndex(plot, dataset), transX, transY, plot.getOrientation());

        if (info != null) {
            EntityCollection entities = info.getOwner().getEntityCollection();
            if (entities != null) {
                String tip = null;
                XYToolTipGenerator tipster = getToolTipGenerator(series, item);
                if (tipster != null) {
                    tip = tipster.generateToolTip(dataset, series, item);
                }
                String url = null;
                if (getURLGenerator() != null) {
                    url = getURLGenerator().generateURL(dataset, series, item);
                }
                // The hotspot is the rectangle actually drawn, so in symmetrical mode the tooltip
                // area includes the extension.
                XYItemEntity entity = new XYItemEntity(bar, dataset, series, item,
                        tip, url);
                entities.add(entity);
            }
        }
    }
}
