/*
 * Stores a boolean through the inherited set; getB casts the stored value back to Boolean.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

public class BooleanValue extends AbstractValue implements Serializable {

    public BooleanValue(boolean b) {
        set(b);
    }

    public Boolean getB() {
        return (Boolean) value;
    }
    private static final long serialVersionUID = 1L;

}
