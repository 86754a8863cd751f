package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * A narrowing of the particle width along its axis; the value is the width ratio at that point.
 */
public class Constriction extends Feature implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	public Constriction() {
		super();
	}

	public Constriction(String name, Roi roi, int position, Double ratio, FeatureParameter parameter) {
		super(name, roi, position, ratio, parameter);
	}

	public Constriction(String name, Roi roi, ImPosition position, double ratio, ImCalibration calibration, Parameter parameter) {
		super(-1, name, roi, position, ratio, calibration, parameter);
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		return (Constriction) super.clone();
	}

	@Override
	public String getTitle() {
		return "Constriction";
	}
}
