package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * Settings of one profile read from a Property written by the profile panel. The panel index
 * follows Boundary.PROFILE_NAME and is mapped to the profile type by Boundary.PROFILE_INDEX.
 * "auto" texts read as 0.
 */
public class ProfileParameters implements Serializable {

	private final boolean active;
	private final int nameIndex;
	private final double thickness;
	private final double dilate;
	private final double extension;
	private final double resolution;
	private final boolean options;
	private final boolean plot;
	private final int plotMode;
	private final boolean plotRaw;
	private final boolean plotBoundary;
	private final boolean curvature;
	private final int curvatureDelta;
	private final boolean width;
	private final boolean center;
	private final int centerIndex;

	private static final long serialVersionUID = 1L;

	public ProfileParameters(Property property) {
		Property p = property != null ? property : new Property();
		// Active, options and plot default to on, so an empty property gives an active first
		// profile with its plot on.
		active = p.getB("ACTIVE", true);
		// Must index Boundary.PROFILE_INDEX, PROFILE_NAME and PROFILE_CENTER; a value outside them
		// throws ArrayIndexOutOfBoundsException when read.
		nameIndex = p.getI("INDEX", 0);
		thickness = p.getD("THICKNESS", 0);
		dilate = p.getD("EXPANSION", 0);
		extension = p.getD("OFFSET", 0);
		resolution = p.getD("RESOLUTION", 0);
		options = p.getB("OPTIONS", true);
		plot = p.getB("PLOT", true);
		// The panel stores a position in Geometry.getStatList(1); the statistic's code is one more.
		plotMode = p.getI("PLOT_MODE", 0) + 1;
		plotRaw = p.getB("PLOT_RAW", false);
		plotBoundary = p.getB("PLOT_BOUNDARY", false);
		curvature = p.getB("CURVATURE", false);
		curvatureDelta = p.getI("CURVATURE_DELTA", 2);
		width = p.getB("WIDTH", false);
		center = p.getB("CENTER", false);
		centerIndex = p.getI("CENTER_INDEX", 0);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The profile type, one of the Boundary *_PROFILE constants.
	 */
	public int getIndex() {
		return Boundary.PROFILE_INDEX[nameIndex];
	}

	public String getTitle() {
		return Boundary.PROFILE_NAME[nameIndex];
	}

	/**
	 * 0 means automatic.
	 */
	public double getThickness() {
		return thickness;
	}

	public double getDilate() {
		return dilate;
	}

	public double getExtension() {
		return extension;
	}

	public double getResolution() {
		return resolution;
	}

	/**
	 * The plot settings count only when the options are on, as in the panel.
	 */
	public boolean isPlotActive() {
		return options && plot;
	}

	public int getPlotMode() {
		return plotMode;
	}

	public boolean isPlotRawActive() {
		// Raw and boundary plots also need the plot and options switches on.
		return isPlotActive() && plotRaw;
	}

	public boolean isPlotBoundaryActive() {
		return isPlotActive() && plotBoundary;
	}

	public boolean isCurvatureActive() {
		// Curvature needs the options switch as well.
		return options && curvature;
	}

	public int getCurvatureDelta() {
		return curvatureDelta;
	}

	/**
	 * Width is offered only for the first profile name (the medial one).
	 */
	public boolean isWidthActive() {
		return options && width && nameIndex == 0;
	}

	public boolean isCenterActive() {
		// Whether the centre is offered depends on the profile name, per PROFILE_CENTER.
		return options && center && Boundary.PROFILE_CENTER[nameIndex];
	}

	public int getCenterFeatureIndex() {
		return centerIndex;
	}

	/**
	 * Number of shape rows added after the channels: curvature and width.
	 */
	public int getShapeCount() {
		// Example: curvature on and width on for profile name 1 gives 1, since width counts only
		// for name 0.
		return (isCurvatureActive() ? 1 : 0) + (isWidthActive() ? 1 : 0);
	}
}
