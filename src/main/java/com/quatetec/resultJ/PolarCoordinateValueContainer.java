package com.quatetec.resultJ;

/**
 * Source of a set of polar coordinates.
 */
public interface PolarCoordinateValueContainer {

	/**
	 * The polar coordinates this source holds.
	 */
	public PolarCoordinateValue[] getPolarCoordinates();
}
