package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.awt.Color;

import javax.swing.JFrame;

/**
 * Tracking settings of a maxima panel, kept in a TimeParticlePanel that expand() shows in its own
 * window. Tracking is on while that panel is enabled.
 */
public class TrackingFramePanel {

    private final MaximaPanel parent;
    private final TimeParticlePanel panel;
    private JFrame frame;

    public TrackingFramePanel(MaximaPanel parent) {
        this.parent = parent;
        this.panel = new TimeParticlePanel(parent);
    }

    /**
     * Opens the window, or brings it to front when it is already showing.
     */
    public void expand() {
        frame = ColorFramePanel.expand(frame, panel, parent, "Tracking", "tracking_mini");
    }

    /**
     * Whether tracking is on.
     */
    public boolean isSelected() {
        return panel.isEnabled();
    }

    public Property getParameters() {
        return panel.getParameters();
    }

    public void setParameters(Property parameters) {
        panel.setParameters(parameters);
    }

    public void updateColors(Color[] colors) {
        panel.updateColors(colors);
    }

    public void setImage(ImPlus image) {
        panel.setImage(image);
    }

    public void setEnabled(boolean enabled) {
        panel.setEnabled(enabled);
    }

    public void close() {
        if (frame != null) {
            frame.dispose();
        }
        panel.close();
    }
}
