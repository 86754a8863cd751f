package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * A text held as a Property, so it can carry extra keyed values like any property.
 */
public class TextValue extends Property implements Serializable {

    private final String text;
    private static final long serialVersionUID = 1L;

    public TextValue(String text) {
        this.text = text;
    }

    public String getS() {
        return text;
    }

    public int compareTo(TextValue v) {
        // Ordered as String.compareTo orders texts, by character code, so "B" comes before "a".
        return getS().compareTo(v.getS());
    }

    @Override
    public String toString() {
        return getS();
    }
}
