/*
 * Declares a two-dimensional map exposing its area, range, value and mask grids, interpolation
 * method, translation and a value lookup at a point.
 */
package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;

public interface Map2D {

	public Rectangle2D getArea();

	public Range getRange();
	
	public double[][] getMap();
	
	public float[][] getMapMask();

	public int getInterpolationMethod();

	public void translate(double deltaX, double deltaY);

	public double getValue(double x, double y);

}
