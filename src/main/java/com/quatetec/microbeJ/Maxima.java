package com.quatetec.microbeJ;

/**
 * Detected maxima (spots).
 */
public class Maxima {

	/**
	 * Boundary types of a maximum, the area modes of Contour.
	 */
	public static final String[] AREA_MODE_NAME = Contour.AREA_MODE_NAME;
}
