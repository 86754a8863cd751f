package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.ScorableSeed;
import com.quatetec.resultJ.TreeMouseEvent;
import com.quatetec.resultJ.TreeParameters;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A clustering tree that can be drawn, filtered with new parameters and queried with the mouse.
 */
public interface Tree {

    public void draw(Graphics g, int width, int height);

    public ScaleAxis getScaleAxis();

    public ScorableSeed getSeeds();

    public TreeParameters getSettings();

    public boolean isSimplified();

    public TreeMouseEvent getTreeMouseEvent(MouseEvent event);

    public void selectItem(MouseEvent event);

    /**
     * Takes the raw AWT event, as getTreeMouseEvent does, rather than a TreeMouseEvent.
     */
    public void setFilter(TreeParameters parameters);

    /**
     * Applies new parameters to the tree already built: the unfiltered tree is filtered again.
     */
    public default void updateParameters(TreeParameters parameters) {
        // Only delegates, so an implementation that overrides setFilter changes what
        // updateParameters does as well.
        setFilter(parameters);
    }
}
