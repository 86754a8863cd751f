/*
 * Wraps a ColoredLabel holding an index, title and color, plus an optional Property. Each
 * constructor delegates down to the last one, which stores the label and adds the Property. Key
 * lookups expose the label text, color and index, and toString gives the title.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ColoredLabel;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.io.Serializable;

public class ColorValue extends AbstractValue implements Serializable {
    public ColorValue() {
        // The default has index 0, an empty title, black, and no attached Property.
        this(Color.black);
    }

    public ColorValue(Color color) {
        this("", color);
    }

    public ColorValue(String title, Color color) {
        this(title, color, null);
    }

    public ColorValue(String title, Color color, Property value) {
        this(0, title, color, value);
    }

    public ColorValue(int idx, String title, Color color) {
        this(idx, title, color, null);
    }

    public ColorValue(int idx, String title, Color color, Property value) {
        this(new ColoredLabel(idx, title, color), value);
    }

    public ColorValue(ColoredLabel colorLabel) {
        this(colorLabel, null);
    }

    public ColorValue(ColoredLabel colorLabel, Property value) {
        super(colorLabel);
        // The optional Property, null included, is passed to the inherited add.
        add(value);
    }

    @Override
    public Object get(String key) {
        if ("label".equals(key))
            return getS();
        if ("color".equals(key))
            return getC();
        if ("index".equals(key))
            return getI();
        return super.get(key);
    }

    public String getS() {
        ColoredLabel c = getColorLabel();
        // When no label is stored, the getters return "", Color.GREEN and 0.
        return c != null ? c.title : "";
    }

    public Color getC() {
        ColoredLabel c = getColorLabel();
        return c != null ? c.color : Color.GREEN;
    }

    public int getI() {
        ColoredLabel c = getColorLabel();
        return c != null ? c.index : 0;
    }

    public ColoredLabel getColorLabel() {
        // The stored value is cast, so anything other than a ColoredLabel raises
        // ClassCastException.
        return (ColoredLabel) get();
    }

    public static final String[] LABELS = {"label", "color", "index"};

    @Override
    public String[] getLabels() {
        return LABELS;
    }

    @Override
    public String toString() {
        // Shows as the title, or as "" when no label is stored.
        return getS();
    }

    private static final long serialVersionUID = 1L;
}
