/*
 * Holds immutable density settings read from a Property, each with a default if its key is
 * missing: NaN bandwidths, resolution 500, normalize true, normalizeX false and bin 0.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class DensityParameters implements Serializable {

	public final FloatPoint bandWidth;
	public final int resolution;
	public final boolean uniform, normalize, normalizeX;
	public final int normalizeXBin;

	public DensityParameters() {
		this(new Property());
	}
	
	public DensityParameters(Property property) {
		this(property, false);
	}
	
	public DensityParameters(Property property, boolean uniform) {
		bandWidth = new FloatPoint(property.getD("DENSITY_BANDWIDTH_X", Double.NaN),
				property.getD("DENSITY_BANDWIDTH_Y", Double.NaN));
		resolution = property.getI("DENSITY_RESOLUTION", 500);
		// The uniform constructor argument is only the default, so a DENSITY_UNIFORM key overrides
		// it.
		this.uniform = property.getB("DENSITY_UNIFORM", uniform);
		normalize = property.getB("DENSITY_NORMALIZE", true);
		normalizeX = property.getB("DENSITY_NORMALIZE_X", false);
		normalizeXBin = property.getI("DENSITY_NORMALIZE_X_BIN", 0);
	}

	private static final long serialVersionUID = 6370455451330123853L;
}
