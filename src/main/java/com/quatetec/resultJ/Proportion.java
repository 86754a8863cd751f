package com.quatetec.resultJ;

/**
 * Scale factors on x and y.
 */
public class Proportion {
	public final double x;
	public final double y;

	/**
	 * One factor per axis.
	 */
	public Proportion(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
