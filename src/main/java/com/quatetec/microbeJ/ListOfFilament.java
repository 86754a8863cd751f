/*
 * Particle list for filament detection, labelled "Filament"; newList returns an empty list of the
 * same kind built from the same parameters.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

/**
 * List of filaments (detection mode 3).
 */
public class ListOfFilament extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfFilament(Property param) {
		super(param);
	}

	@Override
	public String getDefaultLabel() {
		return "Filament";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfFilament(parameters);
	}
}
