package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Position of a point relative to an object (its axis, poles, sides and center).
 * The fields are filled by whoever projects the point (e.g. an axis); with only a center, just
 * the cartesian offset, the distance to the center and the angle are known, the rest stays NaN.
 */
public class RelativePosition implements Serializable {
	/**
	 * A point with x, y and z.
	 */
	public static class Point3D implements Serializable {
		/**
		 * NaN until filled; a point from a center only leaves all three NaN.
		 */
		public double x = Double.NaN;
		public double y = Double.NaN;
		public double z = Double.NaN;

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Polar coordinates: angle a, position p, radius r and angle t.
	 */
	public static class Polar implements Serializable {
		public double a = Double.NaN;
		public double p = Double.NaN;
		public double r = Double.NaN;
		public double t = Double.NaN;

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Offset from the center, in the image axes.
	 */
	public FloatPoint cart = new FloatPoint(Double.NaN, Double.NaN);
	/**
	 * Coordinates in the object axes.
	 */
	public Point3D rel = new Point3D();
	/**
	 * Coordinates in the object axes, normalized by the object size.
	 */
	public Point3D norm = new Point3D();
	public Polar polar = new Polar();
	/**
	 * Projection of the point on the object axis.
	 */
	public FloatPoint projection;
	public ContourShape shape;

	public double a = Double.NaN;
	public double b = Double.NaN;
	public double l = Double.NaN;
	public double p = Double.NaN;
	public double r = Double.NaN;
	public double t = Double.NaN;

	public double dist = Double.NaN;
	public double distAxis = Double.NaN;
	public double distCenter = Double.NaN;
	public double distPole1 = Double.NaN;
	public double distPole2 = Double.NaN;
	public double distSide = Double.NaN;
	public float length = Float.NaN;
	public float width = Float.NaN;

	/**
	 * -1 until the point is placed along an axis.
	 */
	public int index = -1;
	public int indexTotal;

	private Object axisId;

	private static final long serialVersionUID = 1L;

	public RelativePosition() {
	}

	/**
	 * Position of point relative to center only.
	 */
	public RelativePosition(FloatPoint center, FloatPoint point) {
		// Offset in pixels; the distance to the center doubles as dist, which isValid checks.
		double dx = point.x - center.x;
		double dy = point.y - center.y;
		cart = new FloatPoint(dx, dy);
		dist = Math.sqrt(dx * dx + dy * dy);
		distCenter = dist;
		// Angle in radians from the x axis, between -pi and pi; dx = 0, dy = 1 gives pi / 2.
		a = Math.atan2(dy, dx);
		polar.a = a;
		// The center object itself serves as the projection.
		projection = center;
	}

	public boolean isValid() {
		// Only dist counts: a position whose other fields are filled but dist is NaN is invalid.
		return !Double.isNaN(dist);
	}

	public void setAxisId(Object axisId) {
		this.axisId = axisId;
	}

	/**
	 * Distance from the reference pole (pole 1).
	 */
	public double getDistRef() {
		return distPole1;
	}

	/**
	 * Converts the distances from pixels to calibrated units.
	 */
	public void setCalibration(ImCalibration calibration) {
		// Without calibration the values stay in pixels.
		if (calibration == null) {
			return;
		}
		// Only distances are scaled; angles, normalized and polar coordinates and the projection
		// keep their values. Apply once: each call scales again.
		cart = new FloatPoint(calibration.getDistance((double) cart.x), calibration.getDistance((double) cart.y));
		rel.x = calibration.getDistance(rel.x);
		rel.y = calibration.getDistance(rel.y);
		rel.z = calibration.getDistance(rel.z);
		dist = calibration.getDistance(dist);
		distAxis = calibration.getDistance(distAxis);
		distCenter = calibration.getDistance(distCenter);
		distPole1 = calibration.getDistance(distPole1);
		distPole2 = calibration.getDistance(distPole2);
		distSide = calibration.getDistance(distSide);
		length = calibration.getDistanceF(length);
		width = calibration.getDistanceF(width);
	}
}
