package com.quatetec.microbeJ.panels;

/**
 * Option that corrects the axis of filaments (key AXIS_CORRECTION).
 */
public class FilamentCorrectionOptionPanel extends MultiOptionPanel.Option {

    public FilamentCorrectionOptionPanel(MaximaPanel parent) {
        // The parent panel is not used; only the label and key are passed on.
        super("Filament Correction", "AXIS_CORRECTION", false);
    }
}
