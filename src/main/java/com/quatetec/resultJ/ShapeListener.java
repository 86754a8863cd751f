package com.quatetec.resultJ;

/**
 * Receives the shape index picked in a ShapeSwatch.
 */
public abstract interface ShapeListener {

    /**
     * Called with the shape index picked.
     */
    public abstract void handleShape(int shape);
}
