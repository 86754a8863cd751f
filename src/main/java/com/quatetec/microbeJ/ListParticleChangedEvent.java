package com.quatetec.microbeJ;

import java.util.Arrays;

/**
 * Change of a particle list. The type follows ListChangedEvent (1 added, 2 removed, 3 accepted,
 * 4 changed, 5 cleared); a negative position means the particles may lie on any position.
 */
public class ListParticleChangedEvent {

	private final int type;
	private final Particle[] particles;
	private final int position;

	public ListParticleChangedEvent() {
		// Type 0 matches none of the listed change types.
		this(0);
	}

	public ListParticleChangedEvent(int type) {
		this(type, new Particle[0]);
	}

	public ListParticleChangedEvent(int type, Particle[] particles) {
		this(type, particles, -1);
	}

	public ListParticleChangedEvent(int type, Particle particle, int position) {
		// The particle is wrapped as given, so a null particle gives an array of one null.
		this(type, new Particle[] { particle }, position);
	}

	public ListParticleChangedEvent(int type, Particle[] particles, int position) {
		this.type = type;
		this.particles = particles;
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The array is shared; changes to it show in the event.
	 */
	public Particle[] getParticles() {
		return particles;
	}

	/**
	 * With copy set, a copy of the array is returned, which the caller may change.
	 */
	public Particle[] getParticles(boolean copy) {
		return copy ? Arrays.copyOf(particles, particles.length) : particles;
	}
}
