package com.quatetec.microbeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

/**
 * The region of an image to analyse. The static methods turn a location Roi into text and back,
 * as stored in the settings: the Roi name ("1" to include, "2" to exclude), a colon, then the
 * vertices as "x,y" pairs separated by spaces, for example "1:10.0,12.5 40.0,12.5 40.0,30.0".
 */
public class Location {

	private final Roi roi;

	public Location(Roi roi) {
		this.roi = roi;
	}

	/**
	 * The region, or null for the whole image.
	 */
	public Roi getRoi() {
		return roi;
	}

	public static String getString(Roi roi) {
		StringBuilder sb = new StringBuilder();
		// An unnamed Roi is written as an include ("1").
		sb.append(roi.getName() != null ? roi.getName() : "1").append(":");
		FloatPolygon p = roi.getFloatPolygon();
		for (int i = 0; i < p.npoints; i++) {
			if (i > 0) {
				sb.append(" ");
			}
			sb.append(p.xpoints[i]).append(",").append(p.ypoints[i]);
		}
		return sb.toString();
	}

	public static Roi getRoi(String s) {
		int colon = s.indexOf(':');
		FloatPolygon p = new FloatPolygon();
		// Repeated spaces give empty tokens, which the length check skips; a number that does not
		// parse throws NumberFormatException.
		for (String point : s.substring(colon + 1).trim().split(" ")) {
			String[] xy = point.split(",");
			if (xy.length == 2) {
				p.addPoint(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
		}
		Roi roi = new PolygonRoi(p, Roi.POLYGON);
		// With no colon, or a colon in first place, the Roi reads back as an include ("1").
		roi.setName(colon > 0 ? s.substring(0, colon) : "1");
		return roi;
	}
}
