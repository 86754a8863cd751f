package com.quatetec.microbeJ;

import com.quatetec.resultJ.CountValue;

import java.util.ArrayList;

/**
 * The particles of one position (frame or slice) with the signal of the mask they came from.
 */
public class PositionList extends ArrayList<Particle> {

	private ImSignal imSignal;
	private static final long serialVersionUID = 1L;

	@Override
	public Particle[] toArray() {
		return toArray(new Particle[0]);
	}

	public ImSignal getImSignal() {
		return imSignal;
	}

	public void setImSignal(ImSignal imSignal) {
		this.imSignal = imSignal;
	}

	/**
	 * Count of the relevant particles out of all the particles of the position.
	 */
	public CountValue getCountValue() {
		int count = 0;
		for (Particle p : this) {
			if (p != null && p.isRelevant()) {
				count++;
			}
		}
		// Null entries are not counted as relevant but still count in the total: 5 entries, one
		// null, 3 relevant gives 3 of 5.
		return new CountValue(count, size());
	}
}
