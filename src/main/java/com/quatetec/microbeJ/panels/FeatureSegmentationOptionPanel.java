package com.quatetec.microbeJ.panels;

/**
 * Option that segments the particles (key SEGMENTATION).
 */
public class FeatureSegmentationOptionPanel extends MultiOptionPanel.Option {

    public FeatureSegmentationOptionPanel(MaximaPanel parent) {
        // The parent panel is not used; only the label and key are passed on.
        super("Segmentation", "SEGMENTATION", false);
    }
}
