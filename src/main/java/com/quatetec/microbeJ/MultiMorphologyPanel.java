/*
 * Holds morphology sub-panels under the name "morphology", each a MorphologyPanel sharing the
 * parent and association flag, whatever the index.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.ParentPanel;

public class MultiMorphologyPanel extends MultiPanel {
    
    public MultiMorphologyPanel(ParentPanel parent) {
        this(parent,false);
    }
    
    public MultiMorphologyPanel(ParentPanel parent,boolean active) {
        super(parent,"morphology",active);
        // Removes any border, including one the base constructor may have set.
        setBorder(null);
    }
    
    @Override
    public AbstractPanel newPanel(int index) {
        AbstractPanel panelAssociation = new MorphologyPanel(getParentPanel(),isAssociationActive());
        return panelAssociation;
    }



}
