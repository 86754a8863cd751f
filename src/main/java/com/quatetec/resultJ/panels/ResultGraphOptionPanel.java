package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Options tab of the chart display window: the options of the chart type given to setControls.
 * Each change is reported to the action listeners, which read getParameters.
 */
public class ResultGraphOptionPanel extends JPanel {

    public ResultGraphOptionPanel(boolean active) {
        throw new UnsupportedOperationException("gap: ResultGraphOptionPanel.<init>");
    }

    public void addListener(ActionListener listener) {
        throw new UnsupportedOperationException("gap: ResultGraphOptionPanel.addListener");
    }

    /**
     * Shows the controls of the given chart type.
     */
    public void setControls(String chart) {
        throw new UnsupportedOperationException("gap: ResultGraphOptionPanel.setControls");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("gap: ResultGraphOptionPanel.setParameters");
    }

    public Property getParameters() {
        throw new UnsupportedOperationException("gap: ResultGraphOptionPanel.getParameters");
    }
}
