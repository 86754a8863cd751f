package com.quatetec.resultJ;

/**
 * Crossing point of a line with a polygon; r is its position along the line, 0 at the first end
 * and 1 at the second.
 */
public class FloatIntersection extends FloatPoint {

	/**
	 * Not clamped: on an unbounded line r can be below 0 or above 1.
	 */
	public final double r;

	private static final long serialVersionUID = 1L;

	public FloatIntersection(double x, double y, double r) {
		super(x, y);
		this.r = r;
	}
}
