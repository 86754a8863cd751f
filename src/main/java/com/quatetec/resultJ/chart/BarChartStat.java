/*
 * Builds a category chart of bars with error whiskers. getDataset groups each series of ResultData
 * by its distinct category values and asks Geometry for one StatItem per group under the current
 * stat mode. It stores each item's value and error as mean and standard deviation in a
 * DefaultStatisticalCategoryDataset, keyed by series title and category label. The same pass fills
 * the inherited property map with each series' raw groups and sums the item counts through
 * setCount. The nested renderer then draws every dataset cell as a clipped bar plus separately
 * styled upper and lower whiskers, in either plot orientation, using per-series strokes held in
 * two StrokeLists.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StatItem;
import com.quatetec.resultJ.StrokeLineColor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.renderer.category.StatisticalBarRenderer;
import org.jfree.chart.ui.GradientPaintTransformer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.StrokeList;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.statistics.DefaultStatisticalCategoryDataset;
import org.jfree.data.statistics.StatisticalCategoryDataset;

/**
 * Overrides the dataset, renderer and series-field hooks of BarChart; everything else is
 * inherited.
 */
public class BarChartStat extends BarChart implements Serializable {

    /**
     * Marked transient, so Java serialization does not write it and it is null on a deserialized
     * instance until assigned again.
     */
    public transient DefaultStatisticalCategoryDataset dataset;
    public static String[] FIELDS = {"BarStat","","Data","Category","Series","Grid","Criteria","Legend","Colors","","Stat"};
    public static String[] CHECKBOXES = {};
    public static boolean[] CHECKBOXES_DEFAULT = {};
    public static String ICON = "BarStat_icon";
    private static final long serialVersionUID = 1L;
    
    /**
     * Builds a chart with no Result attached, only its parameters.
     */
    public BarChartStat(Property parameters) {
        super(null, parameters);
    }

    public BarChartStat(Result result, Property parameters) {
        super(result, parameters);
    }
    
    /**
     * Passes this chart's result and parameters to a new BarChartStat, so the copy reads the same
     * data.
     */
    @Override
    public ResultChart duplicate() {
        return new BarChartStat(result, parameters);
    }
    
    /**
     * Series fields come in a fixed order: an automatic fill color, an automatic line color, then
     * two black strokes under the keys wUp and wDown; the integer given to each StrokeLineColor is
     * passed through as is.
     */
    @Override
    public SeriesField[] getSeriesFields() {
        ArrayList<SeriesField> list = new ArrayList<>();
        list.add(new SeriesField("color", new AutoColor()));
        list.add(new SeriesField("line", new StrokeLineColor(0, new AutoColor())));
        list.add(new SeriesField("wUp", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("wDown", new StrokeLineColor(-1, Color.BLACK)));
        return list.toArray(new SeriesField[0]);
    }
    
    /**
     * Each call builds a fresh renderer whose whisker stroke lists start empty, so per-series
     * strokes must be set on the returned object.
     */
    @Override
    public BarRenderer getRenderer() {
        return new SingleStatisticalBarRenderer();
    }

    /**
     * Rebuilds the statistical dataset from data, and parameters is passed unchanged to every
     * ResultData and Geometry call. The returned dataset holds one cell per series and category
     * label.
     */
    @Override
    public AbstractDataset getDataset(AbstractDataset dataset, ResultData data, Object parameters) {
        DefaultStatisticalCategoryDataset dataset2;
        // Reuse keeps the caller's dataset object, and clear empties it before refilling; any
        // other type, or null, gets a new dataset.
        if (dataset != null && dataset instanceof DefaultStatisticalCategoryDataset) {
            dataset2 = (DefaultStatisticalCategoryDataset) dataset;
            dataset2.clear();
        } else {
            dataset2 = new DefaultStatisticalCategoryDataset();
        }
        // The count is reset before the null check, so a call with null data returns an empty
        // dataset and a count of zero.
        setCount(0);
        if (data != null) {
            int count = 0;
            int method = getStatMode();
            // Computed once for all series and handed to every Geometry.getItem call below; it is
            // built from the column at index 2, which the loop also reads as the category.
            HashMap statMap = Geometry.getUniqueCount(method, data, 2, parameters);
            // Replaced on every call, so entries from an earlier rebuild never survive.
            property = new BarChart.CategoryProperty();
            for (Object item : data.series()) {
                Object[] category = data.getO(2, item, parameters);
                Object[] xValue = data.getO(1, item, parameters);
                Object[] yValue = data.getP(item, parameters);
                SeriesTitle seriesTitle = data.getCategoryHeading(item, category.length);
                // The inner loop runs once per distinct category value, not once per point; for
                // example, categories A, B, A, C give three bars for this series.
                Object[] uniqueCategory = ResultData.getUniqueObject(category);
                UniqueProperty uniqueProperty = new UniqueProperty();
                for (Object catItem : uniqueCategory) {
                    // subData[0] feeds the statistic and subData[1] is kept per label; how the
                    // points are split between them is decided inside getSubDataObject.
                    Object[][] subData = ResultData.getSubDataObject(catItem, category, xValue, yValue);
                    // The category's text form is what identifies the group when statMap is
                    // consulted.
                    StatItem statItem = Geometry.getItem(method, subData[0], catItem.toString(), statMap);
                    count += statItem.count;
                    String x = data.getLabelHeading(catItem);
                    uniqueProperty.add(x, subData[1]);
                    // Adds the mean first, then the error as the standard deviation, with the
                    // series title as row key and the label as column key. If two categories map
                    // to the same label, the later add replaces the earlier cell.
                    dataset2.add(statItem.value, statItem.error, seriesTitle, x);
                }
                // Stores this series' per-label raw groups under its title value.
                property.put(seriesTitle.value, uniqueProperty);
            }
            // Total of the StatItem counts over all series and categories.
            setCount(count);
        }
        return dataset2;
    }

    /**
     * As an inner, non-static class, each renderer is tied to the BarChartStat that created it. It
     * replaces the parent's bar and error drawing so that the whiskers above and below the mean
     * can use different strokes and colors.
     */
    public class SingleStatisticalBarRenderer extends StatisticalBarRenderer {

        /**
         * Upper bound in Java2D units on the whisker cap length; the cap is also limited to half
         * the bar thickness.
         */
        private final double errorWidth;
        /**
         * Indexed by series row, and only rows passed to the matching setter have a stroke stored.
         */
        private final StrokeList errorBarUpStroke;
        private final StrokeList errorBarDownStroke;

        public SingleStatisticalBarRenderer() {
            errorWidth = 10.0;
            errorBarUpStroke = new StrokeList();
            errorBarDownStroke = new StrokeList();
        }

        public void setErrorBarUpSeriesStroke(int series, Stroke stroke) {
            errorBarUpStroke.setStroke(series, stroke);
        }

        public Stroke getErrorBarUpSeriesStroke(int series) {
            return errorBarUpStroke.getStroke(series);
        }

        public void setErrorBarDownSeriesStroke(int series, Stroke stroke) {
            errorBarDownStroke.setStroke(series, stroke);
        }

        public Stroke getErrorBarDownSeriesStroke(int series) {
            return errorBarDownStroke.getStroke(series);
        }

        /**
         * With a horizontal plot the range axis runs across, so converted values are x positions
         * and the bars of a category are stacked down its band.
         */
        @Override
        protected void drawHorizontalItem(Graphics2D g2,
                CategoryItemRendererState state, Rectangle2D dataArea,
                CategoryPlot plot, CategoryAxis domainAxis,
                ValueAxis rangeAxis, StatisticalCategoryDataset dataset,
                int visibleRow, int row, int column) {
            RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();
            double rectY1 = domainAxis.getCategoryStart(column,
                    getColumnCount(), dataArea, domainAxisLocation);
            // A non-negative visible-series count from the state wins; otherwise every dataset row
            // is assumed visible.
            int seriesCount = 1;
            if (state.getVisibleSeriesCount() >= 0) {
                seriesCount = state.getVisibleSeriesCount();
            } else {
                seriesCount = getRowCount();
            }
            int categoryCount = getColumnCount();
            double rectHeight;
            // Bars of one category sit side by side, separated by an even share of the item
            // margin. Example: height 400, item margin 0.2, 4 categories and 3 series give a gap
            // of 400*0.2/(4*2) = 10, so visibleRow 2 starts 2*(barWidth+10) past the category
            // start.
            if (seriesCount > 1) {
                double seriesGap = dataArea.getHeight() * getItemMargin()
                        / (categoryCount * (seriesCount - 1));
                rectHeight = state.getBarWidth();
                rectY1 = rectY1 + visibleRow * (rectHeight + seriesGap);
            } else {
                rectHeight = state.getBarWidth();
                rectY1 = rectY1 + visibleRow * rectHeight;
            }
            // value == null is ok!
            Number value = dataset.getMeanValue(row, column);
            // A cell without a mean draws no bar, whisker or label and records no entity.
            if (value == null) {
                return;
            }
            double value0 = 0.0;
            double value1 = value.doubleValue();
            double minVal = getLowerClip();
            double maxVal = getUpperClip();
            // Picks the bar base and clamps the end to the clip range. For an all-negative range,
            // bars grow from the upper clip, and any mean at or above it is skipped. For a range
            // containing zero, the base is 0 and the mean is clamped into the range. For an
            // all-positive range, the base is the lower clip and any mean at or below it is
            // skipped; e.g. clips 2 and 10 with mean 15 give a bar from 2 to 10, while mean 1
            // draws nothing.
            if (maxVal <= 0.0) {
                if (value1 >= maxVal) {
                    return;
                }
                value0 = maxVal;
                if (value1 <= minVal) {
                    value1 = minVal;
                }
            } else {
                if (minVal <= 0.0) {
                    if (value1 >= maxVal) {
                        value1 = maxVal;
                    } else if (value1 <= minVal) {
                        value1 = minVal;
                    }
                } else {
                    if (value1 <= minVal) {
                        return;
                    }
                    value0 = getLowerClip();
                    if (value1 >= maxVal) {
                        value1 = maxVal;
                    }
                }
            }

            // The bar spans the two converted ends; min picks the left end whichever way the axis
            // is oriented.
            RectangleEdge edge = plot.getRangeAxisEdge();
            double x0 = rangeAxis.valueToJava2D(value0, dataArea, edge);
            double x1 = rangeAxis.valueToJava2D(value1, dataArea, edge);
            double rectX = Math.min(x1, x0);
            // Re-read here; it is the same thickness used for the offsets above.
            rectHeight = state.getBarWidth();
            double rectWidth = Math.abs(x1 - x0);
            Rectangle2D.Double bar = new Rectangle2D.Double(rectX, rectY1,
                    rectWidth, rectHeight);
            Paint itemPaint = getSeriesPaint(row);
            GradientPaintTransformer gpt = getGradientPaintTransformer();
            // When a transformer is set, a gradient paint is fitted to this bar's bounds.
            if (gpt != null && itemPaint instanceof GradientPaint) {
                GradientPaint gp = (GradientPaint) itemPaint;
                itemPaint = gpt.transform(gp, bar);
            }
            g2.setPaint(itemPaint);
            g2.fill(bar);
            // Outlines are skipped on bars 3 units thick or less.
            if (isDrawBarOutline() && state.getBarWidth() > 3) {
                Stroke stroke = getItemOutlineStroke(row, column);
                Paint paint = getItemOutlinePaint(row, column);
                if (stroke != null && paint != null) {
                    g2.setStroke(stroke);
                    g2.setPaint(paint);
                    g2.draw(bar);
                }
            }
            // STANDARD ERROR
            Number n = dataset.getStdDevValue(row, column);
            // Whiskers use the unclipped mean, so they may reach past a bar that was clamped.
            // Example: mean 5 with error 1.5 gives an upper whisker from 5 to 6.5 and a lower one
            // from 5 to 3.5, each converted to screen space.
            if (n != null) {
                double stdError = n.doubleValue();
                double yyl = rangeAxis.valueToJava2D(value.doubleValue() - stdError, dataArea, edge);
                double yyh = rangeAxis.valueToJava2D(value.doubleValue() + stdError, dataArea, edge);
                double yym = rangeAxis.valueToJava2D(value.doubleValue(), dataArea, edge);
                // Cap length, e.g. 10 for a bar 30 thick and 6 for one 12 thick.
                double wl = Math.min(errorWidth, rectHeight * 0.5);
                Stroke strokeUp = getErrorBarUpSeriesStroke(row);
                // Each half is drawn only when SeriesLabel.isStrokeActive accepts its stroke, so
                // either half can be hidden on its own; the paint comes from the stroke, with
                // black as the fallback.
                if (SeriesLabel.isStrokeActive(strokeUp)) {
                    g2.setStroke(strokeUp);
                    g2.setPaint(SeriesLabel.getStrokePaint(strokeUp, Color.BLACK));
                    // A line along the bar's center from the mean to the high end, then a cap
                    // across the bar at the high end.
                    g2.draw(new Line2D.Double(yym, rectY1 + rectHeight / 2, yyh, rectY1 + rectHeight / 2));
                    g2.draw(new Line2D.Double(yyh, rectY1 + rectHeight * 0.5 - wl / 2, yyh, rectY1 + rectHeight * 0.5 + wl / 2));
                }
                Stroke strokeDown = getErrorBarDownSeriesStroke(row);
                if (SeriesLabel.isStrokeActive(strokeDown)) {
                    g2.setStroke(strokeDown);
                    g2.setPaint(SeriesLabel.getStrokePaint(strokeDown, Color.BLACK));
                    g2.draw(new Line2D.Double(yym, rectY1 + rectHeight / 2, yyl, rectY1 + rectHeight / 2));
                    g2.draw(new Line2D.Double(yyl, rectY1 + rectHeight * 0.5 - wl / 2, yyl, rectY1 + rectHeight * 0.5 + wl / 2));
                }
            }
            CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
            // The last argument marks the item as negative, judged on the clamped end value rather
            // than the raw mean.
            if (generator != null && isItemLabelVisible(row, column)) {
                drawItemLabel(g2, dataset, row, column, plot, generator, bar,
                        (value1 < 0.0));
            }
            // An entity covering the bar's rectangle is recorded only when the state collects
            // entities.
            EntityCollection entities = state.getEntityCollection();
            if (entities != null) {
                addItemEntity(entities, dataset, row, column, bar);
            }
        }

        /**
         * Mirrors drawHorizontalItem with the axes swapped: bars step across the category band and
         * range values become y positions.
         */
        @Override
        protected void drawVerticalItem(Graphics2D g2, CategoryItemRendererState state,
                Rectangle2D dataArea, CategoryPlot plot, CategoryAxis domainAxis,
                ValueAxis rangeAxis, StatisticalCategoryDataset dataset,
                int visibleRow, int row, int column) {
            RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();
            double rectX = domainAxis.getCategoryStart(column, this.getColumnCount(), dataArea, domainAxisLocation);
            int seriesCount = 1;
            if (state.getVisibleSeriesCount() >= 0) {
                seriesCount = state.getVisibleSeriesCount();
            } else {
                seriesCount = this.getRowCount();
            }
            int categoryCount = this.getColumnCount();
            double rectWidth;
            // Same gap rule as the horizontal case, but based on the data area width.
            if (seriesCount > 1) {
                double seriesGap = dataArea.getWidth() * this.getItemMargin()
                        / (categoryCount * (seriesCount - 1));
                rectWidth = state.getBarWidth();
                rectX = rectX + visibleRow * (rectWidth + seriesGap);
            } else {
                rectWidth = state.getBarWidth();
                rectX = rectX + visibleRow * rectWidth;
            }

            // value == null is ok!
            Number value = dataset.getMeanValue(row, column);
            if (value == null) {
                return;
            }
            double value0 = 0.0;
            double value1 = value.doubleValue();
            double minVal = getLowerClip();
            double maxVal = getUpperClip();
            // Same three base and clip cases as the horizontal case.
            if (maxVal <= 0.0) {
                if (value1 >= maxVal) {
                    return;
                }
                value0 = maxVal;
                if (value1 <= minVal) {
                    value1 = minVal;
                }
            } else {
                if (minVal <= 0.0) {
                    if (value1 >= maxVal) {
                        value1 = maxVal;
                    } else if (value1 <= minVal) {
                        value1 = minVal;
                    }
                } else {
                    if (value1 <= minVal) {
                        return;
                    }
                    value0 = getLowerClip();
                    if (value1 >= maxVal) {
                        value1 = maxVal;
                    }
                }
            }
            RectangleEdge location = plot.getRangeAxisEdge();
            double y0 = rangeAxis.valueToJava2D(value0, dataArea, location);
            double y1 = rangeAxis.valueToJava2D(value1, dataArea, location);
            // On a normal vertical axis larger values map to smaller y, so min gives the bar's top
            // edge.
            double rectY = Math.min(y1, y0);
            rectWidth = state.getBarWidth();
            double rectHeight = Math.abs(y1 - y0);
            Rectangle2D.Double bar = new Rectangle2D.Double(rectX, rectY, rectWidth,
                    rectHeight);
            Paint itemPaint = getSeriesPaint(row);
            GradientPaintTransformer gpt = getGradientPaintTransformer();
            if (gpt != null && itemPaint instanceof GradientPaint) {
                GradientPaint gp = (GradientPaint) itemPaint;
                itemPaint = gpt.transform(gp, bar);
            }
            g2.setPaint(itemPaint);
            g2.fill(bar);
            if (isDrawBarOutline() && state.getBarWidth() > 3) {
                Stroke stroke = getItemOutlineStroke(row, column);
                Paint paint = getItemOutlinePaint(row, column);
                if (stroke != null && paint != null) {
                    g2.setStroke(stroke);
                    g2.setPaint(paint);
                    g2.draw(bar);
                }
            }
            // STANDARD ERROR
            Number n = dataset.getStdDevValue(row, column);
            if (n != null) {
                double stdError = n.doubleValue();
                double yyl = rangeAxis.valueToJava2D(value.doubleValue() - stdError, dataArea, location);
                double yyh = rangeAxis.valueToJava2D(value.doubleValue() + stdError, dataArea, location);
                double yym = rangeAxis.valueToJava2D(value.doubleValue(), dataArea, location);
                // Cap length is limited to half the bar width, as in the horizontal case.
                double wl = Math.min(errorWidth, rectWidth * 0.5);
                Stroke strokeUp = getErrorBarUpSeriesStroke(row);
                if (SeriesLabel.isStrokeActive(strokeUp)) {
                    g2.setPaint(SeriesLabel.getStrokePaint(strokeUp, Color.BLACK));
                    g2.setStroke(strokeUp);
                    // A vertical line through the bar's center from the mean to the high end, then
                    // a horizontal cap centered on it.
                    g2.draw(new Line2D.Double(rectX + rectWidth / 2, yym, rectX + rectWidth / 2, yyh));
                    g2.draw(new Line2D.Double(rectX + rectWidth / 2 - wl / 2, yyh, rectX + rectWidth / 2 + wl / 2, yyh));
                }
                Stroke strokeDown = getErrorBarDownSeriesStroke(row);
                if (SeriesLabel.isStrokeActive(strokeDown)) {
                    g2.setPaint(SeriesLabel.getStrokePaint(strokeDown, Color.BLACK));
                    g2.setStroke(strokeDown);
                    g2.draw(new Line2D.Double(rectX + rectWidth / 2, yym, rectX + rectWidth / 2, yyl));
                    g2.draw(new Line2D.Double(rectX + rectWidth / 2 - wl / 2, yyl, rectX + rectWidth / 2 + wl / 2, yyl));
                }
            }

            // Label and entity handling match the horizontal case.
            CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
            if (generator != null && isItemLabelVisible(row, column)) {
                drawItemLabel(g2, dataset, row, column, plot, generator, bar, (value1 < 0.0));
            }
            EntityCollection entities = state.getEntityCollection();
            if (entities != null) {
                addItemEntity(entities, dataset, row, column, bar);
            }
        }
    }
    
}
