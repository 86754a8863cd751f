package com.quatetec.resultJ;

/**
 * Orthogonal projection of a point on a polyline: the segment index it falls on, the projected
 * point (x, y) and its distance from the start along the polyline, out of the polyline length.
 * An empty projection has index -1.
 */
public class ProjectionPoint {
	public final int index;
	public final double x;
	public final double y;
	public final double distance;
	public final double length;

	public ProjectionPoint() {
		// An empty projection has NaN coordinates, so its relative position is NaN too.
		this(-1, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
	}

	public ProjectionPoint(int index, double x, double y, double distance, double length) {
		this.index = index;
		this.x = x;
		this.y = y;
		this.distance = distance;
		this.length = length;
	}

	public boolean isEmpty() {
		return index < 0;
	}

	public FloatPoint getPoint() {
		return new FloatPoint(x, y);
	}

	/**
	 * Distance from the start divided by the polyline length (0 at the start, 1 at the end).
	 */
	public double getRelativePosition() {
		// Example: distance 3 along a length of 12 gives 0.25. A length of 0 gives NaN or
		// infinity.
		return distance / length;
	}
}
