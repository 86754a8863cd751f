package com.quatetec.microbeJ;

import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named event (for example a reversion) marked on one point of a trajectory.
 */
public class TimeEvent implements Serializable {

	public final String name;
	public final Color color;

	public static final double RADIUS = 3;
	private static final long serialVersionUID = 1L;

	public TimeEvent(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	/**
	 * Circle centred on (x, y) with a radius of size times RADIUS.
	 */
	public static Roi getRoi(double x, double y, int size) {
		double r = RADIUS * size;
		// For example, size 2 gives r = 6: a 12 by 12 oval whose corner is at (x - 6, y - 6).
		return new OvalRoi(x - r, y - r, 2 * r, 2 * r);
	}

	/**
	 * Circles the point (x, y) once per event, in the event colour. The channel, slice and frame
	 * are 0-based.
	 */
	public static void setToOverlay(ArrayList<TimeEvent> events, Overlay overlay, double x, double y, int channel,
			int slice, int frame) {
		for (TimeEvent event : events) {
			// Every event gets the same circle, so several events on one point overlap and differ
			// only by colour.
			Roi roi = getRoi(x, y, 2);
			roi.setStrokeColor(event.color);
			// Roi positions are 1-based, hence the + 1.
			roi.setPosition(channel + 1, slice + 1, frame + 1);
			overlay.add(roi);
		}
	}
}
