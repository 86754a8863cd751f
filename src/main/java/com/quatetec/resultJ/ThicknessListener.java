package com.quatetec.resultJ;

/**
 * Receives the line thickness picked in a ThicknessSwatch.
 */
public abstract interface ThicknessListener {

    /**
     * ThicknessSelector implements this to apply the picked width and close its popup.
     */
    public abstract void handleThickness(double thickness);
}
