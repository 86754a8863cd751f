package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;

import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

/**
 * Box and whisker dataset whose items can carry the p-values of a statistical test between the
 * categories of a row.
 */
public class StatBoxAndWhiskerCategoryDataset extends DefaultBoxAndWhiskerCategoryDataset {

    private static final long serialVersionUID = 1L;

    public StatBoxAndWhiskerCategoryDataset() {
        super();
    }

    /**
     * The item at (row, column) when it holds its data values; null otherwise.
     */
    public BoxAndWhiskerDataItem getDataItem(int row, int column) {
        BoxAndWhiskerItem item = getItem(row, column);
        // Items added as plain BoxAndWhiskerItem give null and are skipped by setStat.
        return item instanceof BoxAndWhiskerDataItem ? (BoxAndWhiskerDataItem) item : null;
    }

    /**
     * The largest maximum regular value over all the items; NaN when there is none.
     */
    public double getMaxRegularValue() {
        double max = Double.NaN;
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                Number value = getMaxRegularValue(row, column);
                // The first non-null value seeds the maximum.
                if (value != null && (Double.isNaN(max) || value.doubleValue() > max)) {
                    max = value.doubleValue();
                }
            }
        }
        return max;
    }

    /**
     * Runs the test of index stat between every pair of categories of the row and stores the
     * p-values, labelled by the significance levels and shown in the given mode, in the items.
     */
    public void setStat(int stat, int row, double significance, int mode) {
        for (int i = 0; i < getColumnCount(); i++) {
            BoxAndWhiskerDataItem a = getDataItem(row, i);
            // Each pair of columns is tested once and stored on the left item. The loop stops at
            // once for an item without values.
            for (int j = i + 1; a != null && j < getColumnCount(); j++) {
                BoxAndWhiskerDataItem b = getDataItem(row, j);
                if (b != null) {
                    double p = getPValue(stat, a.getValues(), b.getValues());
                    a.setPValue(getColumnKey(i), getColumnKey(j), new PValue(p, getLabel(p, significance, mode),
                            Color.BLACK, new BasicStroke(1), mode != 2 || p < significance));
                }
            }
        }
    }

    /**
     * The p-value of the test (an index in ResultTestStat.STATISTIC_TEST_NAME) between two sets of
     * values, as ResultTestStat.getTestValues gives it; NaN for a test that gives none or that fails.
     */
    public static double getPValue(int stat, double[] a, double[] b) {
        try {
            for (ObjectLabel label : ResultTestStat.getTestValues(stat, 0, new Variable("a", a), new Variable("b", b), null, 0, 0.05, 2)) {
                // The first "p-value" label with a numeric value is used.
                if ("p-value".equals(label.label) && label.value instanceof Number) {
                    return ((Number) label.value).doubleValue();
                }
            }
        } catch (RuntimeException e) {
        }
        return Double.NaN;
    }

    /**
     * Mode 1 shows the p-value; the other modes show stars for the significance levels (below
     * significance, a tenth and a hundredth of it) and "ns" above it, mode 2 hiding the "ns".
     */
    public static String getLabel(double p, double significance, int mode) {
        if (mode == 1) {
            return "p=" + RJ.d2s(p, 4);
        }
        // With significance 0.05: p < 0.0005 gives "***", p < 0.005 gives "**", p < 0.05 gives
        // "*".
        return p < significance / 100 ? "***" : p < significance / 10 ? "**" : p < significance ? "*" : "ns";
    }
}
