package com.quatetec.resultJ;

import com.quatetec.resultJ.value.IntegerValue;

import java.io.Serializable;

/**
 * An index together with the total count it was taken from, e.g. the rank of an item along its
 * parent.
 */
public class IndexValue extends IntegerValue implements Serializable {

    public final int total;

    /**
     * Keys answered by get beyond those of IntegerValue.
     */
    public static final String[] LABELS = {"index", "total"};
    private static final long serialVersionUID = 1L;

    public IndexValue(int index, int total) {
        super(index);
        this.total = total;
    }

    @Override
    public Object get(String key) {
        if ("index".equals(key))
            return get();
        // The total comes back boxed as an Integer.
        if ("total".equals(key))
            return total;
        // Any other key is looked up by IntegerValue.
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
