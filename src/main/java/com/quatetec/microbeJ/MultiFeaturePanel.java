/*
 * Holds feature sub-panels under the name "feature" for its MultiPanel base.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.ParentPanel;

public class MultiFeaturePanel extends MultiPanel {
    
    public MultiFeaturePanel(ParentPanel parent) {
        this(parent,false);
    }
    
    public MultiFeaturePanel(ParentPanel parent,boolean active) {
        super(parent,"feature",active);
    }
    
    @Override
    public AbstractPanel newPanel(int index) {
        // The index is ignored, so every slot gets a FeaturePanel with the same parent and
        // association flag.
        AbstractPanel panelAssociation = new FeaturePanel(getParentPanel(),isAssociationActive());
        return panelAssociation;
    }



}
