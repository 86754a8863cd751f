/*
 * Defines a Constriction variant titled "Constriction" that always reports delta as active, offers
 * one "Width" source with width mode labels, and builds child features as plain Constriction
 * objects.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;

public class Constriction2 extends Constriction implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	public Constriction2() {
		super();
	}

	public Constriction2(String name, Roi roi, ImPosition pos, double v,
			ImCalibration cal, Parameter p) {
		super(name, roi, pos, v, cal, p);		
	}

	@Override
	public String getTitle() {
		return "Constriction";
	}
	
	@Override
	public synchronized Object clone() throws CloneNotSupportedException{
		// The cast assumes the superclass clone returns an object of this runtime class.
		return (Constriction2) super.clone();
	}

	@Override
	public String[] getModeLabels(int option) {
		// The option argument is ignored, so every option yields the width labels.
		return FEATURE_MODE_WIDTH;
	}

	@Override
	public boolean isDeltaActive() {
		return true;
	}
	
	@Override
	public String[] getSources() {
		return new String[] { "Width" };
	}

	@Override
	public Feature createFeature(int i, Roi roi, ImPosition pos, ImCalibration cal, Parameter p) {
		// Children are base Constriction instances with a NaN value, and index 3 gives the name
		// "c3".
		return new Constriction("c"+i, roi, pos, Double.NaN, cal, p);
	}
}
