/*
 * Keeps a private copy of an int array of counts, while the inherited integer value is the array
 * length. Entries are reached by index, by their 1-based label, or by any numeric key.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.IntegerValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CountMultiValue extends IntegerValue implements Serializable {
    private final int[] values;

    public CountMultiValue(int[] c) {
        super(c.length);
        // The array is copied, so later changes to the caller's array do not show here.
        this.values = Arrays.copyOf(c, c.length);
    }

    @Override
    public Object get() {
        // Returns the first entry rather than the length passed to super, and 0 when the array is
        // empty.
        return get(0);
    }

    public int get(int idx) {
        // Any index out of range yields 0 instead of throwing.
        return idx >= 0 && idx < values.length ? values[idx] : 0;
    }

    public int getSize() {
        return values.length;
    }

    @Override
    public Object get(String key) {
        if (key != null) {
            String[] labels = getRawLabels();
            for (int i = 0; i < labels.length; i++)
                if (key.equals(labels[i]))
                    return get(i);
            // If no label matches, a numeric key is read as 1-based. For example, "5" on three
            // entries becomes get(4), which returns 0; a null key goes straight to the superclass.
            if (Property.isNumeric(key))
                return get(Property.toInt(key) - 1);
        }
        return super.get(key);
    }

    public String[] getRawLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < values.length; i++)
            labels.add(Integer.toString(i + 1));
        return labels.toArray(new String[0]);
    }

    @Override
    public String[] getLabels() {
        return getRawLabels();
    }

    private static final long serialVersionUID = 1L;
}
