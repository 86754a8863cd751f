package com.quatetec.resultJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

/**
 * Outline of an object found in a mask, with what was found with it: its holes, its mask, whether
 * it touches the image edge and its axis (null when none was computed).
 */
public class ContourRoi extends PolygonRoi {

	private static final long serialVersionUID = 1L;

	private final Roi[] holes;
	private final Mask rawMask;
	private final boolean onEdge;
	private final FloatPolygon axis;

	public ContourRoi(FloatPolygon contour, Roi[] holes, Mask rawMask, boolean onEdge, FloatPolygon axis) {
		super(contour, Roi.TRACED_ROI);
		// Null holes become an empty array, so getHolesCount never fails.
		this.holes = holes != null ? holes : new Roi[0];
		this.rawMask = rawMask;
		this.onEdge = onEdge;
		this.axis = axis;
	}

	/**
	 * The array held by this roi is returned, not a copy.
	 */
	public Roi[] getHoles() {
		return holes;
	}

	public int getHolesCount() {
		return holes.length;
	}

	public Mask getRawMask() {
		return rawMask;
	}

	public boolean isOnEdge() {
		return onEdge;
	}

	public FloatPolygon getAxis() {
		return axis;
	}
}
