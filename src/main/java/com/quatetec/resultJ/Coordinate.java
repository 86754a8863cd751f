package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Position of an object in a chosen coordinate system, with its absolute position in the image.
 * x and y are the coordinates in that system (the image itself, the axis of a parent object, or
 * the normalized cylindrical frame of a parent), and abs is the position in image pixels, used
 * for drawing. A coordinate is also used as a vector, such as a velocity.
 */
public class Coordinate implements Serializable {

	private static final long serialVersionUID = 1L;

	public double x;
	public double y;
	public final FloatPoint abs;
	/**
	 * Cylindrical coordinates in the parent frame: normalized z, and the polar t, a, r and p, with
	 * the half-width and length of the parent (NaN outside the polar system).
	 */
	public final double z, t, a, r, p, width, length;
	/**
	 * Transient: the parent is not saved and is null after deserialization.
	 */
	private transient Object parent;

	public Coordinate() {
		this(0, 0, 0, 0);
	}

	/**
	 * An absolute coordinate: the point in image pixels.
	 */
	public Coordinate(FloatPoint point) {
		this(point.x, point.y, point.x, point.y);
	}

	/**
	 * A coordinate (x, y) of an object whose position in the image is (absX, absY).
	 */
	public Coordinate(double x, double y, double absX, double absY) {
		// A plain coordinate has NaN in every polar field.
		this(x, y, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, absX, absY);
	}

	/**
	 * A polar coordinate: normalized (x, y, z), cylindrical (t, a, r, p), and the half-width and
	 * length of the parent object.
	 */
	public Coordinate(double x, double y, double z, double t, double a, double r, double p, double width, double length, double absX, double absY) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.t = t;
		this.a = a;
		this.r = r;
		this.p = p;
		this.width = width;
		this.length = length;
		this.abs = new FloatPoint(absX, absY);
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Point at fraction f of the way from this coordinate to c: 0.5 gives the midpoint. Both x, y
	 * and abs are interpolated.
	 */
	public Coordinate getCenter(Coordinate c, double f) {
		// Only x, y and abs are interpolated; the polar fields of the result are NaN. Example: (0,
		// 0) to (4, 2) with f 0.25 gives (1, 0.5).
		return new Coordinate(x + (c.x - x) * f, y + (c.y - y) * f,
				abs.x + (c.abs.x - abs.x) * f, abs.y + (c.abs.y - abs.y) * f);
	}

	public Coordinate getCenter(Coordinate c) {
		return getCenter(c, 0.5);
	}

	/**
	 * The vector from c to this coordinate.
	 */
	public Coordinate substract(Coordinate c) {
		// The polar fields are not subtracted and come out NaN.
		return new Coordinate(x - c.x, y - c.y, abs.x - c.abs.x, abs.y - c.abs.y);
	}

	/**
	 * Length of the coordinate taken as a vector.
	 */
	public double getDist() {
		// Uses x and y only, not abs: (3, 4) gives 5.
		return Math.sqrt(x * x + y * y);
	}

	public double getDist(double x, double y) {
		return Math.sqrt((this.x - x) * (this.x - x) + (this.y - y) * (this.y - y));
	}

	public double getDist(Coordinate c) {
		return getDist(c.x, c.y);
	}

	/**
	 * Direction of the coordinate taken as a vector, in radians from the x axis.
	 */
	public double getSignedAngle() {
		return Math.atan2(y, x);
	}

	/**
	 * Signed angle, seen from center, from this coordinate to c, in radians within [-pi, pi].
	 */
	public double getSignedAngle(Coordinate center, Coordinate c) {
		return getSignedAngle(center, this, center, c);
	}

	/**
	 * Turning angle at b of the path from this coordinate through b to c, in radians within
	 * [0, pi]: 0 when the path goes straight on.
	 */
	public double getAngle(Coordinate b, Coordinate c) {
		// The first vector is this->b, the second b->c, so a straight path gives 0 and a U-turn
		// gives pi.
		return getAngle(this, b, b, c);
	}

	/**
	 * Signed angle from the vector a1-&gt;a2 to the vector b1-&gt;b2, in radians within [-pi, pi];
	 * NaN when a vector has no length.
	 */
	public static double getSignedAngle(Coordinate a1, Coordinate a2, Coordinate b1, Coordinate b2) {
		double ux = a2.x - a1.x, uy = a2.y - a1.y;
		double vx = b2.x - b1.x, vy = b2.y - b1.y;
		// atan2(0, 0) would give 0; NaN marks the angle as undefined instead.
		if ((ux == 0 && uy == 0) || (vx == 0 && vy == 0)) {
			return Double.NaN;
		}
		// atan2 of the cross and dot products gives the signed angle, positive from the x axis
		// toward the y axis: u (1, 0) and v (0, 1) give pi/2.
		return Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
	}

	/**
	 * Unsigned angle between the vector a1-&gt;a2 and the vector b1-&gt;b2, in radians within
	 * [0, pi].
	 */
	public static double getAngle(Coordinate a1, Coordinate a2, Coordinate b1, Coordinate b2) {
		// A NaN from a zero-length vector stays NaN.
		return Math.abs(getSignedAngle(a1, a2, b1, b2));
	}
}
