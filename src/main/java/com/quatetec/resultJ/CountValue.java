/*
 * Holds an active count as the integer value plus a separate total.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.IntegerValue;

public class CountValue extends IntegerValue {
    public final int total;

    public CountValue(int count) {
        // With a single count, the total equals the active count.
        this(count, count);
    }

    public CountValue(int subCount, int totalCount) {
        super(subCount);
        total = totalCount;
    }

    @Override
    public Object get(String key) {
        if (key != null) {
            // An empty key and "active" both return the active count, while a null key is passed
            // to the superclass.
            if (key.isEmpty())
                return get();
            if ("active".equals(key))
                return get();
            if ("total".equals(key))
                return total;
        }
        return super.get(key);
    }

    public static final String[] LABELS = {"active", "total"};

    @Override
    public String[] getLabels() {
        return LABELS;
    }

    private static final long serialVersionUID = 1L;
}
