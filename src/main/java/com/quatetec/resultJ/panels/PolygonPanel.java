/*
 * Builds a two-column grid that edits a chart's polygon settings, writing all three values back to
 * the chart's parameters and redrawing the chart whenever any one control changes.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab of the chart display window that edits the polygons drawn on the chart: whether they are
 * shown (POLYGON_ACTIVE), their line width (POLYGON_WIDTH) and colour (POLYGON_COLOR).
 */
public class PolygonPanel extends JPanel {

    public PolygonPanel(ResultChart chart) {
        super(new GridLayout(0, 2, 4, 2));
        setName("Polygons");
        Property parameters = chart.getParameters();
        MicrobeJCheckBox show = new MicrobeJCheckBox();
        show.setText("Show");
        // The second argument is the fallback, so a chart without these keys starts with polygons
        // shown, width 1 and dark grey.
        show.setSelected(parameters.getB("POLYGON_ACTIVE", true));
        MicrobeJTextField width = new MicrobeJTextField(Double.toString(parameters.getD("POLYGON_WIDTH", 1)));
        ColorSelector color = new ColorSelector();
        color.setColor(parameters.getC("POLYGON_COLOR", Color.DARK_GRAY));
        // All three settings are written together, not only the one that changed, so the
        // parameters always match the whole panel before the chart is redrawn.
        Runnable update = () -> {
            parameters.set("POLYGON_ACTIVE", show.isSelected());
            // Negative widths are stored as 0: "-3" becomes 0, while "2.5" stays 2.5.
            parameters.set("POLYGON_WIDTH", Math.max(0, Property.toDouble(width.getText())));
            parameters.set("POLYGON_COLOR", color.getColor());
            chart.updateDisplay();
        };
        show.addActionListener(e -> update.run());
        // A text field sends an action event on Enter, so a typed width is applied only when Enter
        // is pressed.
        width.addActionListener(e -> update.run());
        color.addColorSelectorListener(c -> update.run());
        add(new JLabel("Polygons:"));
        add(show);
        add(new JLabel("Width:"));
        add(width);
        add(new JLabel("Color:"));
        add(color);
    }
}
