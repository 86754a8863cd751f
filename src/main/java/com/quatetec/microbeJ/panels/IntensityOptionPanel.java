package com.quatetec.microbeJ.panels;

/**
 * Option that measures the intensity of the particles on the channels (key SIGNAL).
 */
public class IntensityOptionPanel extends MultiOptionPanel.Option {

    public IntensityOptionPanel(MaximaPanel parent) {
        // Off by default: a Property without SIGNAL leaves the option unchecked.
        super("Intensity", "SIGNAL", false);
    }
}
