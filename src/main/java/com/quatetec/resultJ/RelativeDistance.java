package com.quatetec.resultJ;

/**
 * Distance between two points given by their positions relative to an object axis: deltaX along
 * the axis and deltaY across it. An empty distance is NaN.
 */
public class RelativeDistance extends Distance {
	public final double deltaX;
	public final double deltaY;

	private static final long serialVersionUID = 1L;

	public RelativeDistance() {
		deltaX = Double.NaN;
		deltaY = Double.NaN;
	}

	public RelativeDistance(RelativePosition p0, RelativePosition p1) {
		// Uses the coordinates in the object axes; if either point has none, the deltas are NaN.
		deltaX = p1.rel.x - p0.rel.x;
		deltaY = p1.rel.y - p0.rel.y;
	}

	@Override
	public double getValue() {
		// NaN in either delta gives NaN, so an empty distance stays NaN.
		return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}
}
