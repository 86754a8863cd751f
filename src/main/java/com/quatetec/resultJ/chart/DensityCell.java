/*
 * Draws each series as a kernel density curve mirrored about zero, so each series becomes a
 * closed, symmetric outline. It can also add a shape and a hidden error shape taken from
 * PolarCoordinateData. getDataset fills the series and the record count, and getChart then widens
 * the inherited chart's axes to fit the mirrored data. It shares DensityChart's resolution and
 * range options and its reuse-or-create dataset handling, but reads values through
 * PolarCoordinateData rather than a data column.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.KernelDensity1D;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.awt.Color;
import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DensityCell extends DensityChart implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int CATEGORY = 1;
    public static String ICON = "HistoCell_icon";

    public static String[] FIELDS = {
        "DensityCell",
        "", "Data",
        "", "Series", "Grid", "Criteria", "Legend", "Colors"
    };

    public static String[] CHECKBOXES = {"Half"};
    public static boolean[] CHECKBOXES_DEFAULT = {false};
    public static String[] OPTIONS = {"resolution", "range"};
    public static String[] OPTIONS_DEFAULT = {"100", "auto"};

    public DensityCell(Property p) {
        this(null, p);
    }
    
    public DensityCell(Result result, Property p) {
        super(result, p);
        // Each new instance, including one made by duplicate, adds its own light-gray marker.
        addMarker(new PlotMarker(2, 0, 0.0, Color.LIGHT_GRAY));
    }

    @Override
    public ResultChart duplicate() {
        return new DensityCell(result, parameters);
    }
    
    @Override
    public String getLabelXAxis() {
        return "Longitudinal Position";
    }
    
    @Override
    public JFreeChart getChart(ResultData data, Object context) {
        JFreeChart chart = super.getChart(data, context);
        XYPlot plot = (XYPlot)chart.getXYPlot();
        // The domain is fixed whatever the data. The inherited range upper bound is doubled so
        // both halves fit: an upper bound of 0.4 gives max 0.8 and a range of -0.8 to 0.8, or 0 to
        // 0.8 with Half checked.
        plot.getDomainAxis().setRange(-1.5, 1.5);
        double max = plot.getRangeAxis().getRange().getUpperBound() * 2;
        if (isActive("Half")) {
            plot.getRangeAxis().setRange(0, max);
        } else {
            plot.getRangeAxis().setRange(-max, max);
        }
        return chart;
    }

    @Override
    public int getDefaultOrientation() {
        return 1;
    }

    @Override
    public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object inc) {
        if (dataset != null) {
            dataset.removeAllSeries();
        } else {
            dataset = new XYSeriesPolygonCollection();
        }
        setCount(0);
        
        String sRange = parameters.getS("OPTION_2", "auto");
        String sRes = parameters.getS("OPTION_1", "auto");
        Range xRange = "auto".equals(sRange) || sRange.isEmpty() ? null : new Range(sRange);
        int resolution = "auto".equals(sRes) || sRes.isEmpty() ? 100 : Property.toInt(sRes);
        
        if (data != null) {
            int c = 0;
            PolarCoordinateData pcs = new PolarCoordinateData(data, inc);
            // Shapes are only added when the collection supports polygons, so a plain
            // XYSeriesCollection passed in skips them.
            if (dataset instanceof XYSeriesPolygonCollection) {
                DoublePolygon poly = pcs.getShape();
                if (poly != null) {
                    poly.setStyle(getPolygonStyle(poly.getName()));
                    poly.setAxisMode(2);
                    ((XYSeriesPolygonCollection)dataset).addPolygon(poly);
                    // The error shape is only fetched when the main shape exists, and it is added
                    // inactive.
                    poly = pcs.getErrorShape();
                    if (poly != null) {
                        poly.setActive(false);
                        poly.setStyle(getPolygonStyle(poly.getName()));
                        poly.setAxisMode(2);
                        ((XYSeriesPolygonCollection)dataset).addPolygon(poly);
                    }
                }
            }
            Object[] series = data.series();
            for (int i = 0; i < series.length; i++) {
                double[] values = pcs.getValues(i);
                // autoSort is off so points stay in insertion order, which lets the mirrored half
                // trace back along the curve; this constructor also allows the repeated x values
                // the mirroring produces.
                XYSeries s = new XYSeries(data.getCategoryHeading(series[i], values.length), false);
                // Without a fixed range, each series gets a range computed from its own values, so
                // different series can span different x extents.
                Range range = xRange != null ? xRange : new Range(values);
                KernelDensity1D kde = new KernelDensity1D(values, range, resolution);
                FloatPoint[] kdev = kde.getKDEValues();
                for (FloatPoint a : kdev) {
                    s.add(a.x, a.y);
                }
                // mirror the density curve below the axis to close the outline
                for (int j = kdev.length - 1; j >= 0; j--) {
                    s.add(kdev[j].x, -kdev[j].y);
                }
                dataset.addSeries(s);
                // The count is the total number of values across all series; for example, 30 and
                // 20 values give 50.
                c += values.length;
            }
            setCount(c);
        }
        return dataset;
    }
}
