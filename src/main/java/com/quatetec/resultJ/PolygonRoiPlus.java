/*
 * Passes the float polygon and roi type unchanged to the ImageJ PolygonRoi constructor.
 */
package com.quatetec.resultJ;

import ij.gui.PolygonRoi;
import ij.process.FloatPolygon;

/**
 * Polygon Roi with sub-pixel coordinates.
 */
public class PolygonRoiPlus extends PolygonRoi {

	private static final long serialVersionUID = 1L;

	public PolygonRoiPlus(FloatPolygon polygon, int type) {
		super(polygon, type);
	}
}
