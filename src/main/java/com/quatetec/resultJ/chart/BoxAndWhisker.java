/*
 * Builds a box-and-whisker chart. getChart calls getDataset to fill a
 * StatBoxAndWhiskerCategoryDataset with one BoxAndWhiskerItem per series and category, then plots
 * it on a category axis for column 2 and a linear or log value axis for column 1. getItem turns a
 * cell's raw values into box statistics and keeps each value's source object beside it. The
 * renderer receives the mode fixed at construction and the OverlapSeries flag; the subclasses
 * differ only by the mode they pass. When a test index is set, p-values are computed per dataset
 * row once all items are in.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.BoxAndWhiskerDataItem;
import com.quatetec.resultJ.BoxPlotRenderer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.StrokeLineColor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

/**
 * Box-and-whisker chart of the data (column 1) per category (column 2), one box per series in each
 * category. The drawing mode (box, violin, notched, jitter, swarm) is passed to the renderer, and a
 * statistical test between categories can be shown as p-values.
 */
public class BoxAndWhisker extends ResultChart implements Serializable {

    public static String[] FIELDS = {"BoxPlot", "", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors",
            "", "", "", "", "", "", "", "", "", "p-Value"};
    public static String[] CHECKBOXES = {"LogAxis", "GridSeries", "OverlapSeries"};
    public static boolean[] CHECKBOXES_DEFAULT = {false, false, false};
    public static String ICON = "BoxPlot_icon";
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized; getChart rebuilds it.
     */
    public transient DefaultBoxAndWhiskerCategoryDataset dataset;
    /**
     * Renderer mode, one of the BoxPlotRenderer MODE_ constants.
     */
    protected final int mode;
    /**
     * Index of the statistical test (0 for none), significance level and display mode of the
     * p-values.
     */
    public int pvalue;
    public double pvalue_significance;
    public int pvalueMode;

    public BoxAndWhisker(Property parameters) {
        this(null, parameters);
    }

    public BoxAndWhisker(Result result, Property parameters) {
        this(result, parameters, BoxPlotRenderer.MODE_DEFAULT);
    }

    public BoxAndWhisker(Result result, Property parameters, int mode) {
        super(result, parameters);
        this.mode = mode;
        // Read once from the parameters, with defaults of no test, a 0.05 level and display mode
        // 0.
        pvalue = this.parameters.getI("PVALUE", 0);
        pvalue_significance = this.parameters.getD("PVALUE_MIN", 0.05);
        pvalueMode = this.parameters.getI("PVALUE_MODE", 0);
    }

    @Override
    public ResultChart duplicate() {
        // The mode is passed on so the copy draws in the same way.
        return new BoxAndWhisker(result, parameters, mode);
    }

    @Override
    public ResultData getResultData() {
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    @Override
    public JFreeChart getChart(ResultData data, Object filter) {
        // In multi-chart mode a new dataset is built each time; otherwise the current one is
        // cleared and refilled.
        dataset = getDataset(multiChart ? null : dataset, data, filter);
        CategoryAxis domainAxis = new CategoryAxis(getLabelAxis(2));
        ValueAxis rangeAxis;
        if (isActive("LogAxis")) {
            rangeAxis = new LogAxis(getLabelAxis(1));
        } else {
            NumberAxis numberAxis = new NumberAxis(getLabelAxis(1));
            // The range follows the data instead of stretching to zero, so boxes far from zero
            // keep their detail.
            numberAxis.setAutoRangeIncludesZero(false);
            rangeAxis = numberAxis;
        }
        CategoryPlot plot = new CategoryPlot(dataset, domainAxis, rangeAxis, getRenderer());
        plot.setOrientation(orientation);
        JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);
        return chart;
    }

    public BoxAndWhiskerRenderer getRenderer() {
        // A new renderer for each chart, so a change of the OverlapSeries flag applies from the
        // next getChart.
        return new BoxPlotRenderer(mode, isActive("OverlapSeries"));
    }

    @Override
    public SeriesField[] getSeriesFields() {
        ArrayList<SeriesField> list = new ArrayList<SeriesField>();
        list.add(new SeriesField("color", new AutoColor()));
        // Box and median outlines default to black, while the colour and fill fields pick
        // automatic colours.
        list.add(new SeriesField("box", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("median", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("fill", new AutoColor()));
        return list.toArray(new SeriesField[0]);
    }

    /**
     * One item per series and category; with GridSeries, the categories are taken from all the
     * series of the group.
     */
    public DefaultBoxAndWhiskerCategoryDataset getDataset(DefaultBoxAndWhiskerCategoryDataset dataset, ResultData data,
            Object filter) {
        if (dataset != null) {
            dataset.clear();
        } else {
            // A created dataset is always a StatBoxAndWhiskerCategoryDataset, the only type for
            // which p-values are computed below.
            dataset = new StatBoxAndWhiskerCategoryDataset();
        }
        setCount(0);
        if (data != null) {
            int count = 0;
            // Categories are collected once over all series, and with GridSeries the filter is
            // replaced by "all", so every series is tried against the same category list and the
            // cells line up.
            Object[] categories = ResultData.getUniqueObject(data.getO(2, "all", isActive("GridSeries") ? "all" : filter));
            for (Object serie : data.series()) {
                Object[] category = data.getO(2, serie, filter);
                Object[] values = data.getO(1, serie, filter);
                Object[] objects = data.getP(serie, filter);
                SeriesTitle title = data.getCategoryHeading(serie, values.length);
                for (Object cat : categories) {
                    Object[][] sub = ResultData.getSubDataObject(cat, category, values, objects);
                    // Added before the null check, so rows with no numeric value still count.
                    count += sub[0].length;
                    BoxAndWhiskerItem item = getItem(sub[0], sub[1]);
                    // A cell with no numeric value adds no item and is left empty.
                    if (item != null) {
                        dataset.add(item, title, data.getLabelHeading(cat));
                    }
                }
            }
            setCount(count);
            if (dataset instanceof StatBoxAndWhiskerCategoryDataset && pvalue != 0) {
                // Each row is tested only after all its categories are added, because the test
                // compares categories.
                for (int row = 0; row < dataset.getRowCount(); row++) {
                    ((StatBoxAndWhiskerCategoryDataset) dataset).setStat(pvalue, row, pvalue_significance, pvalueMode);
                }
            }
        }
        return dataset;
    }

    /**
     * Box statistics of the numeric values (NaN left out), keeping the values and their objects;
     * null when no value is left.
     */
    public BoxAndWhiskerItem getItem(Object[] values, Object[] objects) {
        // NaN entries are dropped by compacting in place, with n as the next free slot; converted
        // values 1, NaN, 3 with objects a, b, c give v = {1, 3} and o = {a, c}.
        double[] v = Property.toDouble(values);
        Object[] o = new Object[v.length];
        int n = 0;
        for (int i = 0; i < v.length; i++) {
            if (!Double.isNaN(v[i])) {
                // A missing or short objects array yields null objects, so a value is never
                // dropped for lack of one.
                o[n] = objects != null && i < objects.length ? objects[i] : null;
                v[n++] = v[i];
            }
        }
        // Null tells getDataset to add no item for this cell.
        if (n == 0) {
            return null;
        }
        // Both arrays are trimmed to the n kept values.
        return new BoxAndWhiskerDataItem(Arrays.copyOf(v, n), Arrays.copyOf(o, n));
    }
}
