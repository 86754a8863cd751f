package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.CategoryHeading;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StrokeLine;

import java.awt.Stroke;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Scatter chart of column 1 (Y) against column 0 (X), one series per data series. Subclasses
 * change the dataset, the renderer or the axis labels.
 */
public class XYScatter extends ResultChart implements Serializable {

    public static String[] FIELDS = {"XYScatter", "X axis", "Y axis", "", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String[] CHECKBOXES = {};
    public static boolean[] CHECKBOXES_DEFAULT = {};
    public static String ICON = "XYScatter_icon";
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized; getChart rebuilds it.
     */
    public transient XYSeriesCollection dataset;

    /**
     * Statistic, deviation and fit modes, the heading prefix shared by the X and Y headings (for
     * example "SHAPE."), the coordinate heading and the 1-based channels drawn as maps.
     */
    public int stat, deviation, fit;
    public String cAxis = "";
    public CategoryHeading coordAxis;
    public int[] channels;

    public XYScatter(Property parameters) {
        this(null, parameters);
    }

    /**
     * The settings are read only after the parent constructor has run. If xAxis or yAxis is still
     * null, it counts as an empty heading.
     */
    public XYScatter(Result result, Property parameters) {
        super(result, parameters);
        set(parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new XYScatter(result, parameters);
    }

    /**
     * Reads the scatter settings from the parameters.
     */
    public void set(Property p) {
        stat = p.getI("STAT", 0);
        deviation = p.getI("DEVIATION", 0);
        fit = p.getI("FIT", 0);
        coordAxis = new CategoryHeading(p, "COORD");
        // With no CHANNELS the array is empty, so isChannelActive returns false.
        channels = p.getArrayI("CHANNELS", new int[0]);
        // A null axis counts as an empty heading, which gives an empty prefix.
        cAxis = getCommonPrefix(xAxis != null ? xAxis.heading : "", yAxis != null ? yAxis.heading : "");
    }

    /**
     * The longest prefix ending with a dot that both headings share; "SHAPE.area" and
     * "SHAPE.length" give "SHAPE.".
     */
    private static String getCommonPrefix(String a, String b) {
        int n = Math.min(a.length(), b.length());
        int end = 0;
        // Stops at the first differing character, and each shared dot moves the end past it.
        // "A.b.c" and "A.b.d" give "A.b.", while "AB" and "AC" give "".
        for (int i = 0; i < n && a.charAt(i) == b.charAt(i); i++) {
            if (a.charAt(i) == '.') {
                end = i + 1;
            }
        }
        return a.substring(0, end);
    }

    public boolean isChannelActive() {
        return channels != null && channels.length > 0;
    }

    @Override
    public JFreeChart getChart(ResultData data, Object filter) {
        // In multi-chart mode a new dataset is built each time, so charts do not share series.
        dataset = getDataset(multiChart ? null : dataset, data, filter);
        NumberAxis domainAxis = new NumberAxis(getLabelXAxis());
        // Neither axis is stretched to include zero, so the range fits the data.
        domainAxis.setAutoRangeIncludesZero(false);
        NumberAxis rangeAxis = new NumberAxis(getLabelYAxis());
        rangeAxis.setAutoRangeIncludesZero(false);
        XYItemRenderer renderer = getRenderer();
        renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());
        XYPlot plot = new XYPlot(dataset, domainAxis, rangeAxis, renderer);
        plot.setOrientation(orientation);
        setPolygons(plot);
        JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);
        return chart;
    }

    @Override
    public ResultData getResultData() {
        // Null when there is no result model.
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    public XYItemRenderer getRenderer() {
        // Shapes only, no lines. updateSeriesColor applies its series settings only while the
        // renderer is an XYLineAndShapeRenderer.
        return new XYLineAndShapeRenderer(false, true);
    }

    public String getLabelXAxis() {
        return getLabelAxis(0);
    }

    public String getLabelYAxis() {
        return getLabelAxis(1);
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty collection of the type this chart draws.
     */
    public XYSeriesCollection getDataset() {
        // The two-argument getDataset starts from this when it is given null, so an override
        // changes the collection type used.
        return new XYSeriesCollection();
    }

    public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object filter) {
        if (dataset != null) {
            // A dataset passed in is emptied and reused, so the same object holds the new series.
            dataset.removeAllSeries();
        } else {
            dataset = getDataset();
        }
        setCount(0);
        if (data != null) {
            int count = 0;
            for (Object serie : data.series()) {
                FloatObjectPoint[] points = getPoints(data, serie, filter);
                // autoSort is false, so points keep the row order.
                XYSeries xySeries = new XYSeries(data.getCategoryHeading(serie, points.length), false);
                for (FloatObjectPoint point : points) {
                    xySeries.add(point.getItem());
                    // The count is the number of points over all series.
                    count++;
                }
                dataset.addSeries(xySeries);
            }
            setCount(count);
        }
        return dataset;
    }

    /**
     * The points of one series: x from column 0, y from column 1, each with the object it comes
     * from; z is NaN.
     */
    public static FloatObjectPoint[] getPoints(ResultData data, Object serie, Object filter) {
        double[] x = data.getD(0, serie, filter);
        double[] y = data.getD(1, serie, filter);
        Object[] objects = data.getP(serie, filter);
        // Unpaired x or y values are dropped, so 5 x values and 3 y values give 3 points. A point
        // beyond the end of objects gets null.
        int n = Math.min(x.length, y.length);
        FloatObjectPoint[] points = new FloatObjectPoint[n];
        for (int i = 0; i < n; i++) {
            points[i] = new FloatObjectPoint(x[i], y[i], Double.NaN, i < objects.length ? objects[i] : null);
        }
        return points;
    }

    /**
     * Index of the dataset in the plot, or -1 when the plot does not hold it.
     */
    public static int getDatasetIndex(XYPlot plot, XYDataset dataset) {
        return plot.indexOf(dataset);
    }

    /**
     * Fixes the ranges of the domain and range axes.
     */
    public void setRangeDataset(XYPlot plot, Range xRange, Range yRange) {
        ValueAxis domainAxis = plot.getDomainAxis();
        domainAxis.setAutoRange(false);
        // Min and max are used as given, and a min above max is rejected by the axis range.
        domainAxis.setRange(xRange.min, xRange.max);
        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setAutoRange(false);
        rangeAxis.setRange(yRange.min, yRange.max);
    }

    @Override
    public SeriesField[] getSeriesFields() {
        ArrayList<SeriesField> fields = new ArrayList<SeriesField>();
        // The "shape" and "line" keys are read back in updateSeriesColor.
        fields.add(new SeriesField("color", new AutoColor()));
        fields.add(new SeriesField("shape", new ShapePoint(1)));
        fields.add(new SeriesField("line", new StrokeLine(-1)));
        return fields.toArray(new SeriesField[0]);
    }

    /**
     * Applies the color, fill, shape and line of each series label to the renderer.
     */
    @Override
    public void updateSeriesColor(JFreeChart chart) {
        super.updateSeriesColor(chart);
        // Only an XYLineAndShapeRenderer receives per-series settings. Other renderers get only
        // the parent's handling.
        if (chart != null && chart.getXYPlot().getRenderer() instanceof XYLineAndShapeRenderer) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
            for (SeriesLabel serie : getSeries()) {
                ShapePoint shape = serie.getOptionShapePoint("shape");
                Stroke stroke = serie.getOptionStroke("line");
                // The renderer is indexed by the label's own index, not by its place in getSeries.
                int i = serie.getIndex();
                renderer.setSeriesPaint(i, serie.getColor());
                renderer.setSeriesShape(i, shape);
                renderer.setSeriesShapesFilled(i, shape.isFilled());
                // An inactive series hides its shapes and lines and drops out of the legend, but
                // its points stay in the dataset.
                renderer.setSeriesShapesVisible(i, serie.isActive() && shape.isActive());
                renderer.setSeriesStroke(i, stroke);
                renderer.setSeriesLinesVisible(i, serie.isActive() && SeriesLabel.isStrokeActive(stroke));
                renderer.setSeriesVisibleInLegend(i, serie.isActive());
            }
        }
    }
}
