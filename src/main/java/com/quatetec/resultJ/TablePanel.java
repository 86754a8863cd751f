/*
 * Wraps the given table in a JScrollPane placed in the BorderLayout centre. Each of the two scroll
 * bars gets its own MicrobeJScrollBarUI instance.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows a table in a scroll pane that fills the panel.
 */
public class TablePanel extends JPanel {

    public TablePanel(JTable table) {
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        scrollPane.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        add(scrollPane, BorderLayout.CENTER);
    }
}
