package com.quatetec.resultJ;

import com.quatetec.resultJ.value.ColorValue;

import java.awt.Color;
import java.io.Serializable;

/**
 * Type given to an item: its one-based index (0 means no type), its title and colour, the label
 * of the type set it belongs to and, for binned types, the value range of the bin. A permanent
 * type is only replaced by another permanent one.
 */
public class Type implements Serializable {

    public final int index;
    public final String title;
    public final Color color;
    public final String label;
    public final Range range;
    private final boolean permanent;

    private static final long serialVersionUID = 1L;

    public Type(int index, String title, Color color, String label, boolean permanent) {
        // No range: the type is not binned.
        this(index, title, color, label, permanent, null);
    }

    public Type(int index, String title, Color color, String label, boolean permanent, Range range) {
        this.index = index;
        this.title = title;
        this.color = color;
        // Label is never null; title and colour are kept as given.
        this.label = label != null ? label : "";
        this.permanent = permanent;
        this.range = range;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public ColoredLabel getLabel() {
        // A new label is built on each call, from index, title and colour only.
        return new ColoredLabel(index, title, color);
    }

    public ColorValue getValue() {
        return new ColorValue(getLabel());
    }

    @Override
    public String toString() {
        return title;
    }
}
