package com.quatetec.resultJ.value;

/**
 * Read-only numeric view, exposed as float, double and int.
 */
public interface NumericValue {
    public float floatValue();
    public double doubleValue();
    public int intValue();
}
