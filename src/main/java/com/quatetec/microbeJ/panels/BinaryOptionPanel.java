package com.quatetec.microbeJ.panels;

/**
 * Option that measures the particles on the binary image (key BINARY).
 */
public class BinaryOptionPanel extends MultiOptionPanel.Option {

    public BinaryOptionPanel(MaximaPanel parent) {
        // The parent panel is not used; only the label and key are passed on.
        super("Binary", "BINARY", false);
    }
}
