package com.quatetec.microbeJ;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named mark set on one point of a trajectory. Two flags with the same name are equal, so a
 * track carries a given flag only once.
 */
public class Flag implements Serializable {

	public final String name;
	public final Color color;

	private static final Font FONT = new Font("SansSerif", Font.BOLD, 10);
	private static final double OFFSET = 3;
	private static final long serialVersionUID = 1L;

	public Flag(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	/**
	 * Writes the flag names next to the point (x, y), one above the other. The channel, slice
	 * and frame are 0-based.
	 */
	public static void setToOverlay(ArrayList<Flag> flags, Overlay overlay, double x, double y, int channel,
			int slice, int frame) {
		double dy = 0;
		for (Flag flag : flags) {
			// Each name is placed OFFSET pixels right of and above the point, and dy moves it up
			// by the heights of the names before it. This stacks the names upward.
			TextRoi roi = new TextRoi(x + OFFSET, y - OFFSET - dy, flag.name, FONT);
			roi.setStrokeColor(flag.color);
			// TextRoi positions are 1-based, so each 0-based index gets +1.
			roi.setPosition(channel + 1, slice + 1, frame + 1);
			overlay.add(roi);
			dy += roi.getFloatHeight();
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only the name counts here, and the colour is ignored. equals and hashCode must stay in
		// step.
		return obj instanceof Flag && name.equals(((Flag) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
