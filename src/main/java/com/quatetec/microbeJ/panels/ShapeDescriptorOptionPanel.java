package com.quatetec.microbeJ.panels;

/**
 * Option that measures the shape descriptors of the particles (key SHAPE).
 */
public class ShapeDescriptorOptionPanel extends MultiOptionPanel.Option {

    public ShapeDescriptorOptionPanel(MaximaPanel parent) {
        // On by default: SHAPE is checked unless a Property sets it false.
        super("Shape Descriptors", "SHAPE", true);
    }
}
