package com.quatetec.microbeJ.panels;

/**
 * Option that keeps overlapping particles (key OVERLAPPING).
 */
public class OverlappingOptionPanel extends MultiOptionPanel.Option {

    public OverlappingOptionPanel(MaximaPanel parent) {
        // Off by default: a Property without OVERLAPPING leaves the option unchecked.
        super("Overlapping", "OVERLAPPING", false);
    }
}
