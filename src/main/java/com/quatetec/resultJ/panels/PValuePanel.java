package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ResultChart;

import javax.swing.JPanel;

/**
 * Tab of the chart display window that edits the p-value annotations of the chart.
 */
public class PValuePanel extends JPanel {

    public PValuePanel(ResultChart chart) {
        throw new UnsupportedOperationException("gap: PValuePanel.<init>");
    }
}
