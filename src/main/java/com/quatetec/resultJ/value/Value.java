package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * A number held as a Property: the main value is kept as a float, and extra keyed values (for
 * example "start" and "end") are set on the property itself.
 */
public class Value extends Property implements Serializable {

    private final Float value;
    private static final long serialVersionUID = 1L;

    public Value(double value) {
        // The double is narrowed to a float, so 0.1 is kept as the nearest float to it.
        this.value = new Float(value);
    }

    public Float getF() {
        return value;
    }

    public int compareTo(Value v) {
        // Float.compareTo puts NaN above every number.
        return getF().compareTo(v.getF());
    }

    @Override
    public String toString() {
        return Property.toString(value);
    }
}
