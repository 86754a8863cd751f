package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A point of a profile: its index in the profile, its position and value (x, y) and its raw
 * position and value (dx, dy) before normalization.
 */
public class ProfilePoint implements Serializable {
	public int index;
	public double x;
	public double y;
	public FloatPoint raw;
	private boolean active = true;

	private static final long serialVersionUID = 1L;

	public ProfilePoint(int index, double x, double y, double dx, double dy) {
		this.index = index;
		this.x = x;
		this.y = y;
		// dx and dy are kept as a FloatPoint. x and y hold the values after normalization.
		this.raw = new FloatPoint(dx, dy);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		// raw and active do not appear in the text.
		return index + ": [x=" + x + " y=" + y + "]";
	}
}
