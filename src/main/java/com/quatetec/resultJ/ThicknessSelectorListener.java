package com.quatetec.resultJ;

/**
 * Receives the thickness chosen in a ThicknessSelector.
 */
public abstract interface ThicknessSelectorListener {

    /**
     * Called for both swatch picks and mouse wheel steps.
     */
    public abstract void selectThickness(double thickness);
}
