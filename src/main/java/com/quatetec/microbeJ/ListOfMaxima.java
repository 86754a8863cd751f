/*
 * Particle list for maxima (spot) detection, labelled "Maxima"; newList returns an empty list of
 * the same kind built from the same parameters.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

/**
 * List of maxima (spots), the default detection mode.
 */
public class ListOfMaxima extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfMaxima(Property param) {
		super(param);
	}

	@Override
	public String getDefaultLabel() {
		return "Maxima";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfMaxima(parameters);
	}
}
