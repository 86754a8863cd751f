package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Receives the shape index and the colour chosen in a ShapeColorPanel.
 */
public abstract interface ShapeColorListener {

    /**
     * Called when either the shape or the colour changes, with both current values.
     */
    public abstract void handleShapeColor(int shape, Color color);
}
