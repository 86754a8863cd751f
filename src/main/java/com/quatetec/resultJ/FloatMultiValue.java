package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds a list of floats; the inherited float is the first one. Subclasses name the entries in
 * getLabels.
 */
public abstract class FloatMultiValue extends FloatValue implements Serializable {

    private final float[] values;
    private static final long serialVersionUID = 1L;

    public FloatMultiValue(float[] values) {
        // An empty array leaves NaN as the single value.
        super(values.length > 0 ? values[0] : Float.NaN);
        // The array is copied, so later edits to the caller's array don't change this value.
        this.values = Arrays.copyOf(values, values.length);
    }

    public float get(int idx) {
        // Out-of-range indices give NaN rather than throwing.
        return idx >= 0 && idx < values.length ? values[idx] : Float.NaN;
    }

    public int getSize() {
        return values.length;
    }

    /**
     * An entry is read by its label, e.g. "ch2" for the second one of a ChannelValue.
     */
    @Override
    public Object get(String key) {
        String[] labels = getLabels();
        // Only as many labels as values are matched; an unmatched key falls back to the parent
        // lookup.
        for (int i = 0; i < labels.length && i < values.length; i++) {
            if (labels[i].equals(key)) {
                return values[i];
            }
        }
        return super.get(key);
    }

    @Override
    public abstract String[] getLabels();
}
