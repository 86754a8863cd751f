package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ResultChart;

import javax.swing.JPanel;

/**
 * Tab of the chart display window that edits the polygons drawn on the chart.
 */
public class PolygonPanel extends JPanel {

    public PolygonPanel(ResultChart chart) {
        throw new UnsupportedOperationException("gap: PolygonPanel.<init>");
    }
}
