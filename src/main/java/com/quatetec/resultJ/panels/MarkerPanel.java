package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab of the chart display window that edits the markers (lines and zones) drawn on the chart.
 * A marker is a line at a value of the X or Y axis, with its width and colour; Add draws it on
 * every chart.
 */
public class MarkerPanel extends JPanel {

    private static final String[] AXIS_NAME = { "X axis", "Y axis" };

    public MarkerPanel(ResultChart chart) {
        super(new GridLayout(0, 2, 4, 2));
        setName("Markers");
        MicrobeJComboBox<String> axis = new MicrobeJComboBox<>();
        axis.setModel(new DefaultComboBoxModel<>(AXIS_NAME));
        MicrobeJTextField value = new MicrobeJTextField("0");
        MicrobeJTextField width = new MicrobeJTextField("1");
        ColorSelector color = new ColorSelector();
        color.setColor(Color.GRAY);
        MicrobeJButton add = new MicrobeJButton();
        add.setText("Add");
        add.addActionListener(e -> {
            double v = Property.toDouble(value.getText());
            // Nothing is added when there is no chart or when the value parses to NaN.
            if (chart != null && !Double.isNaN(v)) {
                // Width is at least 1, even for zero or negative input. The axis index follows
                // AXIS_NAME: 0 for X and 1 for Y.
                chart.addMarker(new PlotMarker(Math.max(1, Property.toInt(width.getText())), axis.getSelectedIndex(), v, color.getColor()));
                chart.updateDisplay();
            }
        });
        add(new JLabel("Axis:"));
        add(axis);
        add(new JLabel("Value:"));
        add(value);
        add(new JLabel("Width:"));
        add(width);
        add(new JLabel("Color:"));
        add(color);
        // The empty label fills the left cell, so Add lands in the right column of the two-column
        // grid.
        add(new JLabel(""));
        add(add);
    }
}
