/*
 * Builds a square grid of similarity scores. getDataset turns every column-0 value of every series
 * into a Scorable tagged with its series. setScores then writes the score of each ordered pair of
 * items into a scaled grid dataset and widens the scale axis to the scores' range. GridChartTree
 * calls setScores too, on its own tree-ordered items.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;
import com.quatetec.resultJ.Scorable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Grid of the similarity scores between the items of the series.
 */
public class GridChartScore extends GridChartScaled implements Serializable {

    public static String[] FIELDS = {"ScorePlot", "Data", "", "", "Series", "Grid", "Criteria", "", "", "Lut"};
    public static String ICON = "ScorePlot_icon";
    public static final int CATEGORY = 7;
    private static final long serialVersionUID = 1L;

    public GridChartScore(Property parameters) {
        this(null, parameters);
    }

    public GridChartScore(Result result, Property parameters) {
        super(result, parameters);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartScore(getResult(), getParameters());
    }

    @Override
    public GridDataset getDataset(ResultData data, Object context) {
        // Passing null makes getScaleDataset return a new dataset on this chart's scale axes.
        ScaleGridDataset dataset = getScaleDataset(null);
        setCount(0);
        if (data != null) {
            ArrayList<Scorable> items = new ArrayList<>();
            for (Object serie : data.series()) {
                for (Object value : data.getO(0, serie, context)) {
                    // Values that give no Scorable are skipped and not counted.
                    Scorable item = ResultData.toScorable(value);
                    if (item != null) {
                        // The series is stored on the item so each grid key carries where it came
                        // from.
                        item.setSeries(serie);
                        items.add(item);
                    }
                }
            }
            setScores(dataset, items.toArray(new Scorable[0]));
            // The count is the number of items; n items fill n by n cells.
            setCount(items.size());
        }
        return dataset;
    }

    /**
     * The score of every pair of items, items keying both the rows and the columns; the scale
     * axis takes the range of the scores.
     */
    static void setScores(ScaleGridDataset dataset, Scorable[] items) {
        Range range = new Range();
        for (Scorable a : items) {
            for (Scorable b : items) {
                // Both orders are scored, and each item is scored against itself, so 3 items give
                // 9 scores.
                double score = a.getScore(0, b).value;
                // Item a keys the row and item b keys the column.
                dataset.setValue(score, a, b);
                range.update(score);
            }
        }
        // Scale axis 0 takes the data range of all scores, so the colour scale spans them.
        dataset.getScaleAxes().updateDataRange(0, range);
    }
}
