package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.PanelTree;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import java.awt.BorderLayout;

import javax.swing.JTable;

/**
 * Tree panel of a result: its data table.
 */
public class ResultPanel extends PanelTree {

    private final Result result;
    private final JTable table;

    public ResultPanel(Result result) {
        super();
        this.result = result;
        setLayout(new BorderLayout());
        table = new JTable();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        MicrobeJScrollPane scrollPane = new MicrobeJScrollPane();
        scrollPane.setViewportView(table);
        add(scrollPane, BorderLayout.CENTER);
        updatePanel();
    }

    /**
     * Shows the current model of the result.
     */
    @Override
    public final void updatePanel() {
        if (result != null && result.getModel() != null) {
            table.setModel(result.getModel());
        }
    }

    @Override
    public String getTipLabel() {
        return "Data table of the result";
    }
}
