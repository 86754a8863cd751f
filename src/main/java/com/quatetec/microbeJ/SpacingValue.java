/*
 * Builds one StatValue from the distances and one from the orientations, and sets the mean spacing
 * as the main value. get resolves a label by prefix: "spacing" returns the StatValue itself, and
 * "orientation.mean" forwards "mean" to the orientation statistics.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.StatValue;

import java.io.Serializable;

/**
 * Spacing between sibling particles: statistics of the distances and of their orientations. The
 * main value is the mean spacing.
 */
public class SpacingValue extends AbstractValue implements Serializable {

	public final StatValue spacing;
	public final StatValue orientation;
	public static final String[] LABELS = { "spacing", "orientation" };
	private static final long serialVersionUID = 1L;

	public SpacingValue(double[] spacing, double[] orientation) {
		this.spacing = new StatValue(spacing);
		this.spacing.setName("spacing");
		this.orientation = new StatValue(orientation);
		this.orientation.setName("orientation");
		set(this.spacing.mean);
	}

	@Override
	public Object get(String label) {
		StatValue[] stats = { spacing, orientation };
		for (int i = 0; i < LABELS.length; i++) {
			if (label.startsWith(LABELS[i])) {
				return label.contains(".") ? stats[i].get(label.substring(label.indexOf(".") + 1)) : stats[i];
			}
		}
		// Labels matching neither prefix go to the base class.
		return super.get(label);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}
}
