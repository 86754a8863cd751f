/*
 * Builds a chart that shows binned two-dimensional statistics as a disc of rings and sectors.
 * getDataset asks the ResultHistoData for one value per cell, maps each value to a bin index of a
 * ResultBin and stores the indices in a HistoHeatMapDataset. getChart then paints that dataset
 * into a 1000×1000 image with createCircularHeatMapImage, where x bins become angular sectors and
 * y bins become concentric rings. It places the image on an empty scatter plot and adds a color
 * legend built from the same bin.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultBin;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultHistoData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYDataImageAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.general.DefaultHeatMapDataset;
import org.jfree.data.general.HeatMapDataset;
import org.jfree.data.xy.XYSeriesCollection;

public class HeatMap extends ResultChart implements Serializable {

    public static String[] FIELDS = {"CircularHeatMap", "X axis", "Y axis", "Z axis",
            "Y Sort.", "Grid", "Criteria", "", "Colors", "", "Stat"};
    public static String[] OPTIONS = {"X bin#", "range", "Y bin#", "range", "Z bin#", "range"};
    public static String[] OPTIONS_DEFAULT = {"100", "auto", "100", "auto", "50", "auto"};
    /**
     * getChart queries "Outline", "Inv. X" and "Inv. Y" through isActive by these exact strings,
     * so renaming an entry changes which setting it reads.
     */
    public static String[] CHECKBOXES = {"Scale", "Outline", "Inv. X", "Inv. Y"};
    public static boolean[] CHECKBOXES_DEFAULT = {false, false, false, false, false};
    public static String ICON = "CircularHeatmap_icon";

    private static final long serialVersionUID = 1L;

    public HeatMap(Property parameters) {
        super(null, parameters);
    }

    public HeatMap(Result resultTable, Property parameters) {
        super(resultTable, parameters);
    }

    @Override
    public ResultChart duplicate() {
        // Subclasses override this so that a copy keeps their own runtime class.
        return new HeatMap(getResult(), getParameters());
    }

    @Override
    public JFreeChart getChart(ResultData data, Object sorts) {
        ResultHistoData histoData = (ResultHistoData) data;
        // The Z bin that getDataset stores on the dataset supplies both the cell colors and the
        // legend, so the image and the legend share one scale.
        HistoHeatMapDataset dataset = getDataset(histoData, sorts);
        ResultBin bin = dataset.getZBin();

        JFreeChart chart = ChartFactory.createScatterPlot(this.title, getLabelAxis(0), getLabelAxis(1), new XYSeriesCollection(),
                PlotOrientation.VERTICAL, false, false, false);

        // The image is always rendered at 1000×1000 pixels and then stretched over the data area;
        // a 2-pixel white outline is drawn only when "Outline" is set.
        BufferedImage image = createCircularHeatMapImage(dataset, bin.getPaintScale(this.color), 1000, 1000, (isActive("Outline") ? 2 : 0),
                isActive("Inv. X"), isActive("Inv. Y"));

        // Each y bin is one data unit: with 100 y bins the image spans -100..100 on both axes and
        // the axes run to ±102, which leaves a two-unit margin around the disc.
        int radius = histoData.yBin.nbBin;
        int subSize = radius + 2;

        // Anchoring at (-radius, -radius) with width and height 2·radius centers the disc on the
        // origin.
        XYDataImageAnnotation xyAnnotation = new XYDataImageAnnotation(image, -radius, -radius, radius * 2, radius * 2, true);

        XYPlot xyPlot = (XYPlot) chart.getPlot();
        xyPlot.setDomainPannable(true);
        xyPlot.setRangePannable(true);
        // The scatter dataset is empty, so this background annotation is the only content drawn in
        // the plot.
        xyPlot.getRenderer().addAnnotation(xyAnnotation, Layer.BACKGROUND);
        xyPlot.setBackgroundPaint(Color.white);

        NumberAxis domainAxis = (NumberAxis) xyPlot.getDomainAxis();
        domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        domainAxis.setLowerMargin(0.0);
        domainAxis.setUpperMargin(0.0);
        // Both axes get the same fixed range, so the disc stays centered on the origin, and it
        // stays round whenever the data area is square.
        domainAxis.setLowerBound(-subSize);
        domainAxis.setUpperBound(subSize);
        domainAxis.setVisible(false);

        NumberAxis rangeAxis = (NumberAxis) xyPlot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setLowerMargin(0.0);
        rangeAxis.setUpperMargin(0.0);
        rangeAxis.setLowerBound(-subSize);
        rangeAxis.setUpperBound(subSize);
        rangeAxis.setVisible(false);

        // Color Axis
        SymbolAxis scaleAxis = new SymbolAxis(null, bin.getLegend());
        // Numeric bins span 0..nbBin; category bins shift the range by half a unit, so each
        // integer position k sits in the middle of the band k-0.5..k+0.5 rather than on an edge.
        if (bin.isNumeric()) {
            scaleAxis.setRange(0, bin.nbBin);
        } else {
            scaleAxis.setRange(0.5, bin.nbBin + 0.5);
        }
        scaleAxis.setPlot(new PiePlot());
        scaleAxis.setGridBandsVisible(false);

        PaintScaleLegend legend = new PaintScaleLegend(bin.getPaintScale(this.color, true), scaleAxis);
        legend.setMargin(new RectangleInsets(10.0, 10.0, 50.0, 10.0));
        legend.setPosition(RectangleEdge.RIGHT);
        legend.setAxisOffset(5.0);
        chart.addSubtitle(legend);
        return chart;
    }

    @Override
    public ResultData getResultData() {
        // Returns null when no result model is attached; otherwise it requests histogram data for
        // the x, y, z and series headings, in that order.
        return (this.resultModel != null ? new ResultHistoData(this.resultModel, new String[]{this.xAxis.heading,
                        this.yAxis.heading, this.zAxis.heading, this.series.heading}, null, this.groups, this.filter, parameters) : null);
    }

    /**
     * Dataset
     *
     */
    public HistoHeatMapDataset getDataset(ResultHistoData data, Object sorts) {
        // The count is reset before the null check, so a null input also leaves it at zero.
        this.setCount(0);
        if (data != null) {
            // values is flat; data.getIndex maps a cell (x, y) to its position in it.
            Object values[] = data.getData("all", sorts, getStatMode());
            HistoHeatMapDataset dataset = new HistoHeatMapDataset(data.xBin.nbBin, data.yBin.nbBin,
                    data.xBin.range.min, data.xBin.range.max, data.yBin.range.min, data.yBin.range.max);
            // The Z bins are built from all cell values, using two options that default to "auto".
            ResultBin bin = new ResultBin(values, getOption("OPTION_6", "auto"), getOption("OPTION_5", "auto"));
            dataset.setZBin(bin);
            for (int x = 0; x < data.xBin.nbBin; x++) {
                for (int y = 0; y < data.yBin.nbBin; y++) {
                    int index = data.getIndex(x, y);
                    // Cells hold bin indices, not raw values; a null value is stored as -1, and
                    // the paint scale decides the color for -1.
                    if (values[index] != null) {
                        dataset.setZValue(x, y, bin.getIndex(values[index]));
                    } else {
                        dataset.setZValue(x, y, -1);
                    }
                }
            }
            return dataset;
        }
        // A null input gives a 0×0 dataset; createCircularHeatMapImage turns that into a plain
        // white image because none of its loops run.
        return new HistoHeatMapDataset();
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing HeatMap; zBin
     * is transient and is therefore dropped when a dataset is serialized.
     */
    public class HistoHeatMapDataset extends DefaultHeatMapDataset {

        protected transient ResultBin zBin;

        public HistoHeatMapDataset() {
            super(0, 0, 0, 0, 0, 0);
        }

        public HistoHeatMapDataset(int xSampleCount, int ySampleCount, double xMin, double xMax, double yMin, double yMax) {
            super(xSampleCount, ySampleCount, xMin, xMax, yMin, yMax);
        }

        public void setZBin(ResultBin bin) {
            zBin = bin;
        }

        public ResultBin getZBin() {
            return zBin;
        }
    }

    /**
     * Create a BufferedImage (direct colorModel) as an image of a given dataset
     *
     * @param dataset
     * @param scale
     * @param width
     * @param height
     * @param outlineWidth
     * @param invertX
     * @param invertY
     * @return a BufferedImage representing a circular plot
     */
    public static BufferedImage createCircularHeatMapImage(HeatMapDataset dataset, PaintScale scale, int width, int height, int outlineWidth, boolean invertX, boolean invertY) {
        int xSampleCount = dataset.getXSampleCount();
        int ySampleCount = dataset.getYSampleCount();

        int midX = width / 2;
        int midY = height / 2;

        // Sector edges are rounded to whole degrees, so the sectors together span exactly 360
        // degrees. For example, 7 bins give sectors of 51 or 52 degrees.
        double angleStep = 360.0 / xSampleCount;
        // Ring thickness in pixels, rounded: with width 1000 and 100 rings the step is 5, so the
        // outer ring is exactly 1000 wide; with 7 rings 1000/14 rounds to 71, and the outer ring
        // is 994 wide and starts 3 pixels in.
        int x0Step = (int) Math.round(width / (2.0 * ySampleCount));
        int y0Step = (int) Math.round(height / (2.0 * ySampleCount));

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(Color.WHITE);
        g.fillRect(0, 0, width, height);

        // Rings are painted from the outermost one (y = 0, radius ySampleCount·step) inward, each
        // over the previous, so every y bin stays visible as an annulus one step wide; invertY
        // reverses the order so the last bin is outermost.
        for (int y = 0; y < ySampleCount; y++) {
            int trueY = invertY ? ySampleCount - y - 1 : y;
            int x0 = midX - x0Step * ((ySampleCount - y));
            int y0 = midY - y0Step * ((ySampleCount - y));
            int lengthX = 2 * x0Step * (ySampleCount - y);
            int lengthY = 2 * y0Step * (ySampleCount - y);

            g.fillArc(x0, y0, lengthX, lengthY, 0, 360);
            for (int x = 0; x < xSampleCount; x++) {
                int trueX = invertX ? xSampleCount - x - 1 : x;
                g.setPaint(scale.getPaint(dataset.getZValue(trueX, trueY)));
                // Java2D arcs start at 3 o'clock and run counter-clockwise, so sector x covers the
                // degrees from round(x·step) to round((x+1)·step); invertX changes which bin is
                // drawn in that sector.
                g.fillArc(x0, y0, lengthX, lengthY, (int) Math.round(x * angleStep),
                        (int) Math.round((x + 1) * angleStep) - (int) Math.round(x * angleStep));
            }
            if (outlineWidth > 0) {
                g.setPaint(Color.WHITE);
                g.setStroke(new BasicStroke(outlineWidth));
                g.drawOval(x0, y0, lengthX, lengthY);
            }
        }

        if (outlineWidth > 0) {
            g.setPaint(Color.WHITE);
            g.setStroke(new BasicStroke(outlineWidth));

            // Spokes use sin with the image y axis pointing down, so they run clockwise while
            // sectors run counter-clockwise; the edges at multiples of 360/n are symmetric about
            // the horizontal axis, so both land on the same lines apart from the sectors'
            // whole-degree rounding.
            for (int x = 0; x < xSampleCount; x++) {
                double angle = x * angleStep * java.lang.Math.PI / 180.0d;

                g.drawLine(midX, midY, (int) Math.round(midX + Math.cos(angle) * (width / 2)), (int) Math.round(midY + Math.sin(angle) * (height / 2)));
            }
        }
        return image;
    }
}
