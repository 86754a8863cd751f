package com.quatetec.resultJ;

/**
 * Read-only numeric view, exposed as float, double and int.
 */
public interface NumericValue {
    public float floatValue();
    public double doubleValue();
    public int intValue();
}
