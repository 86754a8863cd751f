package com.quatetec.microbeJ;

import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * Colocalization of particles with those of another list, read from the COLOCALIZATION keys of
 * the feature panel.
 */
public class ColocalizationParameter implements Serializable {

	private final boolean active;
	/** Maximum distance, in pixels; 0 keeps the closest partner whatever its distance. */
	private final double threshold;
	/** 0-based index of the list to colocalize with. */
	private final int index;
	/** Index of the combo "Absolute", "Relative". */
	private final int mode;

	private static final int ABSOLUTE = 0;
	private static final int RELATIVE = 1;

	private static final long serialVersionUID = 1L;

	public ColocalizationParameter(Property property) {
		// A null property reads every default: inactive, threshold 0, list 0, absolute mode.
		Property p = property != null ? property : new Property();
		active = p.getB("COLOCALIZATION", false);
		threshold = Property.toDouble(p.getS("COLOCALIZATION_THRESHOLD", "0"));
		index = p.getI("COLOCALIZATION_INDEX", 0);
		mode = p.getI("COLOCALIZATION_MODE", ABSOLUTE);
	}

	public boolean isActive() {
		return active;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Centroid distance between p1 and p2, measured along the axis of the parent in relative mode.
	 * A distance above the threshold gives an empty Distance.
	 */
	public Distance getDist(Particle parent, Particle p1, Particle p2) {
		// Relative mode passes the parent so the distance is taken along its axis; absolute mode
		// passes null.
		Distance d = Boundary.getDistance(Boundary.DISTANCE_CENTROID, mode == RELATIVE ? parent : null, p1, p2);
		// With threshold 5, distances 3 and 5 are kept and 5.1 gives an empty Distance; a null d
		// is returned as it came.
		if (threshold > 0 && d != null && d.getValue() > threshold) {
			return new Distance();
		}
		return d;
	}
}
