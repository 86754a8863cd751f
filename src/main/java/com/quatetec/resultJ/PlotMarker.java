package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * A line marker drawn on a chart plot at a fixed value.
 */
public class PlotMarker implements Serializable {
	/**
	 * Stroke width of the marker line.
	 */
	public final int width;
	/**
	 * Axis the value is read on: 0 domain, 1 range.
	 */
	public final int axis;
	/**
	 * A position on the axis chosen by axis.
	 */
	public final double value;
	public final Color color;

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are final, so a marker cannot change after it is built.
	 */
	public PlotMarker(int width, int axis, double value, Color color) {
		this.width = width;
		this.axis = axis;
		this.value = value;
		this.color = color;
	}
}
