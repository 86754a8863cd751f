package com.quatetec.microbeJ;

/**
 * The morphology settings of the chains of a morphology: a nested morphology panel in panel mode,
 * without association, whose tests run on the settings of the morphology it belongs to.
 */
@SuppressWarnings("serial")
public class ChainPanel extends MorphologyPanel {

    public ChainPanel(MorphologyPanel parent) {
        super(parent, false, true, false);
        // Set after the super constructor returns, so code run inside that constructor does not
        // see it yet.
        isChain = true;
    }
}
