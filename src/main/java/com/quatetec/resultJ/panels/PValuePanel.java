/*
 * Builds a panel with three controls for a chart's p-value settings and a table of the p-values
 * found in its charts. The controls start from the chart parameters, clamped to valid indexes. Any
 * change sends all three values to setStat, which stores them, copies them onto a BoxAndWhisker
 * chart, rebuilds the charts and refills the table. The table lists one row for each category pair
 * that has a p-value.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.BoxAndWhiskerDataItem;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultTestStat;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.chart.BoxAndWhisker;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.plot.CategoryPlot;

/**
 * Tab of the chart display window that edits the p-value annotations of the chart: the test
 * between the categories (PVALUE), the significance level (PVALUE_MIN) and how the p-values are
 * shown (PVALUE_MODE), with the table of the p-values of the charts.
 */
public class PValuePanel extends JPanel {

    public static final String[] MODE_NAME = { "stars", "p-value", "significant stars" };
    private static final String[] HEADER = { "Chart", "Series", "a", "b", "p-value", "Label" };

    private final ResultChart chart;
    private final MicrobeJTable table = new MicrobeJTable(new DefaultTableModel(new Object[0][], HEADER));

    public PValuePanel(ResultChart chart) {
        super(new BorderLayout());
        this.chart = chart;
        setName("p-Value");
        Property parameters = chart.getParameters();
        MicrobeJComboBox<String> test = new MicrobeJComboBox<>();
        test.setModel(new DefaultComboBoxModel<>(ResultTestStat.STATISTIC_TEST_NAME));
        // The index is clamped, so a stored value outside the test list selects the first or last
        // test instead of failing.
        test.setSelectedIndex(Math.max(0, Math.min(parameters.getI("PVALUE", 0), ResultTestStat.STATISTIC_TEST_NAME.length - 1)));
        MicrobeJTextField significance = new MicrobeJTextField(Double.toString(parameters.getD("PVALUE_MIN", 0.05)));
        MicrobeJComboBox<String> mode = new MicrobeJComboBox<>();
        mode.setModel(new DefaultComboBoxModel<>(MODE_NAME));
        // The same clamp applies to the three modes: PVALUE_MODE 5 selects index 2 (significant
        // stars), and -1 selects index 0.
        mode.setSelectedIndex(Math.max(0, Math.min(parameters.getI("PVALUE_MODE", 0), MODE_NAME.length - 1)));
        Runnable update = () -> {
            double min = Property.toDouble(significance.getText());
            // Significance text that parses to NaN falls back to 0.05, while any other number,
            // even one outside 0 to 1, is kept.
            setStat(test.getSelectedIndex(), Double.isNaN(min) ? 0.05 : min, mode.getSelectedIndex());
        };
        // All three controls share one update, so each change writes the test, the significance
        // and the mode together.
        test.addActionListener(e -> update.run());
        significance.addActionListener(e -> update.run());
        mode.addActionListener(e -> update.run());
        JPanel controls = new JPanel(new GridLayout(0, 2, 4, 2));
        controls.add(new JLabel("Test:"));
        controls.add(test);
        controls.add(new JLabel("Significance:"));
        controls.add(significance);
        controls.add(new JLabel("Show:"));
        controls.add(mode);
        add(controls, BorderLayout.NORTH);
        MicrobeJScrollPane scroll = new MicrobeJScrollPane();
        scroll.setViewportView(table);
        add(scroll, BorderLayout.CENTER);
        // The table is filled once here from the charts as they stand, and later fills come from
        // setStat.
        refreshTable();
    }

    /**
     * Sets the test, significance and mode of the chart, rebuilds its charts and shows their
     * p-values.
     */
    public void setStat(int test, double significance, int mode) {
        Property parameters = chart.getParameters();
        parameters.set("PVALUE", test);
        parameters.set("PVALUE_MIN", significance);
        parameters.set("PVALUE_MODE", mode);
        // A BoxAndWhisker chart also keeps the three settings in its own fields, so they are set
        // here alongside the parameters.
        if (chart instanceof BoxAndWhisker) {
            ((BoxAndWhisker) chart).pvalue = test;
            ((BoxAndWhisker) chart).pvalue_significance = significance;
            ((BoxAndWhisker) chart).pvalueMode = mode;
        }
        // The charts are rebuilt before the display update and the table refill, so both follow
        // the new settings.
        chart.getCharts(true);
        chart.updateDisplay();
        refreshTable();
    }

    /**
     * One row per pair of categories of each series of each chart that holds p-values.
     */
    public final void refreshTable() {
        // Rows are gathered first and then replace the whole table at once, so charts without
        // p-values leave the table empty.
        ArrayList<Object[]> rows = new ArrayList<>();
        for (ResultChart.Chart c : chart.getCharts(false)) {
            // Only category plots backed by a StatBoxAndWhiskerCategoryDataset can hold p-values,
            // and other plots add no rows.
            if (c.getPlot() instanceof CategoryPlot && ((CategoryPlot) c.getPlot()).getDataset() instanceof StatBoxAndWhiskerCategoryDataset) {
                StatBoxAndWhiskerCategoryDataset dataset = (StatBoxAndWhiskerCategoryDataset) ((CategoryPlot) c.getPlot()).getDataset();
                for (int row = 0; row < dataset.getRowCount(); row++) {
                    for (int i = 0; i < dataset.getColumnCount(); i++) {
                        BoxAndWhiskerDataItem item = dataset.getDataItem(row, i);
                        // j starts after i, so each pair is looked up once: with three categories
                        // the pairs are (0,1), (0,2) and (1,2). A null item skips all of its
                        // pairs.
                        for (int j = i + 1; item != null && j < dataset.getColumnCount(); j++) {
                            PValue p = item.getPValue(dataset.getColumnKey(i), dataset.getColumnKey(j));
                            // Pairs with no p-value are left out.
                            if (p != null) {
                                rows.add(new Object[] { c.getGroupTitle(), dataset.getRowKey(row), dataset.getColumnKey(i),
                                        dataset.getColumnKey(j), p.getValue(), p.getLabel() });
                            }
                        }
                    }
                }
            }
        }
        ((DefaultTableModel) table.getModel()).setDataVector(rows.toArray(new Object[0][]), HEADER);
    }
}
