package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ResultChart;

import javax.swing.JPanel;

/**
 * Tab of the chart display window that edits the markers (lines and zones) drawn on the chart.
 */
public class MarkerPanel extends JPanel {

    public MarkerPanel(ResultChart chart) {
        throw new UnsupportedOperationException("gap: MarkerPanel.<init>");
    }
}
