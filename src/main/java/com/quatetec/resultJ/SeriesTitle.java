package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Key of a chart series: the series object it stands for and the text shown in the legend. Keys
 * compare, match and print by their text.
 */
public class SeriesTitle implements Comparable<Object>, Serializable {

    public final Object value;
    private final String title;

    private static final long serialVersionUID = 1L;

    public SeriesTitle(Object value, String title) {
        this.value = value;
        // Null becomes "", so compareTo, equals and hashCode never meet a null title.
        this.title = title != null ? title : "";
    }

    public boolean isEmpty() {
        return title.isEmpty();
    }

    /**
     * True when the series stands for no object, or for the text "null".
     */
    public boolean isNull() {
        return value == null || "null".equals(value.toString());
    }

    @Override
    public int compareTo(Object o) {
        // Compares against String.valueOf(o). For another SeriesTitle that is its title; a null
        // argument gives "null".
        return title.compareTo(String.valueOf(o));
    }

    @Override
    public boolean equals(Object o) {
        // The value is ignored, so two titles with the same text are equal even for different
        // objects. hashCode follows the same rule.
        return o instanceof SeriesTitle && title.equals(((SeriesTitle) o).title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
