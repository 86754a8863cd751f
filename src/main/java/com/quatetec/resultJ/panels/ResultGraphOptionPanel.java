/*
 * Builds a grid of label and control pairs from a chart type's field descriptions and keeps them
 * in three parallel lists (keys, controls, defaults) that setParameters and getParameters walk
 * index by index. setControls must run first, since it clears and rebuilds those lists and any
 * values set before it are dropped. setParameters pushes stored values into the controls with
 * silent raised, so loading fires no events. Later user edits go through fire, which sends every
 * listener an ActionEvent whose command is the parameter key. getParameters reads the values back:
 * a boolean for a toggle, text for a field, an index for STAT_MODE and the item text for other
 * combo boxes.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultChartField;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Options tab of the chart display window: the options of the chart type given to setControls.
 * Each change is reported to the action listeners, which read getParameters.
 * <p>
 * The checkboxes of the chart type (CHECKBOXES) are stored as CHECKBOX_1, CHECKBOX_2 ..., its
 * options (OPTIONS) as OPTION_1, OPTION_2 ..., the statistic of a chart with a "Stat" field as
 * STAT_MODE and the LUT of a chart with a "Lut" field as SCALE_LUT.
 */
public class ResultGraphOptionPanel extends JPanel {

    /**
     * When false, every control is created disabled, so the panel only shows the values.
     */
    private final boolean active;
    private final ArrayList<ActionListener> listeners = new ArrayList<>();
    /**
     * The controls by their parameter key, with their default values.
     */
    private final ArrayList<String> keys = new ArrayList<>();
    private final ArrayList<JComponent> controls = new ArrayList<>();
    private final ArrayList<String> defaults = new ArrayList<>();
    /**
     * True only while setParameters writes values, so those programmatic changes reach no
     * listener.
     */
    private boolean silent;

    /**
     * Indexes passed to ResultChartField.getFieldLabel; a non-empty label there means the chart
     * type has a LUT or statistic picker.
     */
    private static final int FIELD_LUT = 9;
    private static final int FIELD_STAT = 10;

    public ResultGraphOptionPanel(boolean active) {
        this.active = active;
        setLayout(new GridLayout(0, 2, 4, 2));
    }

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the controls of the given chart type.
     */
    public void setControls(String chart) {
        // The components and the three lists are cleared together so that the same index keeps
        // pointing at the same key, control and default.
        removeAll();
        keys.clear();
        controls.clear();
        defaults.clear();
        // A null, empty or "*none*" chart leaves the panel empty, and getParameters then returns
        // an empty Property.
        if (chart != null && !chart.isEmpty() && !"*none*".equals(chart)) {
            ResultChartField field = new ResultChartField(chart);
            for (int i = 0; i < field.getDisplayLabels().length; i++) {
                if (!field.getDisplayLabel(i).isEmpty()) {
                    MicrobeJCheckBox box = new MicrobeJCheckBox();
                    box.setText(field.getDisplayLabel(i));
                    // Keys follow the label's position plus one, so empty labels leave gaps:
                    // labels "A", "", "B" give CHECKBOX_1 and CHECKBOX_3. A box defaults to
                    // checked only when its display value is "1".
                    add("CHECKBOX_" + (i + 1), box, "1".equals(field.getDisplayValue(i)) ? "true" : "false", "");
                }
            }
            for (int i = 0; i < field.getOptionLabels().length; i++) {
                if (!field.getOptionLabel(i).isEmpty()) {
                    add("OPTION_" + (i + 1), new MicrobeJTextField(), field.getOptionValue(i), field.getOptionLabel(i));
                }
            }
            if (!field.getFieldLabel(FIELD_STAT).isEmpty()) {
                MicrobeJComboBox<String> stat = new MicrobeJComboBox<>();
                stat.setModel(new DefaultComboBoxModel<>(Geometry.STATISTIC_NAME));
                // The default "1" is an index into STATISTIC_NAME, matching getParameters, which
                // stores STAT_MODE as the selected index.
                add("STAT_MODE", stat, "1", field.getFieldLabel(FIELD_STAT));
            }
            if (!field.getFieldLabel(FIELD_LUT).isEmpty()) {
                MicrobeJComboBox<String> lut = new MicrobeJComboBox<>();
                lut.setModel(new DefaultComboBoxModel<>(ResultChart.LUT_NAME));
                add("SCALE_LUT", lut, ResultChart.LUT_NAME.length > 0 ? ResultChart.LUT_NAME[0] : "", field.getFieldLabel(FIELD_LUT));
            }
        }
        // Needed because the components are swapped after the panel may already be on display.
        revalidate();
        repaint();
    }

    public void setParameters(Property parameters) {
        silent = true;
        for (int i = 0; i < keys.size(); i++) {
            JComponent control = controls.get(i);
            // For STAT_MODE the text is parsed as an index and clamped into range: with five
            // names, "9" selects index 4 and "-2" index 0. The STAT_MODE branch must stay ahead of
            // the general combo box branch, which selects by item instead.
            String value = parameters.getS(keys.get(i), defaults.get(i));
            if (control instanceof JToggleButton) {
                ((JToggleButton) control).setSelected(parameters.getB(keys.get(i), "true".equals(defaults.get(i))));
            } else if (control instanceof JTextField) {
                ((JTextField) control).setText(value);
            } else if (control instanceof JComboBox && "STAT_MODE".equals(keys.get(i))) {
                ((JComboBox<?>) control).setSelectedIndex(Math.max(0, Math.min(Property.toInt(value), Geometry.STATISTIC_NAME.length - 1)));
            } else if (control instanceof JComboBox) {
                ((JComboBox<?>) control).setSelectedItem(value);
            }
        }
        silent = false;
    }

    public Property getParameters() {
        Property parameters = new Property();
        for (int i = 0; i < keys.size(); i++) {
            JComponent control = controls.get(i);
            if (control instanceof JToggleButton) {
                parameters.set(keys.get(i), ((JToggleButton) control).isSelected());
            } else if (control instanceof JTextField) {
                parameters.set(keys.get(i), ((JTextField) control).getText());
            } else if (control instanceof JComboBox && "STAT_MODE".equals(keys.get(i))) {
                // STAT_MODE is stored as a number, while SCALE_LUT below is stored as the LUT's
                // name.
                parameters.set(keys.get(i), ((JComboBox<?>) control).getSelectedIndex());
            } else if (control instanceof JComboBox) {
                // With nothing selected, String.valueOf stores the text "null".
                parameters.set(keys.get(i), String.valueOf(((JComboBox<?>) control).getSelectedItem()));
            }
        }
        return parameters;
    }

    /**
     * Adds a control with its label (none for a checkbox, which shows its own) and reports its
     * changes to the listeners.
     */
    private void add(String key, JComponent control, String defaultValue, String label) {
        // Appended together so the parallel lists stay aligned.
        keys.add(key);
        controls.add(control);
        defaults.add(defaultValue);
        control.setFont(new Font("Tahoma", Font.PLAIN, 10));
        control.setEnabled(active);
        JLabel text = new JLabel(label);
        text.setFont(new Font("Tahoma", Font.PLAIN, 10));
        // The label and then the control fill the two grid columns, one row per option.
        add(text);
        add(control);
        if (control instanceof JTextField) {
            ((JTextField) control).addActionListener(e -> fire(key));
            // A text field reports on Enter and again on focus loss, so a single edit can reach
            // the listeners twice.
            control.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    fire(key);
                }
            });
        } else if (control instanceof JToggleButton) {
            ((JToggleButton) control).addActionListener(e -> fire(key));
        } else if (control instanceof JComboBox) {
            ((JComboBox<?>) control).addActionListener(e -> fire(key));
        }
    }

    private void fire(String key) {
        if (silent) {
            return;
        }
        // The command string is the parameter key, so a listener can tell which option changed.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key);
        for (ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }
}
