package com.quatetec.resultJ;

/**
 * Vertical strip at x, from y1 to y2.
 */
public class FloatStrip {

	public float x;
	public float y1;
	public float y2;

	/**
	 * Narrowed to float; y1 and y2 are kept as given, not reordered.
	 */
	public FloatStrip(double x, double y1, double y2) {
		this.x = (float) x;
		this.y1 = (float) y1;
		this.y2 = (float) y2;
	}
}
