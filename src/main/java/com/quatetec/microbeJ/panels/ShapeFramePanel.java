package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import javax.swing.JFrame;

/**
 * Contour shape settings of a maxima panel (bacteria or filament), kept in a BacteriaContourPanel
 * that expand() shows in its own window. The settings are read and written even while the window
 * is closed.
 */
public class ShapeFramePanel {

    private final MaximaPanel parent;
    private final BacteriaContourPanel panel;
    private JFrame frame;

    public ShapeFramePanel(MaximaPanel parent, BacteriaContourPanel panel) {
        this.parent = parent;
        this.panel = panel;
    }

    /**
     * Opens the window, or brings it to front when it is already showing.
     */
    public void expand() {
        // The returned frame is kept so that the next expand reuses it and close disposes it.
        frame = ColorFramePanel.expand(frame, panel, parent, "Contour", "shapeOption");
    }

    public void setParameters(Property parameters) {
        panel.setParameters(parameters);
    }

    public void setTo(Property parameters, int index) {
        // Writes the contour settings into parameters.
        panel.getParameters(parameters, index);
    }

    public void setImage(ImPlus image) {
        panel.setImage(image);
    }

    public void setEnabled(boolean enabled) {
        panel.setEnabled(enabled);
    }

    public void close() {
        // Null until the first expand.
        if (frame != null) {
            frame.dispose();
        }
        panel.close();
    }
}
