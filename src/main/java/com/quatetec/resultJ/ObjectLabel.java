package com.quatetec.resultJ;

/**
 * A value with its label, e.g. one cell of a test result table and its column heading.
 */
public class ObjectLabel {

	public final String label;
	public final Object value;

	public ObjectLabel(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		// Lists and tables show the label, not the value.
		return label;
	}
}
