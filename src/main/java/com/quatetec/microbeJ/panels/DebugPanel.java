package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.DebugItem;

import javax.swing.JPanel;

/**
 * Shows, in one window, the items (plots and images) collected during a debug run.
 */
public class DebugPanel extends JPanel {

    private DebugItem[] items = new DebugItem[0];

    public DebugPanel() {
        super();
    }

    public void setItems(DebugItem[] items) {
        this.items = items != null ? items : new DebugItem[0];
    }

    public void showFrame() {
        throw new UnsupportedOperationException("gap: DebugPanel.showFrame");
    }
}
