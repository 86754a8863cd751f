package com.quatetec.resultJ;

/**
 * A named sample of values compared by a statistical test.
 */
public class Variable {

    private final Object label;
    private final double[] values;

    public Variable(Object label, double[] values) {
        this.label = label;
        // Null becomes an empty array, so getSize returns 0 instead of throwing.
        this.values = values != null ? values : new double[0];
    }

    public Object getLabel() {
        return label;
    }

    public double[] getValues() {
        return values;
    }

    public int getSize() {
        return values.length;
    }
}
