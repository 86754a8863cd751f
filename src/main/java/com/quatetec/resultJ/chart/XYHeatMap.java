/*
 * Turns the XYZ scatter into a binned heat map. getResultData requests a ResultHistoData over the
 * x, y, z and series headings. getDataset copies the binned z statistic into a two-dimensional
 * grid on the dataset. getChart then adds that grid as a background annotation beneath the scatter
 * drawn by the parent. The bin counts and ranges in OPTIONS default to "auto".
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultHistoData;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.Layer;

public class XYHeatMap extends XYZScatter implements Serializable {
    public static String[] FIELDS = {"XYHeatMap", "X axis", "Y axis", "Z axis", "", "Grid", "Criteria", "", "Colors", "", "Stat"};
    public static String[] OPTIONS = {"X bin#", "range", "Y bin#", "range"};
    public static String[] OPTIONS_DEFAULT = {"auto", "auto", "auto", "auto"};
    public static String[] CHECKBOXES = {"Shape", "Line", "Interpolation", "", "", ""};
    public static boolean[] CHECKBOXES_DEFAULT = {true, false, false, false, false, false};
    public static String ICON = "Heatmap_icon";
    private static final long serialVersionUID = 1L;

    public XYHeatMap(Property p) {
        super(null, p);
    }

    public XYHeatMap(Result source, Property p) {
        super(source, p);
    }

	/* (non-Javadoc)
     * @see com.quatetec.resultJ.chart.XYZScatter#duplicate()
	 */

    @Override
    public ResultChart duplicate() {
        return new XYHeatMap(getResult(), getParameters());
    }

    @Override
    public JFreeChart getChart(ResultData data, Object filter) {

        JFreeChart chart = super.getChart(data, filter);
        if (chart != null) {
            XYPlot plot = chart.getXYPlot();
            // Only an XYScaleSeriesCollection carries the grid, so other datasets leave the parent
            // chart unchanged; the map goes on the background layer so points and lines are drawn
            // over it.
            if (plot.getDataset() instanceof XYScaleSeriesCollection) {
                XYScaleSeriesCollection dataset = (XYScaleSeriesCollection) plot.getDataset();
                plot.setDomainPannable(true);
                plot.setRangePannable(true);
                plot.setOrientation(PlotOrientation.VERTICAL);
                XYItemRenderer renderer = plot.getRenderer();
                renderer.addAnnotation(new XYMapAnnotation(dataset, dataset.getMap2D()), Layer.BACKGROUND);
                plot.setRenderer(renderer);
            }
        }
        return chart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultData getResultData() {
        return resultModel != null ? new ResultHistoData(resultModel, new String[]{xAxis.heading, yAxis.heading, zAxis.heading, series.heading}, null, groups, filter, parameters) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        setCount(0);
        dataset = super.getDataset(dataset, data, filter);
        // Without ResultHistoData the parent dataset is returned with no grid and no ranges set.
        if (data instanceof ResultHistoData) {
            ResultHistoData rData = (ResultHistoData) data;
            Object[] val = rData.getData("all", filter, getStatMode());
            dataset.setXRange(rData.xBin.range);
            dataset.setYRange(rData.yBin.range);
            // Cells are read through rData.getIndex into a [x][y] grid: with 3 x bins and 2 y
            // bins, map is 3 by 2 and map[2][1] takes val[getIndex(2, 1)]; null cells become 0
            // rather than being skipped.
            int binX = rData.xBin.nbBin;
            int binY = rData.yBin.nbBin;
            double[][] map = new double[binX][binY];
            for (int x = 0; x < binX; x++) {
                for (int y = 0; y < binY; y++) {
                    int index = rData.getIndex(x, y);
                    map[x][y] = (val[index] != null) ? Property.toDouble(val[index]) : 0;
                }
            }
            // The Interpolation checkbox selects mode 1 for the map, otherwise mode 0.
            dataset.addMap2D(dataset.getArea(), map, isActive("Interpolation") ? 1 : 0);
        }
        return dataset;
    }
}
