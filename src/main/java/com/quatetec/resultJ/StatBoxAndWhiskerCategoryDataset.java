package com.quatetec.resultJ;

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
        throw new UnsupportedOperationException("gap: StatBoxAndWhiskerCategoryDataset.setStat");
    }
}
