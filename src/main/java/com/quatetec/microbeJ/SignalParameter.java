/*
 * Reads a morphology's intensity settings from a Property once, with a default for each key and
 * empty defaults for a null Property. Most getters join the SIGNAL master switch with a
 * sub-switch, so they return false while SIGNAL is off. isLocalBackgroundActive, the periphery
 * thickness and direction, and the public fields are returned whatever SIGNAL is. The section keys
 * are the same ones ShapeFilter reads for its own section switches, so both classes see the same
 * section choices.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * Intensity (signal) measurement settings of a morphology, read from a Property: background
 * treatment, local background, periphery and section measurements, variation and correlation.
 */
public class SignalParameter implements Serializable {

	public final boolean active;
	public final int scale;
	/**
	 * One threshold per channel index; an absent key gives an empty array.
	 */
	private final double[] zscore;
	private final boolean raw;

	public final boolean backgroundTreatment;
	public final int backgroundTreatmentCloseCycle;
	public final boolean backgroundTreatmentDebug;

	private final boolean localBackground;
	public final int localBackgroundGridSize;
	public final int localBackgroundMode;
	public final boolean localBackgroundDebug;

	private final boolean membraneRegion;
	private final double thicknessPeriphery;
	private final boolean peripheryInward;

	private final boolean section;
	private final boolean halfSection;
	private final boolean sideSection;
	private final boolean poleSection;
	private final boolean bodySection;

	private final boolean variation;
	public final double variationSigma;

	private final boolean correlation;
	public final boolean correlationNormalize;

	private static final long serialVersionUID = 1L;

	public SignalParameter(Property property) {
		// A null property falls back to an empty Property, so every field takes its default.
		Property p = property != null ? property : new Property();
		active = p.getB("SIGNAL", false);
		scale = p.getI("SIGNAL_SCALE", 1);
		zscore = p.getArrayD("SIGNAL_ZSCORE", new double[0]);
		raw = p.getB("SIGNAL_RAW", false);
		backgroundTreatment = p.getB("SIGNAL_BACKGROUND_TREATMENT", false);
		backgroundTreatmentCloseCycle = p.getI("SIGNAL_BACKGROUND_TREATMENT_CLOSE_CYCLE", 0);
		backgroundTreatmentDebug = p.getB("SIGNAL_BACKGROUND_TREATMENT_DEBUG", false);
		localBackground = p.getB("SIGNAL_LOCAL_BACKGROUND", false);
		localBackgroundGridSize = p.getI("SIGNAL_LOCAL_BACKGROUND_GRID_SIZE", 8);
		localBackgroundMode = p.getI("SIGNAL_LOCAL_BACKGROUND_MODE", 0);
		localBackgroundDebug = p.getB("SIGNAL_LOCAL_BACKGROUND_DEBUG", false);
		membraneRegion = p.getB("SIGNAL_MEMBRANE", false);
		thicknessPeriphery = p.getD("SIGNAL_MEMBRANE_THICKNESS", 0);
		// Defaults to true when the key is absent.
		peripheryInward = p.getB("SIGNAL_MEMBRANE_INWARD", true);
		// Same keys as ShapeFilter's section switches; only SIGNAL_SECTION_BODY is specific to the
		// signal.
		section = p.getB("SECTION", false);
		halfSection = p.getB("SECTION_HALVES", false);
		sideSection = p.getB("SECTION_SIDES", false);
		poleSection = p.getB("SECTION_POLES", false);
		bodySection = p.getB("SIGNAL_SECTION_BODY", false);
		variation = p.getB("SIGNAL_VARIATION", false);
		variationSigma = p.getD("SIGNAL_VARIATION_SIGMA", 2);
		correlation = p.getB("SIGNAL_CORRELATION", false);
		correlationNormalize = p.getB("SIGNAL_CORRELATION_NORMALIZE", false);
	}

	public boolean isActive() {
		return active;
	}

	public boolean isRawActive() {
		return active && raw;
	}

	/**
	 * Z-score threshold of the given channel; channels without a value get 0.
	 */
	public double getZscore(int channel) {
		// Example: with two values stored, channel 2 or channel -1 returns 0 rather than indexing
		// out of range.
		return channel >= 0 && channel < zscore.length ? zscore[channel] : 0;
	}

	/**
	 * Unlike the other options, this is not gated by SIGNAL.
	 */
	public boolean isLocalBackgroundActive() {
		return localBackground;
	}

	public boolean isMembraneRegionActive() {
		return active && membraneRegion;
	}

	/**
	 * Thickness of the periphery (membrane) region in calibrated units.
	 */
	public double getThicknessPeriphery() {
		return thicknessPeriphery;
	}

	public boolean isPeripheryInward() {
		return peripheryInward;
	}

	public boolean isSectionActive() {
		return active && section;
	}

	/**
	 * Needs SIGNAL, SECTION and SECTION_HALVES all on; the sides, poles and body getters follow
	 * the same pattern.
	 */
	public boolean isHalfSectionActive() {
		return isSectionActive() && halfSection;
	}

	public boolean isSideSectionActive() {
		return isSectionActive() && sideSection;
	}

	public boolean isPoleSectionActive() {
		return isSectionActive() && poleSection;
	}

	public boolean isBodySectionActive() {
		return isSectionActive() && bodySection;
	}

	public boolean isVariationActive() {
		return active && variation;
	}

	public boolean isCorrelationActive() {
		return active && correlation;
	}
}
