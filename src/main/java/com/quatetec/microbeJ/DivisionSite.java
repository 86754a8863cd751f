/*
 * A Strip subtype that only fixes identity details: its title, a single "Width" source, the mode
 * labels, and how new instances are named when the parent builds features through createFeature.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;

public class DivisionSite extends Strip implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * getSources returns this same shared array, so any change to its element affects every
	 * instance.
	 */
	public final static String[] DIVISIONSITE_SOURCES = { "Width" };
	
	public DivisionSite() {
		super();
	}

	public DivisionSite(String name, Roi boundary, ImPosition position, double length, ImCalibration information, Parameter parameter) {
		super(name, boundary, position, length, information, parameter);
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String getTitle() {
		return "DivisionSite";
	}

	@Override
	public Feature createFeature(int n, Roi boundary, ImPosition position, ImCalibration information, Parameter parameter) {
		// The name is "d" followed by n, for example n = 3 gives "d3"; the length is left as NaN.
		String name = "d"+n;
		return new DivisionSite(name, boundary, position, Double.NaN, information, parameter);
	}
	
	@Override
	public String[] getSources() {
		return DIVISIONSITE_SOURCES;
	}

	@Override
	public String[] getModeLabels(int mode) {
		// Returns the same two "Auto" labels whatever mode is passed.
		return new String[] { "Auto", "Auto" };
	}
	
	
}
