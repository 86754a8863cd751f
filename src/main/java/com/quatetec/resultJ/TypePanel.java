package com.quatetec.resultJ;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Page of a MultiTypePanel defining one set of types: its name, the property or criteria that
 * decide the type of each item, and the title and colour of every type.
 */
public class TypePanel extends AbstractPanel {

    public TypePanel(ParentPanel parent) {
        super(parent);
        throw new UnsupportedOperationException("gap: TypePanel.TypePanel");
    }

    /**
     * Offers the given property names for completion in the property field.
     */
    public void setAutoTextField(ArrayList<String> properties) {
        throw new UnsupportedOperationException("gap: TypePanel.setAutoTextField");
    }

    /**
     * Colour given to the first type of a new set.
     */
    public void setMainColor(Color color) {
        throw new UnsupportedOperationException("gap: TypePanel.setMainColor");
    }
}
