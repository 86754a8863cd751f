package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A shape given by its points, e.g. a single point or the outline of an object. The type tells
 * how the points are read: 0 as separate points, 1 as a line through them, 2 as a polygon.
 */
public abstract class FloatShape implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract FloatPoint[] getShapePoints();

	public abstract DoublePolygon getShapePolygon();

	/**
	 * One of the three codes above; it decides how getShapePoints is read.
	 */
	public abstract int getShapeType();
}
