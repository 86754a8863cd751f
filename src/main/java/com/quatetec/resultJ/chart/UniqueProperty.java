package com.quatetec.resultJ.chart;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Objects behind each category label of one series; objects added under a label already present
 * are appended to it.
 */
public class UniqueProperty extends HashMap<String, Object[]> implements Serializable {

    private static final long serialVersionUID = 1L;

    public void add(String label, Object[] objects) {
        Object[] previous = get(label);
        if (previous == null) {
            put(label, objects);
        } else {
            // Earlier objects come first, then the new ones: [a] followed by [b, c] gives [a, b,
            // c]. The stored array is replaced, not changed in place.
            Object[] all = Arrays.copyOf(previous, previous.length + objects.length);
            System.arraycopy(objects, 0, all, previous.length, objects.length);
            put(label, all);
        }
    }
}
