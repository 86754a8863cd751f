package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.measure.Calibration;

import java.io.Serializable;

/**
 * Spatial and time calibration of an image: pixel size and unit, frame interval, and the origin
 * of the coordinates. Distances are converted from pixels to units, times from frames to time
 * units. Unlike ij.measure.Calibration it is serializable, so it is saved with the results.
 */
public class ImCalibration implements Serializable {

	/**
	 * Origin modes: 0 the origin given by the user, 1 the center of the image.
	 */
	public static final String[] ORIGIN_MODE = { "User-defined", "Image center" };

	private double pixelWidth = 1;
	private double pixelHeight = 1;
	/**
	 * Time between two frames, in time units; 1 when the image has none.
	 */
	public double frameInterval = 1;
	private String unit = "pixel";
	private String timeUnit = "frame";
	private FloatPoint origin = new FloatPoint(0, 0);
	private int originMode;
	private int width;
	private int height;

	private static final long serialVersionUID = 1L;

	public ImCalibration() {
	}

	public ImCalibration(Calibration calibration) {
		if (calibration != null) {
			pixelWidth = calibration.pixelWidth;
			pixelHeight = calibration.pixelHeight;
			unit = calibration.getUnit();
			// Without a positive frame interval the time stays 1 per "frame".
			if (calibration.frameInterval > 0) {
				frameInterval = calibration.frameInterval;
				timeUnit = calibration.getTimeUnit();
			}
			// The origin is kept in pixels.
			origin = new FloatPoint(calibration.xOrigin, calibration.yOrigin);
		}
	}

	/**
	 * Sets the image size, which gives the image center.
	 */
	public void setDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Writes this calibration to the image.
	 */
	public void setTo(ImagePlus imp) {
		if (imp != null) {
			// Editing a copy leaves the image's calibration untouched until it is set again.
			// Fields not written here keep their values.
			Calibration calibration = imp.getCalibration().copy();
			calibration.pixelWidth = pixelWidth;
			calibration.pixelHeight = pixelHeight;
			calibration.setUnit(unit);
			calibration.frameInterval = frameInterval;
			calibration.setTimeUnit(timeUnit);
			// The effective origin is written, so the image center mode writes the center.
			calibration.xOrigin = getOrigin().x;
			calibration.yOrigin = getOrigin().y;
			imp.setCalibration(calibration);
		}
	}

	// ########## SPACE ##########

	/**
	 * The unit as shown in labels, e.g. "\u00b5m" for microns.
	 */
	public String getFormattedUnit() {
		return "micron".equals(unit) || "um".equals(unit) ? "\u00b5m" : unit;
	}

	/**
	 * Origin of the coordinates, in pixels.
	 */
	public FloatPoint getOrigin() {
		// Mode 1 uses the center, which stays (0, 0) until setDimension is called. Any other mode
		// uses the stored origin.
		return originMode == 1 ? getCenter() : origin;
	}

	public void setOrigin(FloatPoint origin) {
		this.origin = origin;
	}

	/**
	 * The mode is an index into ORIGIN_MODE.
	 */
	public void setOrigineMode(int mode) {
		this.originMode = mode;
	}

	/**
	 * Center of the image, in pixels.
	 */
	public FloatPoint getCenter() {
		// For example, 513 x 512 gives (256.5, 256.0).
		return new FloatPoint(width / 2.0, height / 2.0);
	}

	/**
	 * Calibrated x coordinate of the pixel position, from the origin.
	 */
	public double getX(double x) {
		// For example, origin x 10, pixelWidth 0.2 and x 60 give (60 - 10) * 0.2 = 10.
		return (x - getOrigin().x) * pixelWidth;
	}

	public double getY(double y) {
		return (y - getOrigin().y) * pixelHeight;
	}

	/**
	 * Calibrated coordinates of the point, from the origin.
	 */
	public FloatPoint getCoord(FloatPoint p) {
		return new FloatPoint(getX(p.x), getY(p.y));
	}

	/**
	 * The point scaled to units, without moving the origin.
	 */
	public FloatPoint getPoint(FloatPoint p) {
		return new FloatPoint(p.x * pixelWidth, p.y * pixelHeight);
	}

	/**
	 * The polygon in calibrated coordinates.
	 */
	public DoublePolygon getPolygon(DoublePolygon polygon) {
		DoublePolygon p = new DoublePolygon();
		for (int i = 0; i < polygon.npoints; i++) {
			p.addPoint(getX(polygon.xpoints[i]), getY(polygon.ypoints[i]));
		}
		return p;
	}

	public double getDistance(double distance) {
		// Only pixelWidth is used, so a distance in any direction is scaled as along x.
		return distance * pixelWidth;
	}

	public float getDistanceF(double distance) {
		return (float) getDistance(distance);
	}

	public double[] getDistance(double[] distances) {
		double[] d = new double[distances.length];
		for (int i = 0; i < d.length; i++) {
			d[i] = getDistance(distances[i]);
		}
		return d;
	}

	/**
	 * Converts a distance in units back to pixels.
	 */
	public double getRawDistance(double distance) {
		// A pixelWidth of 0 gives an infinite or NaN result.
		return distance / pixelWidth;
	}

	public Range getRawDistance(Range range) {
		return new Range(getRawDistance(range.min), getRawDistance(range.max));
	}

	/**
	 * The range of distances in units.
	 */
	public Range getRange(Range range) {
		return new Range(getDistance(range.min), getDistance(range.max));
	}

	/**
	 * Converts a value per pixel (e.g. a curvature) into a value per unit.
	 */
	public double getInvDistance(double value) {
		return value / pixelWidth;
	}

	public double getArea(double area) {
		return area * pixelWidth * pixelHeight;
	}

	/**
	 * The statistic of distances in units; the variation is unchanged.
	 */
	public Stat getStat(Stat stat) {
		// The empty array only builds the object; every field is overwritten below.
		Stat s = new Stat(new double[0]);
		s.count = stat.count;
		s.min = getDistance(stat.min);
		s.max = getDistance(stat.max);
		s.mean = getDistance(stat.mean);
		s.stdDev = getDistance(stat.stdDev);
		s.amplitude = getDistance(stat.amplitude);
		s.variation = stat.variation;
		return s;
	}

	// ########## TIME ##########

	/**
	 * Sets the frame rate, in frames per second.
	 */
	public void setFps(double fps) {
		// For example, 25 fps gives 0.04 sec. An fps of 0 gives an infinite interval.
		frameInterval = 1 / fps;
		timeUnit = "sec";
	}

	public double getTimeInterval() {
		return frameInterval;
	}

	/**
	 * Time of the frame count, in time units.
	 */
	public double getTime(int frames) {
		return frames * frameInterval;
	}

	/**
	 * Converts a value per frame into a value per time unit.
	 */
	public double getInvTime(float value) {
		return value / frameInterval;
	}

	public double getInvTime(int value) {
		return value / frameInterval;
	}

	/**
	 * Converts a distance per frame, in pixels, into a velocity in units per time unit.
	 */
	public double getVelocity(double distance) {
		// For example, 2 pixels per frame, pixelWidth 0.5 and an interval of 0.1 give 10 units per
		// time unit.
		return getDistance(distance) / frameInterval;
	}
}
