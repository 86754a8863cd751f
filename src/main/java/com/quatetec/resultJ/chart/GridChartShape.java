/*
 * Builds a grid with one row per series and one column per category, or per category and
 * sub-category pair when column 2 has more than one distinct value. Cells match rows by comparing
 * label headings, not raw values. A filled cell holds what the first matching Scorable's getItem
 * returns for all matching Scorables. The count is the number of items placed in filled cells.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.Scorable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Grid of the mean shapes per category, one row per series.
 */
public class GridChartShape extends GridChartScaled implements Serializable {

    public static String[] FIELDS = {"ShapePlot", "Shape", "Category", "SubCat.", "Series", "Grid", "Criteria", "", "", "Lut"};
    public static String ICON = "ShapePlot_icon";
    public static final int CATEGORY = 2;
    private static final long serialVersionUID = 1L;

    public GridChartShape(Property parameters) {
        this(null, parameters);
    }

    public GridChartShape(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartShape(getResult(), getParameters());
    }

    @Override
    public GridDataset getDataset(ResultData data, Object context) {
        setCount(0);
        GridDataset dataset = new GridDataset();
        if (data != null) {
            // Taken over all series, so every row is tested against the same columns.
            Object[] categories = ResultData.getUniqueObject(data.getO(1, "all", context));
            Object[] subCategories = ResultData.getUniqueObject(data.getO(2, "all", context));
            // With at most one sub-category it is ignored, and a one-element array holding null
            // makes the inner loop run once per category.
            boolean hasSub = subCategories.length > 1;
            int count = 0;
            for (Object serie : data.series()) {
                Object[] shapes = data.getO(0, serie, context);
                Object[] cats = data.getO(1, serie, context);
                Object[] subs = data.getO(2, serie, context);
                // The row key is the series heading as a string.
                String row = data.getCategoryHeading(serie, shapes.length).toString();
                for (Object cat : categories) {
                    for (Object sub : hasSub ? subCategories : new Object[] { null }) {
                        ArrayList<Scorable> items = new ArrayList<>();
                        for (int i = 0; i < shapes.length; i++) {
                            Scorable item = ResultData.toScorable(shapes[i]);
                            // Every cell scans all shapes of the series, so two values with the
                            // same label heading fall into the same cell.
                            if (item != null && data.getLabelHeading(cat).equals(data.getLabelHeading(cats[i]))
                                    && (!hasSub || data.getLabelHeading(sub).equals(data.getLabelHeading(subs[i])))) {
                                items.add(item);
                            }
                        }
                        // A cell with no matching item gets no value.
                        if (!items.isEmpty()) {
                            Scorable[] array = items.toArray(new Scorable[0]);
                            // Category "A" with sub-category "x" gives the column "A x"; without
                            // sub-categories it is just "A".
                            String column = data.getLabelHeading(cat) + (hasSub ? " " + data.getLabelHeading(sub) : "");
                            // The first item computes the cell value from the whole group of
                            // items.
                            dataset.setValue(array[0].getItem(0, array), row, column);
                            count += array.length;
                        }
                    }
                }
            }
            setCount(count);
        }
        return dataset;
    }
}
