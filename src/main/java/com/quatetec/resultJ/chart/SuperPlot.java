/*
 * Builds a superplot: a box-and-whisker chart that shows each replicate's values pooled across
 * series alongside the per-series statistics. getDataset first collects the unique replicate
 * values and computes one pooled item per replicate. When there are several series, it then builds
 * one item per series and replicate and links each one to its pooled item as parent. With a single
 * series, only the pooled items are plotted. getRenderer supplies the SuperPlotRenderer that draws
 * these items, and getSeriesFields defines the styling slots offered for each series.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.BoxAndWhiskerDataItem;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.ShapePointColor;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.StrokeLineColor;
import com.quatetec.resultJ.SuperPlotRenderer;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

public class SuperPlot extends BoxAndWhisker implements Serializable {
    public static String[] FIELDS = {"SuperPlot", "", "Data", "Category", "Replicate", "Grid", "Criteria", "Legend", "Colors", "", "", "", "", "", "", "", "", "", "p-Value"};
    public static String[] CHECKBOXES = {"LogAxis", "GridSeries"};
    /**
     * Matched by index with CHECKBOXES, so both LogAxis and GridSeries start unchecked.
     */
    public static boolean[] CHECKBOXES_DEFAULT = {false, false};
    public static String ICON = "superplot_icon";
    private static final long serialVersionUID = 1L;

    public SuperPlot(Property p) {
        this(null, p);
    }

    public SuperPlot(Result source, Property p) {
        super(source, p, 4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BoxAndWhiskerRenderer getRenderer() {
        return new SuperPlotRenderer();
    }

	/* (non-Javadoc)
     * @see com.quatetec.resultJ.chart.BoxAndWhisker#duplicate()
	 */

    @Override
    public ResultChart duplicate() {
        return new SuperPlot(result, parameters);
    }

	/* (non-Javadoc)
     * @see com.quatetec.resultJ.chart.BoxAndWhisker#getDefaultAlpha()
	 */

    @Override
    public int getDefaultAlpha() {
        return 100;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SeriesField[] getSeriesFields() {
        ArrayList<SeriesField> list = new ArrayList<SeriesField>();
        list.add(new SeriesField("color", new AutoColor()));
        list.add(new SeriesField("violin", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("whisker", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("mean", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("shape", new ShapePointColor(0, new AutoColor(100))));
        list.add(new SeriesField("median", new ShapePointColor(2, new AutoColor())));
        return list.toArray(new SeriesField[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DefaultBoxAndWhiskerCategoryDataset getDataset(DefaultBoxAndWhiskerCategoryDataset dataset, ResultData data, Object filter) {
        // A reused dataset is cleared so items from an earlier filter do not linger; a
        // caller-supplied dataset that is not a StatBoxAndWhiskerCategoryDataset never receives
        // the p-value statistics applied at the end.
        if (dataset != null) {
            dataset.clear();
        } else {
            dataset = new StatBoxAndWhiskerCategoryDataset();
        }
        setCount(0);
        if (data != null) {
            int nb = 0;
            // unique replicate values
            Object[] otmp = data.getO(2, "all", isActive("GridSeries") ? "all" : filter);
            Object[] oItem = ResultData.getUniqueObject(otmp);
            // pooled item per replicate, used as parent
            Map<String, BoxAndWhiskerItem> mapMeans = new HashMap<String, BoxAndWhiskerItem>();
            // Pooled items are keyed by the replicate value's text, so two values with equal text
            // share one entry, the later replacing the earlier; a value whose getItem returns null
            // gets no entry and its per-series items get a null parent.
            for (Object filterVal : oItem) {
                Object[] val = data.getO(1, "all", filter, 2, filterVal);
                BoxAndWhiskerItem item = getItem(val, null);
                if (item != null) {
                    mapMeans.put(filterVal.toString(), item);
                }
            }
            // With series A and B and replicates r1 and r2, up to four items are added, each with
            // the series heading as row key and the replicate text as column key; nb adds up the
            // size of every sub-array, including those whose item is dropped.
            if (data.seriesCount() > 1) {
                for (Object series : data.series()) {
                    Object[] objs = data.getO(2, series, filter);
                    Object[] s = data.getO(1, series, filter);
                    SeriesTitle title = data.getCategoryHeading(series, s.length);
                    // replicate
                    for (Object filterVal : oItem) {
                        Object[] val = ResultData.getSubData(filterVal, objs, s);
                        nb += val.length;
                        BoxAndWhiskerItem item = getItem(val, null);
                        // Only a BoxAndWhiskerDataItem can hold the parent link, so other item
                        // types returned by getItem are not plotted.
                        if (item != null && item instanceof BoxAndWhiskerDataItem) {
                            ((BoxAndWhiskerDataItem) item).setParent(mapMeans.get(filterVal.toString()));
                            dataset.add(item, title, filterVal.toString());
                        }
                    }
                }
            } else {
                // HashMap key order is unspecified, so reversing it gives no sorted replicate
                // order; nb is not increased on this path, so the count is set back to 0.
                ArrayList<String> listSerie = new ArrayList<String>(mapMeans.keySet());
                Collections.reverse(listSerie);
                for (String serie : listSerie) {
                    dataset.add(mapMeans.get(serie), "", serie);
                }
            }
            setCount(nb);
            if (dataset instanceof StatBoxAndWhiskerCategoryDataset) {
                // Statistics are attached only when a non-zero pvalue is configured, with the
                // second argument fixed at 0.
                if (pvalue != 0) {
                    ((StatBoxAndWhiskerCategoryDataset) dataset).setStat(pvalue, 0, pvalue_significance, pvalueMode);
                }
            }
        }
        return dataset;
    }
}
