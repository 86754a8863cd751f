/*
 * Pairs each criterion title with its PulseValue and renames each non-null pulse value to its
 * title. A title or a "title.sub" key is then answered by that pulse value, and the main integer
 * is the total event count.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * One PulseValue per event criterion, read by the criterion title; the base IntegerValue value is
 * the total number of events.
 */
public class MultiPulseValue extends IntegerValue implements Serializable {

    private final String[] labels;
    private final PulseValue[] values;
    private static final long serialVersionUID = 1L;

    /**
     * Labels must be at least as long as values, because labels[i] is read for each non-null
     * value.
     */
    public MultiPulseValue(int count, String[] labels, PulseValue[] values) {
        super(count);
        this.labels = labels;
        this.values = values;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                values[i].setName(labels[i]);
            }
        }
    }

    @Override
    public Object get(String label) {
        String name = label.contains(".") ? label.substring(0, label.indexOf(".")) : label;
        for (int i = 0; i < labels.length; i++) {
            // A title whose value slot is null is skipped, so that key falls through to the
            // superclass.
            if (name.equals(labels[i]) && values[i] != null) {
                return label.contains(".") ? values[i].get(label.substring(label.indexOf(".") + 1)) : values[i];
            }
        }
        return super.get(label);
    }

    /**
     * Returns the caller's labels array itself, including titles whose value is null.
     */
    @Override
    public String[] getLabels() {
        return labels;
    }
}
