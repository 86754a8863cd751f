/*
 * Empty option panel: setParameters ignores its input, and getParameters returns the given
 * Property unchanged.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;

import javax.swing.JPanel;

public class ChartOptionPanel extends JPanel {
    public ChartOptionPanel() {

    }

    public void setParameters(Property params) {

    }

    public Property getParameters(Property params) {
        return params;
    }
}
