package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;

import java.io.Serializable;

/**
 * Association settings of one particle type, read from the keys written by the association panel.
 * Distances are in calibrated units; callers convert them to pixels.
 */
public class AssociationParameter implements Serializable {

	public final boolean active;
	/** 1-based index of the parent list, 0 for the first parent choice. */
	public final int index;
	public final boolean inside;
	public final int insideMode;
	public final double insideTolerance;
	public final Double insideDistMax;
	public final Range insideAngle;
	public final boolean insideExclusive;
	public final boolean insideOverlap;
	public final Criteria insideFilter;
	public final boolean outside;
	public final int outsideMode;
	public final double outsideDistMax;
	public final Range outsideAngle;
	public final boolean outsideExclusive;
	public final boolean outsideOverlap;
	public final Criteria outsideFilter;
	public final boolean bezierLinker;
	public final double bezierLinkerFactor;
	public final boolean filter;
	public final int filterMaxCount;
	public final int filterMode;
	public final String filterProperty;
	public final boolean spacing;
	public final boolean spacingList;
	public final int spacingMode;
	public final boolean coverage;

	private static final long serialVersionUID = 1L;

	public AssociationParameter(Property property) {
		// A null property falls back to an empty Property, so every field takes its default.
		Property p = property != null ? property : new Property();
		active = p.getB("ASSOCIATION", false);
		index = p.getI("ASSOCIATION_INDEX", 0);
		inside = p.getB("INSIDE_ASSOCIATION", false);
		insideMode = p.getI("INSIDE_MODE", 0);
		// "max" (written by the simplified panel) parses to positive infinity.
		insideTolerance = Property.toDouble(p.getS("INSIDE_TOLERANCE", "0"));
		// Held as a boxed Double, unlike outsideDistMax, but parsed the same way as the tolerance
		// above.
		insideDistMax = Property.toDouble(p.getS("INSIDE_DISTMAX", "0"));
		// Without the keys, the angle range is the full 0 to 180.
		insideAngle = p.getRange("INSIDE_ANGLE_MIN", "INSIDE_ANGLE_MAX", 0, 180);
		// Defaults differ by side: inside is exclusive and not overlapping, outside is not
		// exclusive and overlapping, unless the keys say otherwise.
		insideExclusive = p.getB("INSIDE_EXCLUSIVE", true);
		insideOverlap = p.getB("INSIDE_OVERLAP", false);
		insideFilter = new Criteria(p.getS("INSIDE_CRITERIUM", ""));
		outside = p.getB("OUTSIDE_ASSOCIATION", false);
		outsideMode = p.getI("OUTSIDE_MODE", 0);
		outsideDistMax = Property.toDouble(p.getS("OUTSIDE_DISTMAX", "0"));
		outsideAngle = p.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", 0, 180);
		outsideExclusive = p.getB("OUTSIDE_EXCLUSIVE", false);
		outsideOverlap = p.getB("OUTSIDE_OVERLAP", true);
		outsideFilter = new Criteria(p.getS("OUTSIDE_CRITERIUM", ""));
		bezierLinker = p.getB("OUTSIDE_BEZIER_LINK", false);
		bezierLinkerFactor = Property.toDouble(p.getS("OUTSIDE_BEZIER_FACTOR", "1"));
		filter = p.getB("FILTER_ASSOCIATION", false);
		// Read as a string and parsed, unlike the other integers; defaults to one association.
		filterMaxCount = Property.toInt(p.getS("NB_MAX_ASSOCIATION", "1"));
		filterMode = p.getI("NB_MAX_ASSOCIATION_MODE", 0);
		filterProperty = p.getS("NB_MAX_ASSOCIATION_PROPERTY", "");
		spacing = p.getB("ASSOCIATION_DISTANCE", false);
		spacingList = p.getB("ASSOCIATION_RESULT_LIST", false);
		spacingMode = p.getI("ASSOCIATION_SPACING_MODE", 0);
		coverage = p.getB("ASSOCIATION_COVERAGE", false);
	}

	/**
	 * True when the association is switched on, so its settings are shown with the particle list.
	 */
	public boolean isDisplayed() {
		return active;
	}

	/**
	 * Every isXActive test also requires active, so clearing active turns off inside, outside,
	 * filter, spacing and coverage at once while their own flags are kept.
	 */
	public boolean isInsideActive() {
		return active && inside;
	}

	public boolean isInsideExclusive() {
		return isInsideActive() && insideExclusive;
	}

	public boolean isOutsideActive() {
		return active && outside;
	}

	public boolean isFilterActive() {
		return active && filter;
	}

	public boolean isSpacingActive() {
		return active && spacing;
	}

	/**
	 * The list of spacings is only produced when spacing itself is on.
	 */
	public boolean isSpacingListActive() {
		return isSpacingActive() && spacingList;
	}

	/**
	 * Returned as stored, not gated by active or spacing.
	 */
	public int getSpacingMode() {
		return spacingMode;
	}

	public boolean isCoverageActive() {
		return active && coverage;
	}
}
