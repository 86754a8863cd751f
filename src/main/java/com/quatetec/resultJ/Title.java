package com.quatetec.resultJ;

public class Title implements Comparable {

    public final String value;
    public final int count;
    
    public Title() {
        this("");
    }
    
    public Title(String value) {
        // A count of -1 means no count, so toString leaves the suffix off.
        this(value, -1);
    }
    
    public Title(String value, int count) {
        this.value = value;
        this.count = count;
    }

    public String getValue() { return value; }

    public int getCount() { return count; }

    public boolean isEmpty() {
        return value.isEmpty();
    }

    public boolean isNull() {
        return value == null || "null".equals(value);
    }

    @Override
    public String toString() {
        // For example, value "Area" with count 3 prints "Area (n=3)".
        return count >=0 ? value + " (n=" + count + ")" : value;
    }

    @Override
    public int compareTo(Object o) {
        // Compares this toString against the other object's toString, so a counted Title includes its " (n=...)"
        // suffix; a null on either side gives -1.
        return value != null && o != null ? toString().compareTo(o.toString()) : -1;
    }
}
