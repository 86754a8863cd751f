package com.quatetec.resultJ;

import com.quatetec.resultJ.value.AbstractValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a row of values, labelled "1" to "n". A field such as "2.x" asks the second value for "x".
 */
public class ArrayValue extends AbstractValue implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as given; label "n" refers to values[n - 1].
	 */
	private final AbstractValue[] values;

	public ArrayValue(AbstractValue[] values) {
		this.values = values;
	}

	@Override
	public Object get() {
		// The first value, or null when the row is empty.
		return get(0);
	}

	/**
	 * Any index out of range reads as null.
	 */
	public AbstractValue get(int n) {
		return (n >= 0 && n < values.length) ? values[n] : null;
	}

	@Override
	public Object get(String field) {
		if (field != null) {
			// Only the text up to the first dot is the label, so "2.x.y" asks values[1] for "x.y".
			String label = field.contains(".") ? field.substring(0, field.indexOf(".")) : field;
			String[] labels = getLabels();
			for (int i = 0; i < labels.length; i++) {
				if (labels[i].equals(label)) {
					if (field.contains(".")) {
						return values[i] != null ? values[i].get(field.substring(field.indexOf(".") + 1)) : null;
					}
					return values[i];
				}
			}
		}
		// Fields with no matching label fall back to the base class.
		return super.get(field);
	}

	@Override
	public String[] getLabels() {
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			list.add(Integer.toString(i + 1));
		}
		return list.toArray(new String[0]);
	}
}
