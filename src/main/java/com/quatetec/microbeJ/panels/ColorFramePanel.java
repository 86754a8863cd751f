package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Colour settings of a maxima panel, kept in a MaximaPanelColor that expand() shows in its own
 * window. The settings are read and written even while the window is closed.
 */
public class ColorFramePanel {

    private final MaximaPanel parent;
    private final MaximaPanelColor panel;
    private JFrame frame;

    public ColorFramePanel(MaximaPanel parent, MaximaPanelColor panel) {
        this.parent = parent;
        this.panel = panel;
    }

    /**
     * Opens the window, or brings it to front when it is already showing.
     */
    public void expand() {
        // The window is kept so the next call brings it to front instead of opening a second one.
        frame = expand(frame, panel, parent, "Colors", "color_mini");
    }

    /**
     * Shows the panel in a new window titled after the parent, or brings the given window to front
     * when it is already showing; returns the window. The contour and tracking windows open the
     * same way.
     */
    static JFrame expand(JFrame frame, JPanel panel, MaximaPanel parent, String title, String icon) {
        // A window the user closed no longer shows, so a new one is built. Adding the panel moves
        // it out of the old window.
        if (frame == null || !frame.isShowing()) {
            frame = new JFrame();
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setTitle(parent.getLabel() + " - " + title);
            frame.setResizable(true);
            frame.setIconImage(MJ.getIcon(icon).getImage());
            frame.setLocationRelativeTo(parent);
            frame.setVisible(true);
        } else {
            frame.toFront();
        }
        return frame;
    }

    public Color[] getColors() {
        return panel.getColors();
    }

    public void updateColors(Color[] colors) {
        panel.updateColors(colors);
    }

    public void setParameters(Property parameters) {
        panel.setParameters(parameters);
    }

    /**
     * Writes this panel's colours into the given Property at the given index.
     */
    public void setTo(Property parameters, int index) {
        panel.getParameters(parameters, index);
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
        // Disposing the window does not close the panel, which outlives it, so the panel is closed
        // separately.
        panel.close();
    }
}
