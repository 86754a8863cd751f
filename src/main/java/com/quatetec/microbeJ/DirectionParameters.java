/*
 * Holds the direction settings that are read from a Property, each with a fixed fallback, and uses
 * the mask flag and channel index to choose which channel image of an ImChannel to return.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.Property;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class DirectionParameters implements Serializable {

	public boolean active;
	public double circularity, dilate;
	public boolean mask;
	public int channel;
	private static final long serialVersionUID = 1L;

	public DirectionParameters() {
		this(new Property());
	}

	public DirectionParameters(Property property) {
		// A null Property is replaced by a fresh one, so the lookups below never run on null.
		property = property != null ? property : new Property();
		active = property.getB("DIRECTION", true);
		circularity = property.getD("DIRECTION_CIRCULARITY_THRESHOLD", 0.9);
		dilate = property.getD("DIRECTION_DILATE", 2.0);
		mask = property.getB("DIRECTION_CHANNEL_MASK", false);
		channel = property.getI("DIRECTION_CHANNEL", 0);
	}

	public double getCircularity() {
		return circularity;
	}

	public void setCircularity(double circularity) {
		this.circularity = circularity;
	}

	public double getDilate() {
		return dilate;
	}

	public void setDilate(double dilate) {
		this.dilate = dilate;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isMaskActive() {
		return mask;
	}

	/**
	 * Returns null for a null chImg; otherwise the mask flag chooses the user mask processor over
	 * the plain processor, both for the same channel index.
	 */
	public ImageProcessor getProcessor(ImChannel chImg) {
		if (chImg != null) {
			return mask ? chImg.getUserMaskProcessor(channel) : chImg.getProcessor(channel);
		}
		return null;
	}
}
