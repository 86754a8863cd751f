package com.quatetec.microbeJ.panels;

/**
 * Option that sorts the particles into types (key TYPE_DETECTION).
 */
public class TypeOptionPanel extends MultiOptionPanel.Option {

    public TypeOptionPanel(MaximaPanel parent) {
        // Only the label, key and flag reach Option; parent is not passed on.
        super("Type", "TYPE_DETECTION", false);
    }
}
