/*
 * A Range that carries a fixed label, which toString puts before the range text; the label-only
 * constructor starts with both bounds set to NaN.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class LabelRange extends Range implements Serializable, Cloneable {
	public final String label;
	public LabelRange(String label) {
		super(Double.NaN, Double.NaN);
		this.label = label;
	}
	public LabelRange(String value, String label) {
		super(value);
		this.label = label;
	}
	public LabelRange(double min, double max, String label) {
		super(min, max);
		this.label = label;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return (label + " " + super.toString());
	}
}
