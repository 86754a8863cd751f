package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Marks values made of several number arrays, so that tables show them with the number-array
 * icon.
 */
public class MultiNumberArrayValue extends AbstractValue implements Serializable {

    /**
     * Adds no state or behaviour to AbstractValue; the type alone marks it.
     */
    private static final long serialVersionUID = 1L;
}
