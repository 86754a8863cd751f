package com.quatetec.microbeJ.panels;

/**
 * Option that detects the branches of the particles (key BRANCHING).
 */
public class BranchingOptionPanel extends MultiOptionPanel.Option {

    public BranchingOptionPanel(MaximaPanel parent) {
        super("Branching", "BRANCHING", false);
    }
}
