/*
 * Keeps several float rows, each wrapped as a FloatArray, and passes the row count to the
 * IntegerValue superclass as its integer value. Rows are looked up by zero-based index, or by
 * label, where labels run from "1" to the row count. An index that is out of range gives an empty
 * array rather than null.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.IntegerValue;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiFloatArrayValue extends IntegerValue implements Serializable {

    private final FloatArray[] values;
    private static final long serialVersionUID = 1L;

    public MultiFloatArrayValue(float[][] values) {
        super(values.length);
        this.values = new FloatArray[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = new FloatArray(values[i]);
        }
    }

    @Override
    public Object get() {
        return get(0);
    }

    public FloatArray get(int n) {
        // An out-of-range index returns a new empty FloatArray instead of failing.
        return (n >= 0 && n < values.length) ? values[n] : new FloatArray();
    }

    public float[] getValues(int n) {
        FloatArray values = get(n);
        return values != null ? values.getValues() : new float[0];
    }

    public int getSize() {
        return values.length;
    }

    @Override
    public Object get(String label) {
        if (label != null) {
            String[] labels = getRawLabels();
            for (int n = 0; n < labels.length; n++) {
                // Labels are one-based, so label "2" returns row index 1.
                if (label.equals(labels[n])) {
                    return get(n);
                }
            }
            // A numeric label that matches no row label is passed straight to get(int), where an
            // out-of-range value gives an empty array.
            if (Property.isNumeric(label)) {
                return get(Property.toInt(label));
            }
        }
        // Labels that are null, or neither matched nor numeric, go to the superclass.
        return super.get(label);
    }

    public String[] getRawLabels() {
        return getLabels();
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // The labels are built fresh on each call, so with three rows this gives "1", "2",
            // "3".
            list.add(Integer.toString(i + 1));
        }
        return list.toArray(new String[0]);
    }
}
