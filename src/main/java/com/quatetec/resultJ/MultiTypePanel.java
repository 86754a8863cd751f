package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 * MultiPanel whose pages are TypePanels, at a fixed size of 442x210.
 */
public class MultiTypePanel extends MultiPanel {

    private String[] properties;
    private Color color;    
    
    public final static String TYPE_LABEL = "type";
    
    public MultiTypePanel(ParentPanel panel) {
        this(panel, false);
    }

    public MultiTypePanel(ParentPanel panel, boolean hasAssociation) {
        super(panel, TYPE_LABEL, hasAssociation);
        setBorder(null);
    }
    
    @Override
    public AbstractPanel newPanel(int mode) {
        // The current main color is applied at creation, so new pages match earlier ones; it may
        // still be null.
        TypePanel panel = new TypePanel(this.getParentPanel());
        panel.setMainColor(color);
        return panel;
    }

    /**
     * Each page is cast to TypePanel; this holds because newPanel only creates TypePanels.
     */
    public void setAutoTextField(ArrayList<String> properties) {
        this.properties = properties.toArray(new String[0]);   

        for (AbstractPanel p: this.getPanels()) {
            if (p != null) {
                ((TypePanel)p).setAutoTextField(properties);
            }
        }
    }

    public void setMainColor(Color color) {
        this.color = color;
        
        for (AbstractPanel p: this.getPanels()) {
            if (p != null) {
                ((TypePanel)p).setMainColor(this.color);
            }
        }        
    }
    
    /**
     * Minimum, preferred and maximum sizes are equal, so layouts cannot resize this panel.
     */
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(442, 210);
    }
    
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(442, 210);
    }
    
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(442, 210);
    }    
}
