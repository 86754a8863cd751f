package com.quatetec.microbeJ.panels;

/**
 * Option that measures the co-localization of the particles between channels (key COLOCALIZATION).
 */
public class ColocalizationOptionPanel extends MultiOptionPanel.Option {

    public ColocalizationOptionPanel(MaximaPanel parent) {
        // The parent panel is not used; only the label and key are passed on.
        super("Co-Localization", "COLOCALIZATION", false);
    }
}
