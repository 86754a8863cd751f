package com.quatetec.resultJ;

import com.quatetec.microbeJ.Skeleton;

import java.io.Serializable;

/**
 * A polygon whose points are given by their positions relative to an object.
 */
public class RelativePolygon implements Serializable {
	/**
	 * Shape type of the points: read as a polygon (see FloatShape).
	 */
	private static final int POLYGON = 2;
	private final int type;
	private final RelativePosition[] positions;

	private static final long serialVersionUID = 1L;

	/**
	 * Points relative to a center only.
	 */
	public RelativePolygon(FloatPoint center, DoublePolygon polygon) {
		FloatPoint[] points = polygon.toArray();
		// Both constructors produce the polygon type.
		type = POLYGON;
		positions = new RelativePosition[points.length];
		for (int i = 0; i < points.length; i++) {
			// Every point is taken relative to the same center, keeping the polygon's point order.
			positions[i] = new RelativePosition(center, points[i]);
		}
	}

	/**
	 * Points relative to the axes of a skeleton (mode as in Skeleton.getRelativePosition).
	 */
	public RelativePolygon(Skeleton skeleton, DoublePolygon polygon, int mode) {
		FloatPoint[] points = polygon.toArray();
		type = POLYGON;
		positions = new RelativePosition[points.length];
		for (int i = 0; i < points.length; i++) {
			// One position per point, in order; the skeleton decides which fields are filled for
			// the mode.
			positions[i] = skeleton.getRelativePosition(points[i], mode);
		}
	}

	public RelativePosition[] toArray() {
		// Returns the held array itself, so changes to it show in this polygon.
		return positions;
	}

	public PolarPolygonValue getPolarPolygonValue() {
		return new PolarPolygonValue(type, positions);
	}
}
