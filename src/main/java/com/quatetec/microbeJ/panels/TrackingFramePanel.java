package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.awt.Color;

import javax.swing.JFrame;

/**
 * Tracking settings of a maxima panel, kept in a TimeParticlePanel that expand() shows in its own
 * window. Tracking is on while that panel is enabled (setSelected, the mouse wheel on the tracking
 * button); setEnabled only tells whether its controls can be used (the maxima source is valid),
 * and leaves tracking on or off as the settings gave it.
 */
public class TrackingFramePanel {

    private final MaximaPanel parent;
    private final TimeParticlePanel panel;
    private JFrame frame;

    public TrackingFramePanel(MaximaPanel parent) {
        this.parent = parent;
        // One tracking panel is made per instance and shown again by every expand(), so its
        // settings outlive a closed window.
        this.panel = new TimeParticlePanel(parent);
    }

    /**
     * Opens the window, or brings it to front when it is already showing.
     */
    public void expand() {
        // The returned window is kept so that close() can dispose it and the next expand() is
        // given the same window back.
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

    /**
     * Turns tracking on or off.
     */
    public void setSelected(boolean selected) {
        panel.setEnabled(selected);
    }

    public void setEnabled(boolean enabled) {
        // Only the controls are refreshed; panel.setEnabled is not called, so isSelected() gives
        // the same answer before and after.
        panel.refreshControls(enabled);
    }

    public void close() {
        // The frame stays null until expand() has run once; the panel is closed in either case.
        if (frame != null) {
            frame.dispose();
        }
        panel.close();
    }
}
