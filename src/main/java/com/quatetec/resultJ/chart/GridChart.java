/*
 * Base for grid-style charts. getChart asks getDataset for a GridDataset, wraps it in a GridPlot
 * with labelled axes and visible gridlines, applies the current theme to the resulting JFreeChart
 * and keeps it in a field. Subclasses override getDataset, the axis labels and getResultData to
 * supply their own cells; this class itself only supplies an empty dataset. Single mouse clicks on
 * the chart become selection calls on the result model.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.GridPlot;
import com.quatetec.resultJ.ObjectEntity;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;

import java.awt.event.MouseEvent;
import java.io.Serializable;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;

public class GridChart extends ResultChart implements Serializable {

    private static final long serialVersionUID = 1L;
    public static String[] FIELDS = {
        "GridPlot", "Data", "Cat. X", "Cat. Y", "",  "Grid", "Criteria", "", "", "Lut"
    };

    /**
     * The field is transient, so the built chart is not serialized and is null after
     * deserialization until getChart runs again.
     */
    public transient JFreeChart chart;
    
    public GridChart(Property p) {
        super(null, p);
    }

    public GridChart(Result result, Property p) {
        super(result, p);
    }
    
    @Override
    public ResultChart duplicate() {
        return new GridChart(getResult(), getParameters());
    }
    
    @Override
    public JFreeChart getChart(ResultData data, Object context) {
        GridDataset dataset = getDataset(data, context);
        GridAxis axisX = new GridAxis(getLabelXAxis());
        GridAxis axisY = new GridAxis(getLabelYAxis());
        GridPlot plot = new GridPlot(dataset, axisX, axisY);
        plot.setDomainGridlinesVisible(true);
        plot.setRangeGridlinesVisible(true);
        chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);
        return chart;
    }

    public String getLabelXAxis() {
        return getLabelAxis(0);
    }

    public String getLabelYAxis() {
        return getLabelAxis(1);
    }
    
    @Override
    public ResultData getResultData() {
        // Without a result model no data is fetched, and getChart receives null.
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    public GridDataset getDataset(ResultData data, Object context) {
        return new GridDataset();
    }
    
    @Override
    public void chartMouseClicked(ChartMouseEvent e) {
        MouseEvent nativeEvent = e.getTrigger();
        // Only single clicks are handled; double and other multi-clicks are not consumed.
        if (nativeEvent.getClickCount() == 1) {
            nativeEvent.consume();
            ChartEntity entity = e.getEntity();
            ResultModel model = getResultModel();
            if (model != null) {
                if (entity instanceof ObjectEntity) {
                    ObjectEntity pe = (ObjectEntity)entity;
                    // With Ctrl held, the objects are passed with a second argument of true; Shift
                    // clicks and plain clicks make the same one-argument call.
                    if (nativeEvent.isControlDown()) {
                        model.selectItem(pe.getObjects(), true);
                    } else if (nativeEvent.isShiftDown()) {
                        model.selectItem(pe.getObjects());
                    } else {
                        model.selectItem(pe.getObjects());
                    }
                } else {
                    // A click on anything other than an ObjectEntity, including empty space where
                    // the entity is null, passes an empty array.
                    model.selectItem(new Object[0]);
                }
            }
        }
    }
}
