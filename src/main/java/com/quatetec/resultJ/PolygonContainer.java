package com.quatetec.resultJ;

/**
 * Source of a set of polygons drawn with a dataset.
 */
public interface PolygonContainer {

	/**
	 * The polygons drawn with the dataset.
	 */
	public DoublePolygon[] getPolygons();
}
