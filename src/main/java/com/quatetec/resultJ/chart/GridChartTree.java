/*
 * Builds a score grid like GridChartScore. When there are more than two items, they are ordered by
 * an AbstractTree built from them, and the tree is attached to the dataset's range axis for
 * GridChartScaled.getChart to draw. The filled dataset is also stored in the data under the given
 * context.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AbstractTree;
import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleRangeTreeGridDataset;
import com.quatetec.resultJ.Scorable;

import java.io.Serializable;

/**
 * Grid of the items ordered by their clustering tree, drawn beside the grid.
 */
public class GridChartTree extends GridChartScaled implements Serializable {

    public static String[] FIELDS = {"TreePlot", "Data", "", "", "Series", "Grid", "Criteria", "", "", "Lut"};
    public static String ICON = "TreePlot_icon";
    public static final int CATEGORY = 7;
    private static final long serialVersionUID = 1L;

    public GridChartTree(Property parameters) {
        this(null, parameters);
    }

    public GridChartTree(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartTree(getResult(), getParameters());
    }

    @Override
    public GridDataset getDataset(ResultData data, Object context) {
        setCount(0);
        if (data == null) {
            // Without data the last dataset, or an empty scaled one, is returned and the count
            // stays zero.
            return getDataset();
        }
        ScaleRangeTreeGridDataset dataset = new ScaleRangeTreeGridDataset(getListOfScaleAxes());
        Scorable[] items = data.getScorable(0, context);
        // With two items or fewer no tree is built, the items keep their order and the tree
        // annotation gets a ratio of 0.
        if (items.length > 2) {
            AbstractTree tree = new AbstractTree(items);
            // The tree's order replaces the input order, so setScores fills rows and columns in
            // tree order.
            items = tree.getScorableItems();
            dataset.setRangeAxisTree(tree);
        } else {
            dataset.setRangeAnnotationRatio(0);
        }
        GridChartScore.setScores(dataset, items);
        setCount(items.length);
        // Stores the dataset in the data under this context after it is complete.
        data.setDataset(context, dataset);
        return dataset;
    }
}
