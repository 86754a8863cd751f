/*
 * Edits one set of types through a form of mode, colour mode, bin and seed fields, and a
 * three-column table of title, criterion and colour backed by the types model. setParameters fills
 * the form and table from a Property, and getParameters writes them back under the same keys. The
 * TITLE, CRITERIUM and COLOR arrays are kept in row order, so index i of each belongs to type i.
 * refreshControls enables the fields of the selected mode only while the panel is on, and any
 * change of the mode combo triggers a refresh. setAutoTextField feeds property names to the
 * completing fields.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Page of a MultiTypePanel defining one set of types: its name, the property or criteria that
 * decide the type of each item, and the title and colour of every type.
 * <p>
 * Settings, as read by TypeParameters: TYPE_MODE, COLOR_MODE, BIN_PROPERTY, BIN_MIN/BIN_MAX,
 * SEED_PROPERTY, SEED_PATH, SEED_THRESHOLD, and one entry per type in TITLE, CRITERIUM and COLOR.
 */
public class TypePanel extends AbstractPanel {

    /**
     * Delimiters handed to the criterion editor's AutoTextField, while the two property fields get
     * an empty array instead.
     */
    private static final Character[] CRITERIA_DELIMITERS = {' ', '<', '>', '=', '&', '|', '(', ')', '!', '+', '-', '*', '/'};

    private final JComboBox<String> cbMode;
    private final JComboBox<String> cbColorMode;
    private final AutoTextField tBinProperty;
    private final JTextField tBinRange;
    private final AutoTextField tSeedProperty;
    private final JTextField tSeedPath;
    private final JTextField tSeedThreshold;
    private final AutoTextField tCriteriumEditor;
    /**
     * Column 0 holds the title, column 1 the criterion text and column 2 a Color object, and every
     * read and write in this class uses these indexes.
     */
    private final DefaultTableModel types;
    private final JTable table;
    private final JButton bAdd;
    private final JButton bRemove;
    /**
     * Null until setMainColor is called, and while it is null addType gives the first row a
     * generated hue instead.
     */
    private Color mainColor;

    public TypePanel(ParentPanel parent) {
        super(parent);
        setLayout(new BorderLayout());
        cbMode = new JComboBox<>(TypeParameters.TYPE_MODE_SEED);
        cbMode.setUI(new MicrobeJComboBoxUI());
        cbMode.addActionListener(e -> refreshControls());
        cbColorMode = new JComboBox<>(TypeParameters.COLOR_MODE);
        cbColorMode.setUI(new MicrobeJComboBoxUI());
        tBinProperty = new AutoTextField();
        tBinRange = new JTextField("0-max");
        tSeedProperty = new AutoTextField();
        tSeedPath = new JTextField();
        tSeedThreshold = new JTextField();
        for (JTextField field : new JTextField[]{tBinProperty, tBinRange, tSeedProperty, tSeedPath, tSeedThreshold}) {
            field.setUI(new MicrobeJTextUI());
        }
        // GridLayout fills its cells row by row, four cells per row, so the order of the add calls
        // decides where each label and field lands.
        JPanel options = new JPanel(new GridLayout(3, 4, 4, 2));
        options.add(new JLabel("Mode:"));
        options.add(cbMode);
        options.add(new JLabel("Color:"));
        options.add(cbColorMode);
        options.add(new JLabel("Bin property:"));
        options.add(tBinProperty);
        options.add(new JLabel("Bin range:"));
        options.add(tBinRange);
        options.add(new JLabel("Seed property:"));
        options.add(tSeedProperty);
        options.add(tSeedPath);
        options.add(tSeedThreshold);
        add(options, BorderLayout.NORTH);

        types = new DefaultTableModel(new Object[]{"Type", "Criterium", "Color"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Title and criterion are edited in place, while the colour changes only through
                // the chooser opened by a click.
                return column < 2;
            }
        };
        table = new JTable(types);
        tCriteriumEditor = new AutoTextField();
        tCriteriumEditor.set(new ArrayList<>(), CRITERIA_DELIMITERS);
        // The criterion column edits through the completing field, so the property names given to
        // setAutoTextField are offered while typing.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tCriteriumEditor));
        table.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
                // The colour is shown as the cell background with empty text, and a cell that
                // holds no Color shows white.
                Component c = super.getTableCellRendererComponent(t, "", selected, focus, row, column);
                c.setBackground(value instanceof Color ? (Color) value : Color.WHITE);
                return c;
            }
        });
        // A click on the colour of a type picks a new one.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // The isEnabled test keeps a switched-off panel from opening the chooser.
                if (row >= 0 && table.columnAtPoint(e.getPoint()) == 2 && table.isEnabled()) {
                    Color c = JColorChooser.showDialog(TypePanel.this, "Type Color", (Color) types.getValueAt(row, 2));
                    // showDialog returns null on cancel, which keeps the old colour.
                    if (c != null) {
                        types.setValueAt(c, row, 2);
                    }
                }
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        bAdd = new JButton("+");
        bAdd.setUI(new MicrobeJButtonUI());
        // The default title counts from the current rows: with two rows, the new one is named Type
        // 3.
        bAdd.addActionListener(e -> addType("Type " + (types.getRowCount() + 1), ""));
        bRemove = new JButton("-");
        bRemove.setUI(new MicrobeJButtonUI());
        bRemove.addActionListener(e -> {
            int row = table.getSelectedRow();
            // Nothing is removed when no row is selected.
            if (row >= 0) {
                types.removeRow(row);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        buttons.add(bAdd);
        buttons.add(bRemove);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * A new type takes the main colour when it is the first one, else a hue of its own.
     */
    private void addType(String title, String criterium) {
        int row = types.getRowCount();
        // Hues step by 0.17 and wrap: row 0 without a main colour gets hue 0, row 2 gets 0.34, and
        // row 6 gets about 0.02.
        Color color = (row == 0 && mainColor != null) ? mainColor : Color.getHSBColor((row * 0.17f) % 1f, 0.8f, 0.9f);
        types.addRow(new Object[]{title, criterium, color});
    }

    /**
     * Offers the given property names for completion in the property field.
     */
    public void setAutoTextField(ArrayList<String> properties) {
        tBinProperty.set(properties, new Character[0]);
        tSeedProperty.set(properties, new Character[0]);
        tCriteriumEditor.set(properties, CRITERIA_DELIMITERS);
    }

    /**
     * Colour given to the first type of a new set.
     */
    public void setMainColor(Color color) {
        this.mainColor = color;
    }

    @Override
    public void setParameters(Property parameters) {
        // A null Property is replaced by an empty one, so every key below falls back to its
        // default.
        Property p = (parameters != null) ? parameters : new Property();
        super.setParameters(p);
        setSelectedIndex(cbMode, p.getI("TYPE_MODE", 0));
        setSelectedIndex(cbColorMode, p.getI("COLOR_MODE", TypeParameters.COLOR_MODE_DEFAULT));
        tBinProperty.setText(p.getS("BIN_PROPERTY", ""));
        tBinRange.setText(p.getRange("BIN_MIN", "BIN_MAX", "0", "max"));
        tSeedProperty.setText(p.getS("SEED_PROPERTY", ""));
        tSeedPath.setText(p.getS("SEED_PATH", ""));
        tSeedThreshold.setText(p.getS("SEED_THRESHOLD", ""));
        String[] titles = (String[]) p.get("TITLE", new String[0]);
        String[] criteria = Criteria.toString(Criteria.toArray(p.get("CRITERIUM", new String[0])));
        Color[] colors = (Color[]) p.get("COLOR", new Color[0]);
        // The table is emptied first so rows never pile up across calls, and so addType sees row 0
        // for the first title and may use the main colour.
        types.setRowCount(0);
        // The titles decide the row count: a missing criterion becomes empty, and a missing or
        // null colour keeps the one addType chose.
        for (int i = 0; i < titles.length; i++) {
            addType(titles[i], (i < criteria.length) ? criteria[i] : "");
            if (i < colors.length && colors[i] != null) {
                types.setValueAt(colors[i], i, 2);
            }
        }
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        Property p = super.getParameters(parameters, level);
        // A cell still being edited is committed to the model first, or else its typed text would
        // not be read below.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        p.set("TYPE_MODE", cbMode.getSelectedIndex());
        p.set("COLOR_MODE", cbColorMode.getSelectedIndex());
        p.set("BIN_PROPERTY", tBinProperty.getText());
        p.setRange("BIN_MIN", "BIN_MAX", tBinRange.getText());
        p.set("SEED_PROPERTY", tSeedProperty.getText());
        p.set("SEED_PATH", tSeedPath.getText());
        // SEED_THRESHOLD is written only when the text is numeric, so an empty or non-numeric
        // field sets nothing here.
        if (Property.isNumeric(tSeedThreshold.getText())) {
            p.set("SEED_THRESHOLD", Property.toDouble(tSeedThreshold.getText()));
        }
        int n = types.getRowCount();
        String[] titles = new String[n];
        String[] criteria = new String[n];
        Color[] colors = new Color[n];
        for (int i = 0; i < n; i++) {
            titles[i] = String.valueOf(types.getValueAt(i, 0));
            criteria[i] = String.valueOf(types.getValueAt(i, 1));
            colors[i] = (Color) types.getValueAt(i, 2);
        }
        p.set("TITLE", titles);
        p.set("CRITERIUM", criteria);
        p.set("COLOR", colors);
        return p;
    }

    /**
     * The bin fields serve the Bin mode, the seed fields the Seed mode; the criteria of the types
     * serve the Criteria mode.
     */
    @Override
    public void refreshControls(boolean on, boolean parents) {
        super.refreshControls(on, parents);
        // isOn is read after the superclass has refreshed, and when it is false every control, the
        // table and both buttons are disabled.
        boolean active = isOn();
        int mode = cbMode.getSelectedIndex();
        cbMode.setEnabled(active);
        cbColorMode.setEnabled(active);
        // Mode indexes 1 and 2 select the bin and seed fields, and with any other index both
        // groups stay off.
        tBinProperty.setEnabled(active && mode == 1);
        tBinRange.setEnabled(active && mode == 1);
        tSeedProperty.setEnabled(active && mode == 2);
        tSeedPath.setEnabled(active && mode == 2);
        tSeedThreshold.setEnabled(active && mode == 2);
        table.setEnabled(active);
        bAdd.setEnabled(active);
        bRemove.setEnabled(active);
    }
}
