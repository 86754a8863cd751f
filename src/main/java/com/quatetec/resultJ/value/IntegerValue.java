package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Holds a single integer in the inherited value slot.
 */
public class IntegerValue extends AbstractValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The value is boxed here, so the Integer cast in getI holds for the value set at
     * construction.
     */
    public IntegerValue(int value) {
        super(Integer.valueOf(value));
    }

    public Integer getI() {
        // Throws ClassCastException if the slot was later set to a non-Integer.
        return (Integer) value;
    }

    /**
     * Stores the reference position as the extra value "ref".
     */
    public void setRef(int ref) {
        set("ref", ref);
    }
}
