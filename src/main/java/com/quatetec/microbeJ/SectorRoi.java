package com.quatetec.microbeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

/**
 * Outline of one sector of a particle, carrying the axis of that sector.
 */
public class SectorRoi extends PolygonRoi {

	/**
	 * Shape takes this axis as the stem of a shape built from this Roi.
	 */
	private final FloatPolygon axis;
	private static final long serialVersionUID = 1L;

	public SectorRoi(FloatPolygon outline, FloatPolygon axis) {
		// The outline is always kept as a closed polygon.
		super(outline, Roi.POLYGON);
		this.axis = axis;
	}

	public FloatPolygon getAxis() {
		return axis;
	}
}
