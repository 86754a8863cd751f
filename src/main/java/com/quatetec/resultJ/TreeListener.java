package com.quatetec.resultJ;

/**
 * Receives the items picked with the mouse on a tree.
 */
public interface TreeListener {

    /**
     * Called with an event whose objects are empty when no leaf was hit.
     */
    public void selectItem(TreeMouseEvent event);
}
