package com.quatetec.microbeJ.panels;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Holder that shows one panel filling its whole area; adding a panel replaces the previous one.
 */
public class ContainerPanel extends JPanel {

    public ContainerPanel() {
        super();
    }

    public void addPanel(Component panel) {
        removeAll();
        // The layout is set on every call. Revalidating and repainting make the swap show at once.
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
