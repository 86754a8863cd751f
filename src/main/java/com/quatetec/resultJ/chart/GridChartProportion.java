/*
 * Builds a grid of proportions: for each series, the share of its objects that falls in each
 * category of column 1. When column 2 has more than one distinct value, the share is taken for
 * each category and subcategory pair instead. Cells become columns keyed by a representative
 * Scorable, and series become rows, ordered by an AbstractTree when there are more than two
 * series. Each cell shows its Ratio read in the mode named by the RATIO parameter, and the range
 * of those values sets the first scale axis. The built dataset is stored back on the data under
 * the inc key.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.GridDataset;
import com.quatetec.resultJ.NumberArray;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Ratio;
import com.quatetec.resultJ.RatioArray;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ScaleRangeTreeGridDataset;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.AbstractTree;

import java.io.Serializable;
import java.util.ArrayList;

public class GridChartProportion extends GridChartScaled implements Serializable {

    public static final int CATEGORY = 2;
    public static String ICON = "ShapeRatio_plot";
    public static String[] FIELDS = {
        "ShapeRatio",
        "Data", "Category", "SubCat.", "Series", "Grid", "Criteria", "",
        "", "Lut", "", "", "", "", "", "", "", "Mode"
    };

    /**
     * The RATIO mode string is used as the scale axis label and passed to Ratio.getInfo for each
     * cell; it defaults to "Ratio".
     */
    public final String rMode;
    /**
     * Passed to the dataset as its precision; defaults to 2.
     */
    public int precision;

    public GridChartProportion(Property p) {
        this(null, p);
    }

    public GridChartProportion(Result result, Property p) {
        super(result, p);
        rMode = p.getS("RATIO", "Ratio");
        precision = p.getI("RATIO_PRECISION", 2);
    }

    @Override
    public ResultChart duplicate() {
        return new GridChartProportion(getResult(), getParameters());
    }

    @Override
    public String getLabelYAxis() {
        return this.series.toString();
    }

    @Override
    public ResultData getResultData() {
        return resultModel != null ? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter) : null;
    }

    @Override
    public String getLabelScaleAxis(int axis) {
        return rMode;
    }

    @Override
    public GridDataset getDataset(ResultData data, Object inc) {
        setCount(0);
        if (data != null) {
            ScaleRangeTreeGridDataset dataset = new ScaleRangeTreeGridDataset(getListOfScaleAxes());
            dataset.setPrecision(precision);
            // Unique categories are taken over all series together, so every series is laid out on
            // the same cell grid even if it lacks some categories.
            Object[] objs0 = data.getO(1, "all", "all");
            Object[] objs1 = data.getO(2, "all", "all");
            Object[] objs0u = ResultData.getUniqueObject(objs0);
            Object[] objs1u = ResultData.getUniqueObject(objs1);
            // With 3 categories and 2 subcategories there are 6 cells; a single subcategory value,
            // or none, gives one cell per category.
            int count = objs1u.length > 1 ? objs0u.length * objs1u.length : objs0u.length;
            Object[] series = data.series();
            Ratio[][] ratios = new Ratio[series.length][count];
            Object[][][] nobjs = new Object[count][series.length][];
            int[] nc = new int[count];
            for (int i = 0; i < series.length; i++) {
                Object[] values = data.getO(0, series[i], inc);
                Object[] objs0p = data.getO(1, series[i], inc);
                Object[] objs1p = data.getO(2, series[i], inc);
                for (int j = 0; j < objs0u.length; j++) {
                    // g2 is taken from this series' values using its column-1 keys, and g3 from
                    // its column-2 values using the same keys, so g4 below can split g2 again with
                    // g3 as keys.
                    Object[] g2 = ResultData.getSubData(objs0u[j], objs0p, values);
                    if (objs1u.length > 1) {
                        Object[] g3 = ResultData.getSubData(objs0u[j], objs0p, objs1p);
                        for (int k = 0; k < objs1u.length; k++) {
                            // Cells are laid out category-major: category 1 with subcategory 1 of
                            // 2 gives cell 1*2+1 = 3.
                            int l = j * objs1u.length + k;
                            Object[] g4 = ResultData.getSubData(objs1u[k], g3, g2);
                            nobjs[l][i] = g4;
                            // nc sums each cell's objects over all series, so a cell counts as
                            // empty only when no series has objects there.
                            nc[l] += g4.length;
                            // Each ratio is built from the cell's object count and the series'
                            // total value count, for example 4 of 20.
                            ratios[i][l] = new Ratio(g4.length, values.length);
                        }
                    } else {
                        nobjs[j][i] = g2;
                        nc[j] += g2.length;
                        ratios[i][j] = new Ratio(g2.length, values.length);
                    }
                }
            }
            // remove empty objs
            if (objs1u.length > 1) {
                int cnc = 0;
                for (int i = 0; i < nc.length; i++) {
                    if (nc[i] > 0) {
                        cnc++;
                    }
                }
                Object[][][] nobjs2 = new Object[cnc][series.length][];
                for (int i = 0, j = 0; i < count; i++) {
                    if (nc[i] > 0) {
                        nobjs2[j++] = nobjs[i];
                    }
                }
                Ratio[][] rat2 = new Ratio[series.length][];
                for (int i = 0; i < ratios.length; i++) {
                    rat2[i] = new Ratio[cnc];
                    for (int j = 0, k = 0; j < ratios[i].length; j++) {
                        if (nc[j] > 0) {
                            rat2[i][k++] = ratios[i][j];
                        }
                    }
                }
                count = cnc;
                nobjs = nobjs2;
                ratios = rat2;
            }
            Scorable[] scorables = new Scorable[count];
            for (int i = 0; i < count; i++) {
                ArrayList<Scorable> sa = new ArrayList<Scorable>();
                for (int j = 0; j < series.length; j++) {
                    if (nobjs[i][j] != null) {
                        for (Object o : nobjs[i][j]) {
                            sa.add(ResultData.toScorable(o));
                        }
                    }
                }
                Scorable[] sc = sa.toArray(new Scorable[0]);
                Scorable s = getFirstNotNullScorable(sc);
                // The first non-null Scorable builds the cell's key from all of the cell's
                // objects; a cell with no objects gets null and is skipped when values are set.
                scorables[i] = s != null ? s.getItem(0, sc) : null;
            }
            RatioArray[] nparents = new RatioArray[series.length];
            for (int i = 0; i < nparents.length; i++) {
                nparents[i] = new RatioArray(ratios[i]);
                // Each row keeps its series as parent, which later becomes the row key.
                nparents[i].setParent(series[i]);
            }
            // With more than two series, the rows are replaced by the RatioArray items of the
            // tree, in tree order, and the tree is handed to the dataset for the range axis.
            if (series.length > 2) {
                AbstractTree t = new AbstractTree(nparents);
                ArrayList<RatioArray> ra = new ArrayList<RatioArray>();
                for (Scorable s : t.getScorableItems()) {
                    if (s instanceof RatioArray) {
                        ra.add((RatioArray)s);
                    }
                }
                nparents = ra.toArray(new RatioArray[0]);
                dataset.setRangeAxisTree(t);
            }
            Range range = new Range();
            for (NumberArray ai : nparents) {
                Object np = ai.getParent();
                // A row whose parent is not Comparable cannot serve as a row key and is left out.
                if (np instanceof Comparable) {
                    for (int i = 0 ; i < scorables.length; i++) {
                        if (scorables[i] != null) {
                            Number r = ai.get(i);
                            if (r != null) {
                                // A Ratio is read in rMode; any other number is used as its float
                                // value.
                                double n = r instanceof Ratio ? ((Ratio)r).getInfo(rMode) : r.floatValue();
                                dataset.setValue(n, (Comparable)np, scorables[i]);
                                range.update(n);
                            }
                        }
                    }
                }
            }
            dataset.getScaleAxes().updateDataRange(0, range);
            dataset.setDomainDrawableRatio(0.7);
            // With two or fewer rows no tree was built, and the range annotation ratio is set to
            // 0.
            if (nparents.length <= 2) {
                dataset.setRangeAnnotationRatio(0);
            }
            data.setDataset(inc, dataset);
            return dataset;
        }
        // Without data, the dataset returned by getDataset() is used and the count stays at zero.
        return getDataset();
    }
    
    /**
     * Returns the first non-null element, or null for a null array or one that holds only nulls.
     */
    public static Scorable getFirstNotNullScorable(Scorable[] s) {
        if (s != null) {
            for (Scorable sc : s) {
                if ((sc != null) && (sc instanceof Scorable)) {
                    return (Scorable)sc;
                }
            }
        }
        return null;
    }
    
}
