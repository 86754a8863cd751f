/*
 * Builds an XY scatter where each point can carry a third value: the Z column when its heading is
 * set, otherwise a kernel density map per series drawn behind the points. getChart fills the
 * dataset field through getDataset, which also updates the first scale axis's data range and the
 * point count. It then gathers the series maps into one background annotation and attaches the
 * scale legend. Subclasses override getDataset, the labels and the isScaleActive and
 * isRenderingUniform switches. chartMouseClicked reads the same dataset field to map a clicked
 * point back to its source objects.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DensityParameters;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.KernelDensity2D;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.XYDensitySeries;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYObjectItem;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.data.xy.XYDataItem;

/**
 * Scatter chart of Y (column 1) against X (column 0) with a third value per point: the Z column
 * (column 2) when one is set, otherwise the density of the points of each series, drawn as a map
 * behind the points. The Z or density range drives the scale axis.
 */
public class XYZScatter extends ResultChart implements Serializable {

    public static String[] FIELDS = {"XYZScatter", "X axis", "Y axis", "Z axis", "Series", "Grid", "Criteria", "Legend",
            "Colors", "Lut"};
    /**
     * Checkboxes paired by index with CHECKBOXES_DEFAULT: shapes shown and lines hidden by
     * default; getChart reads them through isActive.
     */
    public static String[] CHECKBOXES = {"Shape", "Line"};
    public static boolean[] CHECKBOXES_DEFAULT = {true, false};
    public static String ICON = "XYZScatter_icon";
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized; getChart rebuilds it.
     */
    public transient XYScaleSeriesCollection dataset;

    public XYZScatter(Property parameters) {
        this(null, parameters);
    }

    public XYZScatter(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        // The copy is built from the same result and parameters, so it shares no dataset with this
        // chart.
        return new XYZScatter(getResult(), getParameters());
    }

    @Override
    public ResultData getResultData() {
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    public String getLabelXAxis() {
        return getLabelAxis(0);
    }

    public String getLabelYAxis() {
        return getLabelAxis(1);
    }

    /**
     * Title of the scale axis; by default the Z heading.
     */
    public String getLabelScaleAxis(int axis) {
        // The axis argument is ignored, and the Z heading is returned for every scale axis.
        return getLabelAxis(2);
    }

    /**
     * Whether the scale axis (and its legend) is shown.
     */
    public boolean isScaleActive() {
        // When false, getChart adds no maps or legend, and getDataset builds no density maps.
        return true;
    }

    /**
     * Whether the density uses the same bandwidth on both axes.
     */
    public boolean isRenderingUniform() {
        // Passed to DensityParameters in setDensity.
        return false;
    }

    @Override
    public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
        // Only scale axis 0 is set up; getDataset writes its data range to the same index.
        if (isScaleActive()) {
            scaleAxes.set(0, new PaintScaleAxis(getLabelScaleAxis(0), this, parameters));
            scaleAxes.setActive(true);
        }
    }

    @Override
    public JFreeChart getChart(ResultData data, Object filter) {
        // Multi-chart mode always builds a new collection; otherwise the last one is emptied and
        // refilled.
        dataset = getDataset(multiChart ? null : dataset, data, filter);
        NumberAxis domainAxis = new NumberAxis(getLabelXAxis());
        domainAxis.setAutoRangeIncludesZero(false);
        NumberAxis rangeAxis = new NumberAxis(getLabelYAxis());
        rangeAxis.setAutoRangeIncludesZero(false);
        // Lines and shapes follow the Line and Shape checkboxes.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(isActive("Line"), isActive("Shape"));
        XYPlot plot = new XYPlot(dataset, domainAxis, rangeAxis, renderer);
        plot.setOrientation(orientation);
        // JChart is used where XYScatter uses JFreeChart, and the scale legend is later attached
        // to it.
        JChart chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);
        if (isScaleActive()) {
            // Only the maps of the series are drawn here; maps added to the collection itself are
            // drawn by the subclass that added them.
            ArrayList<Map2D> maps = new ArrayList<Map2D>();
            // Maps are only found on series that are XYDensitySeries.
            for (Object s : dataset.getSeries()) {
                if (s instanceof XYDensitySeries) {
                    for (Map2D map : ((XYDensitySeries) s).getMap2D()) {
                        maps.add(map);
                    }
                }
            }
            if (!maps.isEmpty()) {
                // All maps go into one annotation on the background layer, so the points stay on
                // top.
                renderer.addAnnotation(new XYMapAnnotation(dataset, maps.toArray(new Map2D[0])), Layer.BACKGROUND);
            }
            // The style and legend of the scale axes are applied even when no map was drawn, as
            // when a Z column drives the scale.
            ListOfScaleAxis scaleAxes = getListOfScaleAxes();
            setScaleStyle(rangeAxis, scaleAxes);
            setScaleLegendToChart(chart, scaleAxes);
        }
        return chart;
    }

    /**
     * An empty collection of the type this chart draws.
     */
    public XYScaleSeriesCollection getDataset() {
        return new XYScaleSeriesCollection(getListOfScaleAxes());
    }

    public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object filter) {
        // A collection passed in is reused after emptying; otherwise a new one bound to this
        // chart's scale axes is created.
        if (dataset != null) {
            dataset.removeAllSeries();
        } else {
            dataset = getDataset();
        }
        setCount(0);
        if (data != null) {
            int count = 0;
            // An empty Z heading selects density mode.
            boolean hasZ = !zAxis.heading.isEmpty();
            Range zRange = new Range();
            for (Object serie : data.series()) {
                double[] x = data.getD(0, serie, filter);
                double[] y = data.getD(1, serie, filter);
                // Without Z, the empty array makes every point's z NaN.
                double[] z = hasZ ? data.getD(2, serie, filter) : new double[0];
                Object[] objects = data.getP(serie, filter);
                // Points stop at the shorter of X and Y; a shorter Z or object array falls back to
                // NaN or null. For example, 5 X, 4 Y and 3 Z values give 4 points, the last with z
                // NaN.
                int n = Math.min(x.length, y.length);
                FloatObjectPoint[] points = new FloatObjectPoint[n];
                for (int i = 0; i < n; i++) {
                    points[i] = new FloatObjectPoint(x[i], y[i], i < z.length ? z[i] : Double.NaN,
                            i < objects.length ? objects[i] : null);
                }
                // autoSort is false, so points keep the row order that chartMouseClicked relies on
                // for item indices.
                XYPolygonSeries xySeries = new XYPolygonSeries(data.getCategoryHeading(serie, n), false);
                for (FloatObjectPoint point : points) {
                    xySeries.add(point.getItem());
                    if (hasZ) {
                        // In Z mode the scale range comes from the points' Z values.
                        zRange.update(point.z);
                    }
                    count++;
                }
                // A density map is built only without Z, with the scale active and with at least
                // one point.
                if (!hasZ && isScaleActive() && n > 0) {
                    Map2D map = setDensity(points);
                    xySeries.addMap2D(map);
                    zRange.update(map.getRange());
                }
                dataset.addSeries(xySeries);
            }
            // The combined Z or density range sets the data range of scale axis 0.
            dataset.getScaleAxes().updateDataRange(0, zRange);
            setCount(count);
        }
        return dataset;
    }

    /**
     * Kernel density map of the points, with the density settings of the parameters.
     */
    public Map2D setDensity(FloatObjectPoint[] points) {
        // Bandwidth and other settings come from the chart parameters; the uniform flag comes from
        // isRenderingUniform.
        return new KernelDensity2D(points, new DensityParameters(parameters, isRenderingUniform()));
    }

    /**
     * A click on a point selects its objects (Ctrl adds them to the selection); a click elsewhere
     * clears the selection.
     */
    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        MouseEvent mouseEvent = event.getTrigger();
        // Only single clicks are handled; other click counts are ignored.
        if (mouseEvent.getClickCount() == 1) {
            mouseEvent.consume();
            ResultModel model = getResultModel();
            if (model != null) {
                ChartEntity entity = event.getEntity();
                Object[] objects = null;
                // Only point entities can select objects; clicks on any other entity clear the
                // selection.
                if (entity instanceof XYItemEntity && dataset != null) {
                    XYItemEntity item = (XYItemEntity) entity;
                    // The entity's series and item indices are looked up in the dataset field, so
                    // they must refer to the collection the plot was built from.
                    XYDataItem dataItem = dataset.getSeries(item.getSeriesIndex()).getDataItem(item.getItem());
                    // Items that are not XYObjectItem carry no source objects and clear the
                    // selection.
                    objects = dataItem instanceof XYObjectItem ? ((XYObjectItem) dataItem).getSources() : null;
                }
                if (objects != null) {
                    // With Ctrl down, the point's objects are added to the current selection
                    // instead of replacing it.
                    model.selectItem(objects, mouseEvent.isControlDown());
                } else {
                    model.selectItem(new Object[0]);
                }
            }
        }
    }
}
