/*
 * Turns each series of data column 1 into a kernel density estimate and plots the curve as an XY
 * series, with density on the y axis. getDataset either clears and refills a dataset passed in or
 * creates a polygon-capable collection, then records the total number of values through setCount.
 * The resolution option defaults to 100 points, and the range option defaults to a per-series
 * range taken from the values. The renderer, alpha and series fields decide how the curves are
 * drawn.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.KernelDensity1D;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.StrokeLineColor;
import com.quatetec.resultJ.XYDensityRenderer;

import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DensityChart extends XYScatter implements Serializable {

    private static final long serialVersionUID = 1L;
    public static String ICON = "Histo2_icon";

    public static String[] FIELDS = {
        "DensityPlot",
        "", "Data",
        "", "Series", "Grid", "Criteria", "Legend", "Colors"
    };

    public static String[] CHECKBOXES = {};
    public static boolean[] CHECKBOXES_DEFAULT = {};
    public static String[] OPTIONS = {"resolution", "range"};
    public static String[] OPTIONS_DEFAULT = {"100", "auto"};
    
    public DensityChart(Property p) {
        this(null, p);
    }

    public DensityChart(Result result, Property p) {
        super(result, p);
    }

    @Override
    public ResultChart duplicate() {
        return new DensityChart(result, parameters);
    }
    
    @Override
    public String getLabelXAxis() {
        // Column 1 is also the column getDataset reads values from.
        return getLabelAxis(1);
    }

    @Override
    public String getLabelYAxis() {
        return "Density";
    }

    @Override
    public XYItemRenderer getRenderer() {
        return new XYDensityRenderer();
    }

    @Override
    public int getDefaultAlpha() {
        return 100;
    }

    @Override
    public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object inc) {
        if (dataset != null) {
            dataset.removeAllSeries();
        } else {
            dataset = new XYSeriesPolygonCollection();
        }
        // The count is reset before the data check, so a null data argument leaves it at zero and
        // returns an empty dataset.
        setCount(0);
        
        String sRange = parameters.getS("OPTION_2", "auto");
        String sRes = parameters.getS("OPTION_1", "auto");
        // "auto" or an empty string means no shared range; anything else is parsed by Range, and
        // one shared range keeps all series on the same x grid.
        Range xRange = "auto".equals(sRange) || sRange.isEmpty() ? null : new Range(sRange);
        // OPTION_1 holds the resolution and OPTION_2 the range, in the order of OPTIONS; "auto" or
        // an empty string falls back to 100.
        int resolution = "auto".equals(sRes) || sRes.isEmpty() ? 100 : Property.toInt(sRes);
        
        if (data != null) {
            int c = 0;
            Object[] series = data.series();
            for (int i = 0; i < series.length; i++) {
                double[] values = data.getD(1, series[i], inc);
                // autoSort is false so the points keep the order in which the estimator returns
                // them.
                XYSeries s = new XYSeries(data.getCategoryHeading(series[i], values.length), false);
                Range range = xRange != null ? xRange : new Range(values);
                KernelDensity1D kde = new KernelDensity1D(values, range, resolution);
                FloatPoint[] kdev = kde.getKDEValues();
                for (FloatPoint p : kdev) {
                    s.add(p.x, p.y);
                }
                dataset.addSeries(s);
                c += values.length;
            }
            setCount(c);
        }
        return dataset;
    }
    
    @Override
    public SeriesField[] getSeriesFields() {
        ArrayList<SeriesField> list = new ArrayList<SeriesField>();
        list.add(new SeriesField("color", new AutoColor()));
        list.add(new SeriesField("line", new StrokeLineColor(0, new AutoColor())));
        // Each series gets an automatic color, a line stroke with an automatic color, and an
        // automatic fill color built with the argument 100.
        list.add(new SeriesField("fill", new AutoColor(100)));
        return list.toArray(new SeriesField[0]);
    }
    
}
