package com.quatetec.resultJ;

/**
 * A polar coordinate (polar) with the z value and the object it belongs to (o).
 */
public class PolarCoord {
	public PolarCoordinateValue polar;
	public double z;
	public Object o;

	public boolean isNaN() {
		// A null polar counts as NaN, so callers can skip it without a separate null check.
		return polar == null || Float.isNaN(polar.a) || Float.isNaN(polar.p) || Float.isNaN(polar.r);
	}

	/**
	 * The polygon attached to the coordinate, or null if none.
	 */
	public PolarPolygonValue[] getPolarPolygons() {
		// At most one polygon is returned. When there is none, the result is null, not an empty
		// array.
		return polar != null && polar.isPolygonActive() ? new PolarPolygonValue[] { polar.getPolygonValue() } : null;
	}
}
