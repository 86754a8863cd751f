package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.GridPlot;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;
import com.quatetec.resultJ.ScaleRangeTreeGridDataset;
import com.quatetec.resultJ.TreeAxis;

import java.io.Serializable;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;

/**
 * Grid chart whose cells are painted through a scale axis, shown as a colour bar legend.
 * Subclasses fill the grid in getDataset.
 */
public class GridChartScaled extends GridChart implements Serializable {

    private static final long serialVersionUID = 1L;
    public static String[] FIELDS = {
        "ScaledGridPlot", "Data", "Cat. X", "Cat. Y", "", "Grid", "Criteria", "", "", "Lut"
    };

    /**
     * The dataset of the last getChart call; transient, so it is not serialized.
     */
    protected transient GridDataset dataset;

    public GridChartScaled(Property p) {
        this(null, p);
    }

    public GridChartScaled(Result result, Property p) {
        super(result, p);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartScaled(getResult(), getParameters());
    }

    @Override
    public JFreeChart getChart(ResultData data, Object context) {
        // Stored first, because the plot and the legend below are built on it and getDataset()
        // returns it afterwards.
        dataset = getDataset(data, context);
        GridAxis axisX = new GridAxis(getLabelXAxis());
        GridAxis axisY = new GridAxis(getLabelYAxis());
        // Only a range-tree dataset replaces the Y axis with a tree axis. The plain axis's tick
        // ratio is read before the plain axis is dropped.
        if (dataset instanceof ScaleRangeTreeGridDataset) {
            // The rows' clustering tree is drawn along the range axis.
            ScaleRangeTreeGridDataset treeDataset = (ScaleRangeTreeGridDataset) dataset;
            TreeAxis treeAxis = new TreeAxis(getLabelYAxis(), parameters);
            treeAxis.setDrawableTickRatio(axisY.getDrawableTickRatio());
            treeAxis.addTree(treeDataset.getRangeAxisTree(), null);
            treeAxis.setAnnotationRatio(treeDataset.getRangeAnnotationRatio());
            axisY = treeAxis;
            axisX.setDrawableTickRatio(treeDataset.getDomainDrawableRatio());
        }
        GridPlot plot = new GridPlot(dataset, axisX, axisY);
        plot.setDomainGridlinesVisible(true);
        plot.setRangeGridlinesVisible(true);
        // Built without the standard legend. The scale legend is added below instead.
        JChart jChart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        ChartUtils.applyCurrentTheme(jChart);
        setScaleLegendToChart(jChart, getListOfScaleAxes());
        chart = jChart;
        return chart;
    }

    /**
     * The dataset of the last chart, or an empty scaled one before any chart.
     */
    public GridDataset getDataset() {
        // The empty dataset is new on each call and is not stored in the field.
        return dataset != null ? dataset : new ScaleGridDataset(getListOfScaleAxes());
    }

    /**
     * The given dataset when it is already scaled, otherwise a new empty one on the scale axes of
     * this chart.
     */
    public ScaleGridDataset getScaleDataset(GridDataset dataset) {
        // A null argument also gives a new empty dataset.
        return dataset instanceof ScaleGridDataset ? (ScaleGridDataset) dataset : new ScaleGridDataset(getListOfScaleAxes());
    }

    /**
     * Title of the scale axis; by default the data heading.
     */
    public String getLabelScaleAxis(int axis) {
        // The axis index is ignored, so every scale axis takes the heading of data column 0.
        return getLabelAxis(0);
    }

    @Override
    public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
        // Only scale axis 0 is set, and the list is then switched active.
        scaleAxes.set(0, new PaintScaleAxis(getLabelScaleAxis(0), this, parameters));
        scaleAxes.setActive(true);
    }
}
