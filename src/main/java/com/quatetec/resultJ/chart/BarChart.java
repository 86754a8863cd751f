/*
 * Draws a category bar chart from a ResultData. getChart rebuilds the dataset through getDataset,
 * then puts it in a CategoryPlot with a category axis titled from column 2, a number axis titled
 * from column 1 and the renderer from getRenderer. While it fills the dataset, getDataset also
 * rebuilds the property map, which goes from series title value to bar label to the objects under
 * that bar. chartMouseClicked reads that map to turn a clicked bar into a selection on the
 * ResultModel. Since property is transient and set only by getDataset, a click before any dataset
 * finds it null and clears the selection.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StrokeLineColor;

import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.AbstractDataset;

/**
 * Bar chart of the data (column 1) per category (column 2), one bar per series in each category.
 * Subclasses fill the dataset and keep, per series and category, the objects behind each bar so a
 * click selects them.
 */
public class BarChart extends ResultChart implements Serializable {

    public static String[] FIELDS = {"Bar", "", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String[] CHECKBOXES = {};
    public static boolean[] CHECKBOXES_DEFAULT = {};
    public static String ICON = "Bar_icon";
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is not serialized; getChart rebuilds it.
     */
    public transient AbstractDataset dataset;
    /**
     * Objects behind each bar, by series value then category label.
     */
    protected transient CategoryProperty property;

    public BarChart(Property parameters) {
        this(null, parameters);
    }

    public BarChart(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new BarChart(result, parameters);
    }

    @Override
    public JFreeChart getChart(ResultData data, Object filter) {
        // In multi-chart mode the previous dataset is never reused, so each chart gets a fresh
        // DefaultCategoryDataset; otherwise the existing one is cleared and refilled in place.
        dataset = getDataset(multiChart ? null : dataset, data, filter);
        CategoryAxis domainAxis = new CategoryAxis(getLabelAxis(2));
        NumberAxis rangeAxis = new NumberAxis(getLabelAxis(1));
        CategoryPlot plot = new CategoryPlot((CategoryDataset) dataset, domainAxis, rangeAxis, getRenderer());
        plot.setOrientation(orientation);
        // The final true makes JFreeChart build a legend for the series.
        JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartUtils.applyCurrentTheme(chart);
        return chart;
    }

    @Override
    public ResultData getResultData() {
        // Null when no result model is attached, which leaves getChart with null data and an empty
        // dataset.
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    /**
     * getChart calls this for every new chart, so an override changes how all bars are drawn.
     */
    public BarRenderer getRenderer() {
        return new BarRenderer();
    }

    /**
     * One bar per series and category: the sum of the numeric values of the category, or the
     * number of its rows when none is numeric.
     */
    public AbstractDataset getDataset(AbstractDataset dataset, ResultData data, Object filter) {
        DefaultCategoryDataset bars;
        // Only a DefaultCategoryDataset can be reused; null or any other dataset type is replaced
        // by a new one.
        if (dataset instanceof DefaultCategoryDataset) {
            bars = (DefaultCategoryDataset) dataset;
            bars.clear();
        } else {
            bars = new DefaultCategoryDataset();
        }
        // Reset first so the count reads zero when data is null.
        setCount(0);
        if (data != null) {
            int count = 0;
            // A new map on every call, so a click never finds objects from an earlier dataset.
            property = new CategoryProperty();
            for (Object serie : data.series()) {
                Object[] category = data.getO(2, serie, filter);
                Object[] values = data.getO(1, serie, filter);
                Object[] objects = data.getP(serie, filter);
                SeriesTitle title = data.getCategoryHeading(serie, values.length);
                UniqueProperty bar = new UniqueProperty();
                // For each distinct category value of the series, sub[0] holds that category's
                // values and sub[1] the matching objects.
                for (Object cat : ResultData.getUniqueObject(category)) {
                    Object[][] sub = ResultData.getSubDataObject(cat, category, values, objects);
                    double[] numbers = Geometry.removeNullValues(Property.toDouble(sub[0]));
                    String label = data.getLabelHeading(cat);
                    bar.add(label, sub[1]);
                    // Values 1.5, 2 and 4 give a bar of 7.5; a category of four rows whose values
                    // leave no number after removeNullValues gets a bar of 4, the row count.
                    bars.addValue(numbers.length > 0 ? Geometry.sum(numbers) : sub[0].length, title, label);
                    // Counts rows rather than numbers, so rows without a usable number still add
                    // to the total.
                    count += sub[0].length;
                }
                // Keyed by title.value, the same key chartMouseClicked derives from the row key;
                // two series with an equal title value leave only the later bar map.
                property.put(title.value, bar);
            }
            setCount(count);
        }
        return bars;
    }

    @Override
    public SeriesField[] getSeriesFields() {
        ArrayList<SeriesField> list = new ArrayList<>();
        list.add(new SeriesField("color", new AutoColor()));
        list.add(new SeriesField("line", new StrokeLineColor(0, new AutoColor())));
        return list.toArray(new SeriesField[0]);
    }

    @Override
    public void updateSeriesColor(JFreeChart chart) {
        // A renderer that is not a BarRenderer is left untouched.
        if (chart != null && chart.getCategoryPlot().getRenderer() instanceof BarRenderer) {
            BarRenderer renderer = (BarRenderer) chart.getCategoryPlot().getRenderer();
            for (SeriesLabel serie : getSeries()) {
                renderer.setSeriesPaint(serie.getIndex(), serie.getColor());
                renderer.setSeriesOutlineStroke(serie.getIndex(), serie.getOptionStroke("line"));
                renderer.setSeriesOutlinePaint(serie.getIndex(), serie.getOptionPaint("line"));
                // Inactive series are hidden rather than removed, so the other series keep their
                // indices.
                renderer.setSeriesVisible(serie.getIndex(), serie.isActive());
            }
        }
    }

    /**
     * A click on a bar selects its objects; Ctrl adds them to the selection. A click elsewhere
     * clears the selection.
     */
    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        MouseEvent mouseEvent = event.getTrigger();
        // Only single clicks are handled; a double click is neither consumed nor acted on.
        if (mouseEvent.getClickCount() == 1) {
            mouseEvent.consume();
            ResultModel model = getResultModel();
            if (model != null) {
                ChartEntity entity = event.getEntity();
                Object[] objects = null;
                if (entity instanceof CategoryItemEntity && property != null) {
                    CategoryItemEntity item = (CategoryItemEntity) entity;
                    Comparable row = item.getRowKey();
                    // Row keys are the SeriesTitle objects added in getDataset, so their value is
                    // used to match the map key; any other key is looked up as it is.
                    UniqueProperty bars = property.get(row instanceof SeriesTitle ? ((SeriesTitle) row).value : row);
                    // Column keys are the label strings given to addValue, so toString returns the
                    // key used in bar.add.
                    objects = bars != null ? bars.get(item.getColumnKey().toString()) : null;
                }
                if (objects != null) {
                    // With Ctrl held the bar's objects are added to the current selection instead
                    // of replacing it.
                    model.selectItem(objects, mouseEvent.isControlDown());
                } else {
                    // A click outside a bar, or on a bar with no recorded objects, clears the
                    // selection with an empty array.
                    model.selectItem(new Object[0]);
                }
            }
        }
    }

    /**
     * Objects behind the bars of each series, keyed by the series value.
     */
    public static class CategoryProperty extends HashMap<Object, UniqueProperty> {

        private static final long serialVersionUID = 1L;
    }
}
