package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * Orientation (polarity) settings of a morphology, read from a Property.
 */
public class PolarityParameters implements Serializable {

	public final boolean active;
	private static final long serialVersionUID = 1L;

	public PolarityParameters(Property property) {
		// A null property reads as inactive polarity.
		Property p = property != null ? property : new Property();
		active = p.getB("ORIENTATION", false);
	}

	public boolean isActive() {
		return active;
	}
}
