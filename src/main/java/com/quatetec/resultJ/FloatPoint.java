package com.quatetec.resultJ;

import java.awt.Color;

/**
 * A point with float coordinates and an optional color.
 */
public class FloatPoint extends FloatShape {

	public float x;
	public float y;
	private Color color;

	private static final long serialVersionUID = 1L;

	public FloatPoint() {
		this(0, 0);
	}

	public FloatPoint(double x, double y) {
		// Coordinates are narrowed to float, so precision beyond float is lost.
		this.x = (float) x;
		this.y = (float) y;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public double getDist(FloatPoint p) {
		return Geometry.getDist(x, y, p.x, p.y);
	}

	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Converts the position from pixels to calibrated units.
	 */
	public void setCalibration(ImCalibration calibration) {
		if (calibration != null) {
			// A null calibration leaves the point in pixels.
			x = (float) calibration.getX(x);
			y = (float) calibration.getY(y);
		}
	}

	@Override
	public FloatPoint[] getShapePoints() {
		return new FloatPoint[] { this };
	}

	@Override
	public DoublePolygon getShapePolygon() {
		// A one-point polygon, matching shape type 0 (separate points).
		DoublePolygon polygon = new DoublePolygon();
		polygon.addPoint(x, y);
		return polygon;
	}

	@Override
	public int getShapeType() {
		return 0;
	}

	/**
	 * Returns the coordinates as two arrays: [0] the x values and [1] the y values.
	 */
	public static float[][] toArray(FloatPoint[] points) {
		// Points must not be null; e.g. (1, 2) and (3, 4) give {{1, 3}, {2, 4}}.
		float[][] array = new float[2][points.length];
		for (int i = 0; i < points.length; i++) {
			array[0][i] = points[i].x;
			array[1][i] = points[i].y;
		}
		return array;
	}
}
