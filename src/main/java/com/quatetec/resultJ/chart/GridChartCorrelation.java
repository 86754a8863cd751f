/*
 * Builds a grid that compares every pair of series from data column 0, where each cell holds a
 * test statistic computed between the two series' values. getDataset fills only the upper triangle
 * including the diagonal, puts NaN on the diagonal, and feeds the range of the off-diagonal values
 * to the first scale axis. The TEST_STAT parameter picks the statistic through
 * getCorrelationValue, which handles every code with the Mann-Whitney U test. Both axes are
 * labelled with the series.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleGridDataset;

import java.io.Serializable;

import org.apache.commons.math3.stat.inference.MannWhitneyUTest;

public class GridChartCorrelation extends GridChartScaled implements Serializable {

    private static final long serialVersionUID = 1L;
    public static String[] FIELDS = {
        "CorrelationPlot",
        "Data", "", "", "Series", "Grid", "Criteria", "",
        "Colors", "Lut",
        ""
    };

    public static String[] OPTIONS = {"Z bin#", "range"};
    public static String ICON = "CorrelationPlot";

    private int testStat;

    public GridChartCorrelation(Property p) {
        this(null, p);
    }

    public GridChartCorrelation(Result result, Property p) {
        super(result, p);
        // TEST_STAT defaults to 0, and any value reaches the default branch of
        // getCorrelationValue.
        testStat = p.getI("TEST_STAT", 0);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartCorrelation(getResult(), getParameters());
    }

    @Override
    public ResultData getResultData() {
        // Only the x field is requested, because each cell compares two series and needs no
        // further category.
        return resultModel != null ? resultModel.getResultData(xAxis, null, null, series, groups, filter) : null;
    }

    @Override
    public String getLabelXAxis() {
        return this.series.toString();
    }

    @Override
    public String getLabelYAxis() {
        return this.series.toString();
    }

    @Override
    public GridDataset getDataset(ResultData data, Object inc) {
        ScaleGridDataset dataset = getScaleDataset(getDataset());
        setCount(0);
        if (data != null) {
            int c = 0;
            double[][] values;
            Object[][] parents;
            Object[] series = data.series();
            values = new double[series.length][];
            parents = new Object[series.length][];
            for (int i = 0; i < series.length; i++) {
                values[i] = data.getD(0, series[i], inc);
                parents[i] = data.getP(series[i], inc);
            }
            Range range = new Range();
            for (int i = 0; i < series.length; i++) {
                // j starts at i, so each unordered pair is computed once. For 3 series this gives
                // pairs (0,1), (0,2) and (1,2) plus 3 NaN diagonal cells, 6 cells in all.
                for (int j = i; j < series.length; j++) {
                    if (i != j) {
                        double value = getCorrelationValue(testStat, values[i], values[j]);
                        dataset.addValue(value,
                                Property.toString(series[i]),
                                Property.toString(series[j]));
                        // Only real pair values widen the range, so the NaN diagonal does not
                        // affect the scale.
                        range.update(value);
                    } else {
                        dataset.addValue(Double.NaN,
                                Property.toString(series[i]),
                                Property.toString(series[j]));
                    }
                }
            }
            dataset.getScaleAxes().updateDataRange(0, range);
            setCount(c);
        }
        return dataset;
    }
    
    public static double getCorrelationValue(int stat, double[] values1, double[] values2) {
        switch(stat) {
            default:
                MannWhitneyUTest u = new MannWhitneyUTest();
                try {
                    // Returns the asymptotic p-value of the Mann-Whitney U test from Commons Math,
                    // which compares the two samples by rank.
                    return u.mannWhitneyUTest(values1, values2);
                } catch (Exception ex) {
                    // Any failure, such as an empty sample, is reported and the cell becomes NaN.
                    RJ.showError("ResulTestStat.MannWhitneyUTest:" + ex, ex);
                }
                return Double.NaN;
        }
    }
}
