/*
 * Turns one morphology's Property into read-only settings. The constructor reads each key once
 * with a default, so a null or empty Property yields every default. The nested parameter objects
 * (signal, segmentation, direction, polarity, colocalization, features, display) are all built
 * from the same Property. Most boolean getters join a master switch with a sub-switch. The spatial
 * lookups map Particle.CONTACT and Particle.VICINITY to a distance threshold, a distance mode and
 * a colour. AxisResolution resamples medial axes at the configured spacing, and Features reports
 * whether any feature detection segments the particle.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.TypeParameters;

import java.awt.Color;
import java.io.Serializable;

/**
 * Settings of one morphology (shape filter) read from a Property written by the morphology
 * panel: the acceptance ranges, the outline processing and the measurements to run.
 */
public class ShapeFilter implements Serializable {

	public final boolean active;
	public final int mode;
	public final int interpolationMode;

	// acceptance ranges
	public final Range area, length, width, circularity, intensity, skeleton, nbPole, nbFeature;
	public final Criteria criteria;
	/**
	 * Private, and read through excludeOnEdges(). It defaults to true when EXCLUDE_ON_EDGE is
	 * absent.
	 */
	private final boolean excludeOnEdges;
	public final boolean showRejected;

	// outline processing
	public final double boundaryResolution;
	public final double boundaryDilate;
	public final int boundarySmoothMode;
	public final int boundarySmoothFactor;
	public final int boundarySmoothOrder;
	public final double boundarySmoothCutoff;
	private final boolean fitSpline;
	public final AxisResolution axisResolution;

	// measurements
	private final boolean shape;
	private final boolean contour;
	private final boolean contourShape;
	private final boolean contourShapeCoord;
	public final boolean resultWidthVariation;
	public final boolean branchingActive;
	private final boolean contact;
	private final boolean contactList;
	private final boolean contactBoundary;
	private final double contactDistMax;
	private final boolean distance;
	private final boolean distanceList;
	private final boolean distanceCentroid;
	private final double distanceThreshold;
	public final boolean clump;
	public final double clumpArea;
	private final boolean section, sectionHalves, sectionSides, sectionPoles;
	private final boolean profile;
	public final ProfileParameters[] profiles;
	private final boolean type;
	public final TypeParameters[] types;
	private final boolean straigthen;
	public final int straigthenMode;
	public final double straigthenDilate;
	public final double straigthenLength;
	public final double straigthenWidth;
	public final double straigthenFactor;

	public final SignalParameter signal;
	public final SegmentationParameter segmentation;
	public final DirectionParameters direction;
	public final PolarityParameters polarity;
	public final ColocalizationParameter colocalization;
	public final Features feature;
	public final Display display;

	private static final long serialVersionUID = 1L;

	/**
	 * Gives a filter with every default: active, Boundary.MODE_MEDIAN_AXIS mode and the range
	 * defaults below.
	 */
	public ShapeFilter() {
		this(new Property());
	}

	public ShapeFilter(Property property) {
		// A null property falls back to an empty Property, so every field takes its default.
		Property p = property != null ? property : new Property();
		active = p.getB("ACTIVE", true);
		mode = p.getI("MODE", Boundary.MODE_MEDIAN_AXIS);
		interpolationMode = p.getI("INTERPOLATION_MODE", 0);

		// Each range is read with 0 as the default for its minimum key and positive infinity as
		// the default for its maximum key.
		double max = Double.POSITIVE_INFINITY;
		area = p.getRange("MIN_AREA", "MAX_AREA", 0, max);
		length = p.getRange("MIN_LENGTH", "MAX_LENGTH", 0, max);
		width = p.getRange("MIN_WIDTH", "MAX_WIDTH", 0, max);
		circularity = p.getRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", 0, max);
		intensity = p.getRange("MIN_INTENSITY", "MAX_INTENSITY", 0, max);
		skeleton = p.getRange("MIN_SKELETON", "MAX_SKELETON", 0, max);
		nbPole = p.getRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", 0, max);
		nbFeature = p.getRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", 0, max);
		criteria = new Criteria(p.getS("CRITERIA", ""));
		excludeOnEdges = p.getB("EXCLUDE_ON_EDGE", true);
		showRejected = p.getB("SHOW_REJECTED", false);

		boundaryResolution = p.getD("BOUNDARY_RESOLUTION", 1);
		boundaryDilate = p.getD("BOUNDARY_DILATE", 0);
		boundarySmoothMode = p.getI("BOUNDARY_SMOOTH_MODE", 0);
		boundarySmoothFactor = p.getI("BOUNDARY_SMOOTH_FACTOR", 2);
		boundarySmoothOrder = p.getI("BOUNDARY_SMOOTH_ORDER", 2);
		boundarySmoothCutoff = p.getD("BOUNDARY_SMOOTH_CUTOFF", 0.1);
		fitSpline = p.getB("BOUNDARY_FIT_SPLINE", false);
		// The spacing is wrapped with its interpolate and simplify helpers, so callers resample
		// axes without reading the raw number; the default is 1 pixel.
		axisResolution = new AxisResolution(p.getD("AXIS_RESOLUTION", 1));

		shape = p.getB("SHAPE", true);
		contour = p.getB("SHAPE_CONTOUR", false);
		contourShape = p.getB("SHAPE_FIT", false);
		contourShapeCoord = p.getB("SHAPE_FIT_COORD", false);
		resultWidthVariation = p.getB("WIDTH_VARIATION_RESULT", false);
		branchingActive = p.getB("BRANCHING", false);
		contact = p.getB("CONTACT", false);
		contactList = p.getB("CONTACT_LIST", false);
		contactBoundary = p.getB("CONTACT_DISTANCE", false);
		contactDistMax = p.getD("CONTACT_DISTMAX", 0);
		distance = p.getB("DISTANCE", false);
		distanceList = p.getB("DISTANCE_LIST", false);
		distanceCentroid = p.getB("DISTANCE_CENTROID", false);
		distanceThreshold = p.getD("DISTANCE_CENTROID_THRESHOLD", 0);
		clump = p.getB("CLUMP", false);
		clumpArea = p.getD("CLUMP_AREA", 0);
		section = p.getB("SECTION", false);
		sectionHalves = p.getB("SECTION_HALVES", false);
		sectionSides = p.getB("SECTION_SIDES", false);
		sectionPoles = p.getB("SECTION_POLES", false);
		profile = p.getB("PROFILE", false);
		// An absent PROFILES key gives an empty array, so profiles then has length 0.
		// ProfileParameters turns a null entry into its defaults.
		Property[] pProfiles = p.getArrayP("PROFILES", new Property[0]);
		profiles = new ProfileParameters[pProfiles.length];
		for (int i = 0; i < pProfiles.length; i++) {
			profiles[i] = new ProfileParameters(pProfiles[i]);
		}
		type = p.getB("TYPE_DETECTION", false);
		// An absent TYPES key passes an empty array to TypeParameters.toArray.
		types = TypeParameters.toArray(p.getArrayP("TYPES", new Property[0]));
		straigthen = p.getB("STRAIGHTEN", false);
		straigthenMode = p.getI("STRAIGHTEN_MODE", 0);
		straigthenDilate = p.getD("STRAIGHTEN_DILATE", 0);
		straigthenLength = p.getD("STRAIGHTEN_LENGTH", 0);
		straigthenWidth = p.getD("STRAIGHTEN_WIDTH", 0);
		// The factor defaults to 1, while the other straighten sizes default to 0.
		straigthenFactor = p.getD("STRAIGHTEN_FACTOR", 1);

		// These receive p, which is never null here, because the fallback above has already run.
		signal = new SignalParameter(p);
		segmentation = new SegmentationParameter(p);
		direction = new DirectionParameters(p);
		polarity = new PolarityParameters(p);
		colocalization = new ColocalizationParameter(p);
		feature = new Features(p);
		display = new Display(p);
	}

	public boolean isActive() {
		return active;
	}

	public boolean excludeOnEdges() {
		return excludeOnEdges;
	}

	public boolean isFitSplineActive() {
		return fitSpline;
	}

	public boolean isShapeActive() {
		return shape;
	}

	public boolean isContourActive() {
		return contour;
	}

	public boolean isContourShapeActive() {
		return contourShape;
	}

	/**
	 * The coordinates count only with the fitted shape on: SHAPE_FIT false and SHAPE_FIT_COORD
	 * true gives false.
	 */
	public boolean isContourShapeCoordActive() {
		return contourShape && contourShapeCoord;
	}

	public boolean isContactActive() {
		return contact;
	}

	public boolean isContactListActive() {
		return contactList;
	}

	public boolean isDistanceActive() {
		return distance;
	}

	public boolean isDistanceListActive() {
		return distanceList;
	}

	/**
	 * Driven by the SIGNAL key that SignalParameter reads, not by a field of this class.
	 */
	public boolean isSignalActive() {
		return signal.isActive();
	}

	public boolean isSectionActive() {
		return section;
	}

	/**
	 * The halves, sides and poles getters all require the SECTION master switch as well as their
	 * own key.
	 */
	public boolean isSectionHalvesActive() {
		return section && sectionHalves;
	}

	public boolean isSectionSidesActive() {
		return section && sectionSides;
	}

	public boolean isSectionPolesActive() {
		return section && sectionPoles;
	}

	public boolean isProfileActive() {
		return profile;
	}

	public boolean isTypeActive() {
		return type;
	}

	public boolean isStraigthenActive() {
		return straigthen;
	}

	/**
	 * Delegates to SegmentationParameter. Features.isSegmentationActive is a separate check on the
	 * feature detections.
	 */
	public boolean isSegmentationActive() {
		return segmentation.isActive();
	}

	/**
	 * Distance threshold of a spatial list (Particle.CONTACT or Particle.VICINITY); NaN when that
	 * list is off, so no link is made, and 0 links every particle.
	 */
	public double getSpatialThreshold(int index) {
		// Example: CONTACT on with CONTACT_DISTMAX absent returns 0; CONTACT off returns NaN. Any
		// index other than the two lists also returns NaN.
		switch (index) {
		case Particle.CONTACT:
			return contact ? contactDistMax : Double.NaN;
		case Particle.VICINITY:
			return distance ? distanceThreshold : Double.NaN;
		default:
			return Double.NaN;
		}
	}

	/**
	 * Spatial links are drawn with the bond colour.
	 */
	public Color getSpatialColor(int index) {
		// The index is ignored, so both lists share one colour.
		return display.bond.getColor();
	}

	/**
	 * One of the Boundary DISTANCE_* modes.
	 */
	public int getSpatialDistanceMode(int index) {
		// The two flags select in opposite directions. For CONTACT, a true flag chooses the
		// boundary distance; for VICINITY, a true flag chooses the centroid distance. With both
		// flags at their default false, contact uses the centroid and vicinity uses the boundary.
		switch (index) {
		case Particle.CONTACT:
			return contactBoundary ? Boundary.DISTANCE_BOUNDARY : Boundary.DISTANCE_CENTROID;
		case Particle.VICINITY:
			return distanceCentroid ? Boundary.DISTANCE_CENTROID : Boundary.DISTANCE_BOUNDARY;
		default:
			return Boundary.DISTANCE_CENTROID;
		}
	}

	/**
	 * Point spacing (in pixels) of the medial axes.
	 */
	public static class AxisResolution implements Serializable {

		public final double resolution;

		private static final long serialVersionUID = 1L;

		public AxisResolution(double resolution) {
			this.resolution = resolution;
		}

		/**
		 * Resamples the line in place with points spaced by the resolution.
		 */
		public void interpolate(DoublePolygon polygon) {
			polygon.interpolate(resolution);
		}

		/**
		 * Resamples the line in place with points spaced by the resolution; with smooth, the
		 * points are then averaged over two pixels on each side and the line resampled again.
		 */
		public void interpolate(DoublePolygon polygon, boolean smooth) {
			interpolate(polygon);
			// The resolution > 0 guard keeps 2 / resolution finite. That ratio turns two pixels
			// into a count of points: resolution 0.5 gives 4, resolution 3 gives round(0.67) = 1,
			// and resolution 5 gives round(0.4) = 0, which Math.max raises to 1. The first
			// resampling runs whatever the resolution.
			if (smooth && resolution > 0) {
				polygon.smooth((int) Math.max(1, Math.round(2 / resolution)));
				interpolate(polygon);
			}
		}

		/**
		 * Drops the points within resolution / factor of the line through the points kept around
		 * them, then resamples the line with points spaced by the resolution.
		 */
		public void simplify(DoublePolygon polygon, double factor) {
			// A factor of 0 or less uses the resolution itself as the tolerance. Resolution 1 with
			// factor 4 gives a tolerance of 0.25.
			polygon.simplify(0, factor > 0 ? resolution / factor : resolution);
			interpolate(polygon);
		}
	}

	/**
	 * The feature detections (septa, constrictions, ...) attached to this morphology.
	 */
	public static class Features implements Serializable {

		private final boolean active;
		private final FeatureParameter[] parameters;

		private static final long serialVersionUID = 1L;

		public Features(Property p) {
			// FEATURE is the master switch, and FEATURES holds one Property per detection; an
			// absent key gives no detections.
			active = p.getB("FEATURE", false);
			Property[] pFeatures = p.getArrayP("FEATURES", new Property[0]);
			parameters = new FeatureParameter[pFeatures.length];
			for (int i = 0; i < pFeatures.length; i++) {
				parameters[i] = new FeatureParameter(pFeatures[i]);
			}
		}

		public boolean isActive() {
			return active;
		}

		public FeatureParameter[] getFeatureParameters() {
			return parameters;
		}

		/**
		 * True when the features are on and at least one of them segments the particle.
		 */
		public boolean isSegmentationActive() {
			// Returns false at once when FEATURE is off. Null entries are skipped, and an empty
			// list gives false.
			if (active) {
				for (FeatureParameter f : parameters) {
					if (f != null && f.isSegmentationActive()) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
