package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Scorable;

import java.awt.Color;
import java.io.Serializable;

/**
 * A colored label that also carries the item it stands for, so the item can be drawn with it.
 */
public class DrawableColorValue extends ColorValue implements Serializable {

    public final Scorable item;
    private static final long serialVersionUID = 1L;

    /**
     * No Property is attached, and item is stored as given, even when null.
     */
    public DrawableColorValue(int index, String title, Color color, Scorable item) {
        super(index, title, color);
        this.item = item;
    }
}
