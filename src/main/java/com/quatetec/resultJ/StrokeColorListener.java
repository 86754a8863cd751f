package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Receives the packed stroke value and the colour chosen in a StrokeLineColorPanel.
 */
public abstract interface StrokeColorListener {

    /**
     * stroke is in the same packed form that StrokeIcon decodes.
     */
    public abstract void handleStrokeColor(int stroke, Color color);
}
