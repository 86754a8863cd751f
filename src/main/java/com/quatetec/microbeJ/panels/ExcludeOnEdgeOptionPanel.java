package com.quatetec.microbeJ.panels;

/**
 * Option that rejects the particles touching the image edges (key EXCLUDE_ON_EDGE).
 */
public class ExcludeOnEdgeOptionPanel extends MultiOptionPanel.Option {

    public ExcludeOnEdgeOptionPanel(MaximaPanel parent) {
        // Passes true where the other options pass false.
        super("Exclude on Edges", "EXCLUDE_ON_EDGE", true);
    }
}
