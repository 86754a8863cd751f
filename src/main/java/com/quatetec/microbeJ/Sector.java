package com.quatetec.microbeJ;

import java.util.ArrayList;

/**
 * A particle made of sectors (for example a chain of cells); its sectors are kept in the sector
 * list of the particle list.
 */
public interface Sector {

	/**
	 * The particles that form the sectors of this one.
	 */
	public ArrayList<Particle> getSector();
}
