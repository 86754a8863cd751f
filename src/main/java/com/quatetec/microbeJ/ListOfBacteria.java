package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

/**
 * List of bacteria (detection mode 2).
 */
public class ListOfBacteria extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfBacteria(Property param) {
		super(param);
	}

	/**
	 * An empty list whose particles are built with the given Boundary mode.
	 */
	public ListOfBacteria(int mode) {
		super();
		parameters.set("MODE", mode);
	}

	@Override
	public String getDefaultLabel() {
		return "Bacteria";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfBacteria(parameters);
	}
}
