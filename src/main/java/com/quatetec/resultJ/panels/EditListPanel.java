package com.quatetec.resultJ.panels;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.PanelTree;

/**
 * Base of the panels that show and edit a list of detected objects (particles, trajectories,
 * segments) on an image. It is a PanelTree, so it can be a node of a result or experiment tree.
 */
public abstract class EditListPanel extends PanelTree {

    public EditListPanel() {
        super();
    }

    /**
     * The active flag goes to PanelTree unchanged. The no-argument form uses PanelTree's own
     * default.
     */
    public EditListPanel(boolean active) {
        super(active);
    }

    /**
     * Shows the given list.
     */
    public abstract void setList(ListOfParticle list);

    public abstract void setImage(ImPlus image);

    public abstract void setCalibration(ImCalibration calibration);

    /**
     * Shows or clears the loading state while a list is being computed.
     */
    public abstract void setLoadingState(boolean loading);
}
