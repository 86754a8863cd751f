package com.quatetec.resultJ;

import com.quatetec.resultJ.value.AbstractValue;

import java.io.Serializable;

/**
 * Holds a single float in the inherited value slot.
 */
public class FloatValue extends AbstractValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public FloatValue() {
        super();
    }

    public FloatValue(double value) {
        // Stored as a boxed Float, which getF casts back.
        super(Float.valueOf((float) value));
    }

    /**
     * The value is narrowed to float.
     */
    public void set(double value) {
        // Replaces any earlier value, whatever its type.
        this.value = Float.valueOf((float) value);
    }

    public Float getF() {
        // Null until a value is set; throws ClassCastException if the slot was later set to a
        // non-Float.
        return (Float) value;
    }
}
