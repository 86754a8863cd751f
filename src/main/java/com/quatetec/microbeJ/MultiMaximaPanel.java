/*
 * Holds maxima sub-panels under the name "Maxima", building either a BacteriaPanel or a
 * MaximaPanel for each index and tagging each with a matching panel mode.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaPanel;
import com.quatetec.microbeJ.panels.MaximaPanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.ParentPanel;

public class MultiMaximaPanel extends MultiPanel {
    
    public MultiMaximaPanel(ParentPanel parent) {
        this(parent,false);
    }
    
    public MultiMaximaPanel(ParentPanel parent,boolean active) {
        super(parent,"Maxima",active);
    }
    
    @Override
    public AbstractPanel newPanel(int index) {
        AbstractPanel panelMaxima;
        // index 1 builds a bacteria-style panel, any other index a point maxima panel
        switch (index) {
        case 1:
            panelMaxima = new BacteriaPanel(getParentPanel(),isAssociationActive(),false);
                // Mode 1 records that this slot holds a BacteriaPanel, and the default branch sets
                // 0 for a MaximaPanel.
                panelMaxima.setPanelMode(1);
            break;
        default:
            panelMaxima = new MaximaPanel(getParentPanel(),isAssociationActive());
                panelMaxima.setPanelMode(0);
            break;
        }
        return panelMaxima;
    }



}
