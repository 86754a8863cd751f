package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ShapeSection;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * One pole of an axis: the region at an end of the particle, measured like any boundary. The
 * origin is where the pole starts on the axis and the tip is its extremity on the contour; the
 * shape section is the width profile across the pole.
 */
public class Pole extends Boundary implements Serializable {

	public final FloatPoint origin;
	public final FloatPoint tip;
	public ShapeSection shapeSection;
	/**
	 * Defaults to 0, so a pole whose index was never set counts as the first pole.
	 */
	private int index;

	private static final long serialVersionUID = 1L;

	public Pole(String name, Roi roi, FloatPoint origin, FloatPoint tip, ImPosition imPosition,
			ImCalibration calibration, Parameter parameters) {
		super(name, roi, imPosition, calibration, parameters);
		this.origin = origin;
		this.tip = tip;
	}

	/**
	 * Position of the pole on its axis (0 or 1).
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public void setShapeSection(ShapeSection shapeSection) {
		this.shapeSection = shapeSection;
	}

	/**
	 * The point the axis starts from at this pole.
	 */
	public FloatPoint getFirstPoint() {
		return origin;
	}

	public double getCenterDistWith(double x, double y) {
		// Plain distance in the coordinate units of the points; no calibration is applied.
		// Example: centre (3,4) to (0,0) is 5.
		return Math.hypot(center.x - x, center.y - y);
	}

	public double getCenterDistWith(Pole pole) {
		return getCenterDistWith(pole.center.x, pole.center.y);
	}

	public double getTipDistWith(double x, double y) {
		return Math.hypot(tip.x - x, tip.y - y);
	}

	/**
	 * The width profile runs from one side to the other, so swapping the sides reverses it.
	 */
	public void flipSides() {
		// Without a section, flipping does nothing.
		if (shapeSection != null) {
			shapeSection.reverse();
		}
	}

	/**
	 * Sets the polarity (old or new pole) of this pole from its axis.
	 */
	public void setPolarity(Axis axis) {
		// 1 for the reference pole (the first one on the axis), 2 for the other, 0 while the axis
		// polarity is not defined.
		setProperty("POLARITY", axis.gePolarityStatus() >= ORIENTATION_DEFINED ? index + 1 : 0);
	}
}
