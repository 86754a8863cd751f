/*
 * Wraps each non-null colored label in a ColorValue named by its one-based index. A key such as
 * "2" or "2.sub" is resolved by that name, and the part after the first dot is passed to the
 * matching ColorValue.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ColoredLabel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of colored labels, read by their one-based position ("1", "2", ...); empty slots get no
 * label. The main value is the first label present.
 */
public class MultiColorValue extends AbstractValue implements Serializable {

    private final ColorValue[] values;
    private static final long serialVersionUID = 1L;

    /**
     * The labels array must not be null, because its length sizes the values array.
     */
    public MultiColorValue(ColoredLabel[] labels) {
        values = new ColorValue[labels.length];
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                values[i] = new ColorValue(labels[i]);
                values[i].setName(Integer.toString(i + 1));
                // Value is null on entry, so only the first non-null label becomes the main value.
                // For example, {null, A, B} gives A, and an all-null array leaves it null.
                if (value == null) {
                    value = labels[i];
                }
            }
        }
    }

    @Override
    public Object get(String label) {
        // A null label throws here, because contains is called on it.
        String name = label.contains(".") ? label.substring(0, label.indexOf(".")) : label;
        for (ColorValue v : values) {
            if (v != null && v.getName().equals(name)) {
                return label.contains(".") ? v.get(label.substring(label.indexOf(".") + 1)) : v;
            }
        }
        return super.get(label);
    }

    /**
     * Names follow array positions, so gaps stay visible: {A, null, C} lists "1" and "3".
     */
    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (ColorValue v : values) {
            if (v != null) {
                labels.add(v.getName());
            }
        }
        return labels.toArray(new String[0]);
    }
}
