/*
 * Pairs a float value with a float reference value, and exposes both under the keys "value" and
 * "ref".
 */
package com.quatetec.resultJ;

public class CorrectedValue extends FloatValue {
    private final float ref;

    public CorrectedValue(double value, double ref) {
        super(value);
        // The reference is narrowed to float like the main value.
        this.ref = (float) ref;
    }

    @Override
    public Object get(String key) {
        if ("value".equals(key))
            return getF();
        if ("ref".equals(key))
            return ref;
        return super.get(key);
    }

    public static final String[] LABELS = {"value", "ref"};

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
