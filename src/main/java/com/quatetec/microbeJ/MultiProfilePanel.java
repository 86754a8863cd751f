/*
 * Holds profile sub-panels under the name "profile", each a ProfilePanel built from the parent
 * alone, and fixes the group's width at 393 pixels through its size overrides.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.ProfilePanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.ParentPanel;

import java.awt.Dimension;

public class MultiProfilePanel extends MultiPanel {
    
    public MultiProfilePanel(ParentPanel parent) {
        this(parent,false);
    }
    
    public MultiProfilePanel(ParentPanel parent,boolean active) {
        super(parent,"profile",active);
        setBorder(null);
    }
    
    @Override
    public AbstractPanel newPanel(int index) {
        // The index and the association flag are not passed, so every slot gets the same kind of
        // panel.
        return new ProfilePanel(getParentPanel());
    }
    
    /**
     * All three sizes share the 393-pixel width, so layouts that honor them keep this panel 393
     * wide. Heights are 164 at most and 180 preferred and minimum.
     */
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(393,164);
    }
    
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(393,180);
    }
    
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(393,180);
    }

}
