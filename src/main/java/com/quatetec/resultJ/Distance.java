package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * Distance between two points, in pixels, with the two objects it links and the colour of the
 * link drawn between them. An empty distance is NaN.
 */
public class Distance implements Serializable {

	private static final long serialVersionUID = 1L;

	private final FloatPoint start;
	private final FloatPoint end;
	private Color color;
	private Object firstObject;
	private Object secondObject;

	public Distance() {
		this.start = null;
		this.end = null;
	}

	/**
	 * The points are in pixels of the image whose calibration is given; the value stays in pixels
	 * and is calibrated by the callers that report it.
	 */
	public Distance(FloatPoint start, FloatPoint end, ImCalibration calibration) {
		this.start = start;
		this.end = end;
	}

	public FloatPoint getStart() {
		return start;
	}

	public FloatPoint getEnd() {
		return end;
	}

	public double getValue() {
		// Either end missing gives NaN, which is how isEmpty recognises an empty distance; two
		// equal points give 0, which is not empty.
		return start != null && end != null ? start.getDist(end) : Double.NaN;
	}

	public boolean isEmpty() {
		return Double.isNaN(getValue());
	}

	/**
	 * Whether distance is not empty and shorter than this one; any non-empty distance is shorter
	 * than an empty one.
	 */
	public boolean isSmaller(Distance distance) {
		// A null or empty argument is never smaller. The isEmpty check on this distance is what
		// lets any real value win, since every comparison with NaN is false.
		return distance != null && !distance.isEmpty() && (isEmpty() || distance.getValue() < getValue());
	}

	public double getDeltaX() {
		return start != null && end != null ? end.x - start.x : Double.NaN;
	}

	public double getDeltaY() {
		return start != null && end != null ? end.y - start.y : Double.NaN;
	}

	/**
	 * Angle of the segment from start to end in degrees, counter-clockwise from the x axis with y
	 * pointing up as in ImageJ: a segment going right and up gives 45.
	 */
	public double getOrientation() {
		// The y difference is start minus end because image y grows downward: start (0, 0) to end
		// (1, -1) gives atan2(1, 1) = 45.
		return start != null && end != null ? Math.toDegrees(Math.atan2(start.y - end.y, end.x - start.x)) : Double.NaN;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the two objects the distance links.
	 */
	public void setObject(Object firstObject, Object secondObject) {
		this.firstObject = firstObject;
		this.secondObject = secondObject;
	}

	public Object getFirstObject() {
		return firstObject;
	}

	public Object getSecondObject() {
		return secondObject;
	}
}
