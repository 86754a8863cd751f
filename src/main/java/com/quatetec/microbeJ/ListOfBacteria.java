package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.util.ArrayList;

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
		// The MODE set here is the Boundary mode given to the particles of this list.
		parameters.set("MODE", mode);
	}

	/**
	 * The particles of the mask, each in the mode of the morphology that sorted it (the medial
	 * axis by default), so that they are measured along their axis.
	 */
	public static ArrayList<Particle> get(ImMask im) {
		ArrayList<Particle> particles = ListOfParticle.get(im);
		// A null particle list is returned as it is.
		for (int i = 0; particles != null && i < particles.size(); i++) {
			Particle p = particles.get(i);
			// The mode comes from the shape filter of the particle's own morphology.
			p.setMode(p.getShapeFilters(p.getMorphology()).mode);
		}
		return particles;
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
