/*
 * A Threshold that carries a fixed label, which toString puts before the threshold text; the
 * label-only constructor leaves the threshold NaN, and the three-argument form also passes the
 * above flag on.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class LabelThreshold extends Threshold implements Serializable, Cloneable {

	public final String label;

	public LabelThreshold(String label) {
		super(Double.NaN);
		this.label = label;
	}

	public LabelThreshold(double threshold, String label) {
		super(threshold);
		this.label = label;
	}

	public LabelThreshold(double threshold, int above, String label) {
		super(threshold, above);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return (label + " " + super.toString());
	}
}
