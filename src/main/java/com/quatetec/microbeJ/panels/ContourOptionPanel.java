package com.quatetec.microbeJ.panels;

/**
 * Option that records the contour of the particles (key SHAPE_CONTOUR).
 */
public class ContourOptionPanel extends MultiOptionPanel.Option {

    public ContourOptionPanel(MaximaPanel parent) {
        // The parent panel is not used; only the label and key are passed on.
        super("Contour", "SHAPE_CONTOUR", false);
    }
}
