package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.JComboBoxIconRenderer;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.PanelTree;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChartField;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.ResultTestStat;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Chart tool of the result window: a chart type chosen among the registered charts
 * (RJ.getCharts), a heading picked in the model's headings for each field the type labels (X
 * axis, Y axis, Z axis or category, series, grid), the criteria the rows must fit and, for a box
 * plot, the test of its p-values. Its button builds the chart from these parameters and shows it
 * in its own window.
 */
public class ResultChartPanel extends PanelTree {

    /**
     * The fields of a chart type (ResultChartField.getFieldLabel) the tool picks, and the
     * parameter each is stored under: the headings of the axes, series and groups, the criteria
     * text and the test whose p-values a box plot shows (an index in
     * ResultTestStat.STATISTIC_TEST_NAME). Field 0 is the chart's name.
     */
    private static final int[] FIELDS = { 0, 1, 2, 3, 4, 5, 6, 18 };
    /**
     * KEYS[i] is the parameter key of field FIELDS[i]; the two arrays must keep the same length
     * and order. Index 0 is the chart type combo, so KEYS[0] is never stored and the loops over
     * fields start at 1.
     */
    private static final String[] KEYS = { "", "X_AXIS", "Y_AXIS", "Z_AXIS", "SERIE", "GROUP", "FILTER", "PVALUE" };

    private final Result result;
    private final JComboBox<ResultChartField> chartType = new JComboBox<>();
    private final JButton displaySubPanel = new JButton();
    private final JLabel[] labels = new JLabel[KEYS.length];
    /**
     * fields[0] stays null; chartType takes its place in the first row.
     */
    private final JComponent[] fields = new JComponent[KEYS.length];

    public ResultChartPanel(Result result, boolean active) {
        super(active);
        this.result = result;
        for (Class chart : RJ.getCharts()) {
            chartType.addItem(new ResultChartField(chart));
        }
        chartType.setRenderer(new JComboBoxIconRenderer());
        chartType.setUI(new MicrobeJComboBoxUI());
        // A new type first gets its menus, then shows only the fields it labels.
        chartType.addActionListener(e -> {
            setComboBoxMenu();
            refreshControls();
        });
        displaySubPanel.setIcon(RJ.getIcon("sub_panel_mini"));
        displaySubPanel.setToolTipText("Shows the chart");
        displaySubPanel.setUI(new MicrobeJButtonUI());
        // The parameters are read at the click, so only the fields visible for the current type
        // are passed on.
        displaySubPanel.addActionListener(e -> result.addPanel(ResultSubPanel.getResultSubPanel(result, getParameters())));
        // Only the first label is fixed; refreshControls sets the others from the chart type.
        labels[0] = new JLabel("Chart:");
        for (int i = 1; i < KEYS.length; i++) {
            labels[i] = new JLabel();
            // The control depends on the key: free text for the criteria, the test list for
            // PVALUE, a heading menu for the rest.
            if ("FILTER".equals(KEYS[i])) {
                fields[i] = new JTextField();
                ((JTextField) fields[i]).setUI(new MicrobeJTextUI());
            } else if ("PVALUE".equals(KEYS[i])) {
                fields[i] = new JComboBox<>(ResultTestStat.STATISTIC_TEST_NAME);
                ((JComboBox) fields[i]).setUI(new MicrobeJComboBoxUI());
            } else {
                fields[i] = new JComboBoxMenu();
                ((JComboBox) fields[i]).setSelectedItem("*none*");
            }
        }
        // The layout needs every label and field built first.
        initComponents();
        setComboBoxMenu();
        refreshControls();
    }

    /**
     * Lays out the pickers as the statistical test panel does: a label of 50 pixels and a field
     * of 159 in each row, the chart type and its button in the first.
     */
    private void initComponents() {
        JPanel jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        GroupLayout layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(layout);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addGap(5, 5, 5);
        for (int i = 0; i < KEYS.length; i++) {
            // Row 0 holds the chart type instead of fields[0].
            JComponent field = i > 0 ? fields[i] : chartType;
            labels[i].setFont(new Font("Tahoma", 0, 10));
            field.setFont(new Font("Tahoma", 0, 10));
            labelColumn.addComponent(labels[i], GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE);
            // Every row is 20 pixels high, with 2 pixels between rows.
            GroupLayout.ParallelGroup row = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labels[i], GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(field, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE);
            if (i == 0) {
                row.addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE);
            }
            rows.addGroup(row).addGap(2, 2, 2);
            if (i > 0) {
                fieldColumn.addComponent(field, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE);
            }
        }
        // The first row matches the width of the other fields: 137 + 2 + 20 = 159.
        fieldColumn.addGroup(layout.createSequentialGroup()
                .addComponent(chartType, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));
        layout.setHorizontalGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(labelColumn).addGap(4, 4, 4)
                .addGroup(fieldColumn).addContainerGap());
        layout.setVerticalGroup(rows.addContainerGap());
        setLayout(new BorderLayout());
        add(jPanel1, BorderLayout.NORTH);
    }

    /**
     * Fills the heading pickers with the model's object menu, with "*none*" as the empty choice;
     * the Y axis of a profile chart (CATEGORY 4 or 5) reads profiles, so it gets the menu of the
     * model's profiles (getDemoMenu), as ResultProfilePanel and ResultTreePanel give their data
     * picker the menu of the values they read.
     */
    public final void setComboBoxMenu() {
        ResultChartField chart = (ResultChartField) chartType.getSelectedItem();
        // With no chart type selected, every picker gets the object menu.
        boolean profile = chart != null && (chart.isCategory(4) || chart.isCategory(5));
        for (int i = 1; i < KEYS.length; i++) {
            if (fields[i] instanceof JComboBoxMenu) {
                ((JComboBoxMenu) fields[i]).setMenuPopup(profile && "Y_AXIS".equals(KEYS[i])
                        ? result.getModel().getDemoMenu() : result.getModel().getObjectMenu("*none*"));
            }
        }
    }

    @Override
    public void updatePanel() {
        // Menus are rebuilt only while the tool is active.
        if (isActive() && result != null) {
            setComboBoxMenu();
        }
    }

    /**
     * Shows the fields the chart type labels, under its labels.
     */
    @Override
    public final void refreshControls() {
        ResultChartField chart = (ResultChartField) chartType.getSelectedItem();
        for (int i = 1; i < KEYS.length; i++) {
            // An empty label hides both the label and its field; with no chart type, every row is
            // hidden.
            String label = chart != null ? chart.getFieldLabel(FIELDS[i]) : "";
            labels[i].setText(label + ":");
            labels[i].setVisible(!label.isEmpty());
            fields[i].setVisible(!label.isEmpty());
        }
        // A chart can only be built once a type is selected.
        displaySubPanel.setEnabled(chart != null);
    }

    /**
     * The parameters of the chart: its class, and the heading or criteria of each field its type
     * labels, under the keys ResultChart reads.
     */
    @Override
    public Property getParameters() {
        Property pm = new Property();
        ResultChartField chart = (ResultChartField) chartType.getSelectedItem();
        // "*none*" is stored when no type is selected.
        pm.set("CLASS_NAME", chart != null ? chart.getID() : "*none*");
        for (int i = 1; i < KEYS.length; i++) {
            // Hidden fields are skipped, so a type gets no parameter for a field it does not
            // label.
            if (fields[i].isVisible()) {
                if (fields[i] instanceof JComboBoxMenu) {
                    // A heading menu stores the label of its item, PVALUE the index of its test,
                    // and FILTER its text.
                    pm.set(KEYS[i], getLabel(getComboBoxSelectedItem((JComboBox) fields[i])));
                } else if (fields[i] instanceof JComboBox) {
                    pm.set(KEYS[i], ((JComboBox) fields[i]).getSelectedIndex());
                } else {
                    pm.set(KEYS[i], ((JTextField) fields[i]).getText());
                }
            }
        }
        return pm;
    }

    @Override
    public String getIcon() {
        return "graph_mini";
    }

    @Override
    public String getTipLabel() {
        return "Chart(s)";
    }
}
