package com.quatetec.microbeJ.panels;

/**
 * Option that fits a gaussian on each maxima (key GAUSSIAN_FIT).
 */
public class GaussianFitOptionPanel extends MultiOptionPanel.Option {

    public GaussianFitOptionPanel(MaximaPanel parent) {
        // The parent panel is not used; only the label and key are passed on.
        super("Gaussian Fit", "GAUSSIAN_FIT", false);
    }
}
