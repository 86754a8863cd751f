/*
 * Models one detected object outline on top of Shape, holding its processed ROI, measurements,
 * categorisation, channel signals and sampled profiles. Each constructor installs the ROI through
 * the superclass and then calls set(mode, name, parameters), which builds the property store,
 * identity and category before setMode derives the working ROI for the chosen mode. Replacing the
 * ROI through set(Roi) reruns updateBoundaryProperty, so the shape measures and the "SHAPE" and
 * "LOCATION" entries follow the outline. Profiles are computed lazily into a transient cache that
 * resetProfile clears, and setSignal(ImSignal) fills per-channel statistics that getProperties
 * exports. Containment and distance queries work on getPolygon and the bounding rectangle.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AdvancedCoordinateValue;
import com.quatetec.microbeJ.value.AssociationValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Coordinate;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.FloatShape;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Headable;
import com.quatetec.resultJ.ImBackground;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImProfile;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Offset;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.ProfileData;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.RelativeDistance;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.SafeRoiMap;
import com.quatetec.resultJ.Scale2D;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.CoordinateValue;
import com.quatetec.resultJ.value.ImPositionValue;
import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.NameValue;
import com.quatetec.resultJ.value.ProcessorValue;
import com.quatetec.resultJ.value.ProfileProcessorValue;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.ReferenceValue;
import com.quatetec.resultJ.value.ShapeValue;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.StringValue;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.filter.GaussianBlur;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.LUT;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.swing.ImageIcon;

/**
 * Many scalar fields are mirrored into the properties store under keys such as "NAME", "POSITION",
 * "SHAPE", "LOCATION", "INTENSITY" and "ZSCORE", and getData exports that store rather than the
 * fields.
 */
public class Boundary extends Shape implements Cloneable, Serializable, Verifiable {
	/**
	 * id holds a random UUID string from setId(); name is mirrored into the "NAME" property
	 * together with that id, so set() assigns the id before the name.
	 */
	protected String id, name;
	/**
	 * Processed outline. It stays null when it equals the raw ROI, and getSafeRoi then falls back
	 * to raw.
	 */
	protected SafeRoi roi;
	/**
	 * Named extra ROIs. The overlay draws them with the accessory stroke, and setColor recolours
	 * them with the accessory colour.
	 */
	protected SafeRoiMap accessoryRoi;
	/**
	 * Key-value store behind getProperty, getData and label rendering. Setters such as setName,
	 * setIntensity and setImPosition write into it.
	 */
	protected Property properties;
	protected Parameter parameters;
	/**
	 * set() starts intensity and zscore at NaN, so they read as NaN until a setIntensity overload
	 * has measured something.
	 */
	protected float intensity, intensityAxis, zscore;
	/**
	 * Built on the first call to getIntensityValue() and reused afterwards; that method does not
	 * rebuild it.
	 */
	protected IntensityValue intensityValue;
	/**
	 * cSignal holds per-channel statistics for the whole ROI. mSignal and iSignal hold the
	 * peripheral and internal region statistics, filled only when membrane-region analysis is
	 * active.
	 */
	protected Channel cSignal, mSignal, iSignal;
	protected StringValue image;
	/**
	 * Created lazily by getShapeValue(), which also registers it under "SHAPE".
	 */
	protected ShapeValue shape;
	/**
	 * convexHullRoi is refreshed by the polygon branch of updateBoundaryProperty. innerRoi is only
	 * set through setInnerRoi. Both getters fall back to the main ROI when these are null.
	 */
	protected SafeRoi convexHullRoi;
	protected SafeRoi innerRoi;

	/**
	 * isFabricated() compares source with SOURCE_FABRICATED. The separate fabricated flag is the
	 * one that switches the overlay to a dashed stroke.
	 */
	protected int source = SOURCE_DETECTED;
	public static final int SOURCE_FABRICATED = -1;
	public static final int SOURCE_DETECTED = 0;
	public static final int SOURCE_HANDMADE = 1;
	protected boolean fabricated = false;
	/**
	 * Transient, so it is not serialised. getChannels() falls back to a lookup through the image
	 * when it is null.
	 */
	private transient ImChannel imChannel;

	protected Category category;

	/**
	 * morphology is the index of the shape filter that accepted this boundary. status is compared
	 * with WRONG by isValid().
	 */
	protected int morphology, status;
	public static final int WRONG = 3, POLYLINE = 2, POINT = 1, UNDEFINED = 0;
	private boolean coarse;

	/**
	 * The numeric order of the mode constants matters, because isModeBasic, isModeSmoothed and
	 * isModeMedialAxis use >=. For example, MODE_FILAMENT (4) counts as both smoothed and medial
	 * axis. MODE_COARSE is an offset added to a mode, and set() strips it: 102 becomes
	 * MODE_MEDIAN_AXIS.
	 */
	protected int mode = MODE_RAW;
	public static final int MODE_RAW = -1, MODE_BASIC = 0, MODE_SMOOTHED = 1, MODE_MEDIAN_AXIS = 2,
			MODE_INTERPOLATED = 3, MODE_FILAMENT = 4, MODE_FIBER = 5, MODE_COARSE = 100;
	/**
	 * Entries line up with the mode values 0 to 4, from MODE_BASIC through MODE_FILAMENT; MODE_RAW
	 * and MODE_FIBER have no entry.
	 */
	public static final String MODE_NAME[] = { "Basic", "Smoothed", "Medial Axis", "Fit Shape", "Filament" };
	public static final String MODE_NAME_SIMPLIFIED[] = { "Basic", "Smoothed", "Medial Axis" };
	/**
	 * Indexed by the INTERPOLATION_MODE_* constants. Index 0 is empty and stands for no
	 * interpolation.
	 */
	public static final String INTERPOLATION_NAME[] = { "", "Rod-Shaped", "Crescent-Shaped", "Circle", "Ellipse",
			"Circle max" };
	public static final int INTERPOLATION_MODE_RODSHAPED = 1, INTERPOLATION_MODE_CRESCENTSHAPED = 2,
			INTERPOLATION_MODE_CIRCLE = 3, INTERPOLATION_MODE_ELLIPSE = 4, INTERPOLATION_MODE_CIRCLE_MAX = 5;
	/**
	 * Copied from the shape filter only when the mode is MODE_INTERPOLATED. isInterpolated(int)
	 * tests it.
	 */
	protected int interpolationMode = 0;

	public static final int RESOLUTION_SKELETON = 4;
	/**
	 * Lazy profile cache: the first index is a profile type below COUNT_PROFILE, and the second
	 * holds the polygons of that type. It is transient and is rebuilt on demand after resetProfile
	 * or deserialisation.
	 */
	private transient DoublePolygon[][] profile;
	/**
	 * Profile type codes index the profile cache, and COUNT_PROFILE (13) sets its size.
	 */
	public static final int HORIZONTAL_PROFILE = 0, VERTICAL_PROFILE = 1, LONGITUDINAL_PROFILE = 2,	TRANSVERSAL_PROFILE = 3,
			BOUNDARY_PROFILE = 4, MAINAXIS_PROFILE = 5, CONCENTRIC_PROFILE = 6, SIDE1_PROFILE = 7, SIDE2_PROFILE = 8,
			SEPTA_PROFILE=9, CONVEX_MAINAXIS_PROFILE=10, MEMBRANE_PROFILE=11, BOUNDARY_PARENT_PROFILE=12, COUNT_PROFILE=13;
	/**
	 * PROFILE_NAME, PROFILE_CENTER and PROFILE_INDEX are parallel arrays of ten entries. Entry i
	 * names the profile type PROFILE_INDEX[i] and says whether it is centred; for example,
	 * "Contour" at index 3 maps to BOUNDARY_PROFILE (4) and is not centred.
	 */
	public static final String PROFILE_NAME[] = { "Medial", "Transverse", "Straight", "Contour", 
			"Side 1", "Side 2", "Horizontal", "Vertical", "ConvexMedial", "Parent Contour" };
	public static final boolean PROFILE_CENTER[] = { true, false, false, false, true, true, false, false, false, false };
	public static final int PROFILE_INDEX[] = { LONGITUDINAL_PROFILE, TRANSVERSAL_PROFILE, MAINAXIS_PROFILE,
			BOUNDARY_PROFILE, SIDE1_PROFILE, SIDE2_PROFILE, HORIZONTAL_PROFILE, VERTICAL_PROFILE, CONVEX_MAINAXIS_PROFILE,
			BOUNDARY_PARENT_PROFILE };
	/**
	 * The names are indexed by the DISTANCE_* codes, which getRelativeDistance and
	 * getAbsoluteDistance switch on.
	 */
	public static final String DISTANCE_MODE_NAME[] = { "Centroid", "Contour", "References" };
	public static final int DISTANCE_CENTROID = 0, DISTANCE_BOUNDARY = 1, DISTANCE_REFERENCES = 2;

	/**
	 * Each setSkeleton or updateAxis(FloatPolygon) call replaces this with a fresh Skeleton, which
	 * drops the previous axes.
	 */
	protected Skeleton skeleton;
	protected int orientationStatus;
	/**
	 * The order is used by isPolarityDetermined (above 0) and isPolarityDefined (2 or more), so a
	 * manual orientation also counts as defined.
	 */
	public static final int ORIENTATION_UNDETERMINED = 0, ORIENTATION_UNDEFINED = 1,
			ORIENTATION_DEFINED = 2, ORIENTATION_MANUALLY_DEFINED = 3;
	protected boolean segmentationActive;
	protected int nbSkeleton;

	/**
	 * center drives getX/getY, distances and the location value, which prefers it over centroid.
	 * Both are set by updateBoundaryProperty, and fiber mode moves center onto the skeleton.
	 */
	protected FloatPoint center, centroid, pivot;
	/**
	 * areaPixel is the uncalibrated area; area, perimeter, the Feret values, length and width are
	 * in calibrated units, set by updateBoundaryProperty.
	 */
	protected float areaPixel, area, minFeret, maxFeret, perimeter, circularity, roundness, aspectRatio,
		solidity, orientation, length, width, shortLength;
	protected float widthLateralSymmetry, widthLongitudinalSymmetry;
	protected Stat widthStat;
	protected float curvature, angularity, sinuosity;
	protected Stat angularityStat;
	protected float constrictionRatio;
	public int event;

	private PositionList parentList;
	private static final long serialVersionUID = 1L;

	/**
	 * Chains down to the full constructor with a null ROI.
	 */
	public Boundary() {
		this(null);
	}

	public Boundary(Roi roi) {
		// The image position is read from the ROI itself.
		this(roi, ImPosition.getImPosition(roi), null);
	}

	public Boundary(Roi roi, ImPosition imPosition, Parameter parameters) {
		this("", roi, imPosition, parameters);
	}

	public Boundary(String name, Roi roi, ImPosition imPosition, Parameter parameters) {
		this(name, roi, imPosition, null, parameters);
	}

	public Boundary(String name, Roi roi, ImPosition imPosition, ImCalibration imCalibration, Parameter parameters) {
		this(MODE_RAW, name, roi, imPosition, imCalibration, parameters);
	}

	public Boundary(int mode, String name, Roi roi, ImPosition imPosition, ImCalibration imCalibration, 
			Parameter parameters) {
		// The superclass must install the ROI first, because set() calls setMode, which reads
		// getRoi() to derive the processed outline.
		super(roi, imPosition, imCalibration);
		set(mode, name, parameters);
	}

	public Boundary(String name, Shape shape) {
		this(MODE_RAW, name, shape, null);
	}

	public Boundary(String name, Shape shape, Parameter parameters) {
		this(MODE_RAW, name, shape, parameters);
	}

	/**
	 * Builds from another Shape; the channel view is copied before set() so that later signal work
	 * can use it.
	 */
	public Boundary(int mode, String name, Shape shape, Parameter parameters) {
		super(shape);
		imChannel = (shape != null) ? shape.getImChannel() : null;
		set(mode, name, parameters);
	}

	/**
	 * Keeps the ROI only when it differs from the raw ROI; otherwise the field is cleared and
	 * getSafeRoi returns raw. Measurements are recomputed on any non-null ROI. A null ROI leaves
	 * the previous measurements untouched.
	 */
	private final void set(Roi roi) {
		if (roi != null) {
			this.roi = (!roi.equals(raw.getRoi())) ? new SafeRoi(roi) : null;
			updateBoundaryProperty();
		} else {
			this.roi = null;
		}
	}

	/**
	 * The order matters: properties must exist before setName and setImPosition write into it, and
	 * parameters must be set before setMode reads the shape filter.
	 */
	private void set(int mode, String name, Parameter parameters) {
		properties = new Property();
		setId();
		setName(name);
		setParameters(parameters);
		morphology = 0;
		category = new Category();
		accessoryRoi = new SafeRoiMap();
		status = UNDEFINED;
		cSignal = null;
		nbSkeleton = 0;
		// the coarse offset is stripped from the mode; coarse smoothing stays disabled
		if (mode > MODE_COARSE) {
			mode -= MODE_COARSE;
			coarse = false;
		} else {
			coarse = false;
		}
		// Receives the mode with the coarse offset removed, e.g. MODE_COARSE + MODE_MEDIAN_AXIS
		// (102) arrives here as 2.
		setMode(mode, parameters);
		// Re-applies the position so that the override stores "POSITION" in the now-created
		// properties.
		setImPosition(this.imPosition);
		intensity = Float.NaN;
		zscore = Float.NaN;
	}

	/**
	 * Raising the mode reprocesses the ROI. Lowering it only changes the field and leaves the
	 * outline that the higher mode derived.
	 */
	public final void setMode(int mode) {
		if (mode > this.mode) {
			setMode(mode, parameters);
		} else {
			this.mode = mode;
		}
	}

	public final void setMode(int mode, Parameter parameters) {
		setMode(mode, getRoi(), parameters);
	}

	/**
	 * Sets the display colour first, then replaces the working ROI according to the mode. The
	 * smoothing scale comes from the threshold parameters and defaults to 1 without parameters.
	 */
	public final void setMode(int mode, Roi roi, Parameter parameters) {
		this.mode = mode;
		setColor(parameters);
		int scale = (parameters != null) ? parameters.threshold.scale : 1;
		ShapeFilter sFilter = getShapeFilter();
		switch (this.mode) {
		// Medial-axis mode smooths the outline and then builds the skeleton on it.
		case MODE_MEDIAN_AXIS:
			set(getSmoothedRoi(roi, sFilter, scale, coarse));
			setSkeleton();
			break;
		case MODE_SMOOTHED:
			set(getSmoothedRoi(roi, sFilter, scale, coarse));
			break;
		// Filament mode smooths only when the parameters' own shape filter is in a smoothed mode.
		// When the skeleton reports a changed boundary, the outline is replaced by the skeleton's
		// boundary.
		case MODE_FILAMENT:
			Roi smoothedRoi;
			ShapeFilter filter = (parameters != null) ? parameters.getShape() : null;
			if (filter != null && isModeSmoothed(filter.mode)) {
				smoothedRoi = getSmoothedRoi(roi, sFilter, scale, coarse);
			} else {
				smoothedRoi = roi;
			}
			set(smoothedRoi);
			if (setSkeleton()) {
				set(skeleton.getBoundaryRoi());
			}
			break;
		// The interpolated sub-cases return early, so each calls setAccessoryRoi itself instead of
		// reaching the call at the end of the method.
		case MODE_INTERPOLATED:
			interpolationMode = sFilter.interpolationMode;
			switch (interpolationMode) {
			case INTERPOLATION_MODE_CIRCLE:
				set(getCircleRoi(roi, sFilter, scale));
				setSkeleton();
				setAccessoryRoi();
				return;
			case INTERPOLATION_MODE_ELLIPSE:
				set(fitEllipse(roi));
				setSkeleton();
				setAccessoryRoi();
				return;
			case INTERPOLATION_MODE_CIRCLE_MAX:
				set(getSurroundingCircleRoi(roi, sFilter, scale));
				setSkeleton();
				setAccessoryRoi();
				return;
			// Other interpolation modes, such as rod- or crescent-shaped, smooth the outline,
			// build a skeleton, replace the outline with the skeleton's fitted boundary, and then
			// let the skeleton refresh its properties from the new outline.
			default:
				set(getSmoothedRoi(roi, sFilter, scale, coarse));
				setSkeleton();
				set(skeleton.getBoundaryRoi());
				skeleton.updateParentProperty();
				setAccessoryRoi();
				return;
			}
		// Fiber mode keeps the unsmoothed ROI and moves the center to the first point of the
		// skeleton, provided the skeleton reported a change and such a point exists.
		case MODE_FIBER:
			set(roi);
			if (setSkeleton()) {
				FloatPoint point = skeleton.getFirstPoints().getFirst();
				if (point != null)
					setCenter(point);
			}
			break;
		case MODE_BASIC:
		case MODE_RAW:
			set(roi);
			break;
		}
		// setAccessoryRoi() does nothing in this class; it runs after every mode change except the
		// interpolated ones, which call it before returning.
		setAccessoryRoi();
	}

	/**
	 * Returns the processed outline when one exists, otherwise the raw ROI from Shape.
	 */
	public SafeRoi getSafeRoi() {
		return (roi != null) ? roi : raw;
	}

	public boolean isPolarityDetermined() {
		return orientationStatus > ORIENTATION_UNDETERMINED;
	}

	public boolean isPolarityDefined() {
		return orientationStatus >= ORIENTATION_DEFINED;
	}

	public boolean isPolarityManuallyDefined() {
		return orientationStatus == ORIENTATION_MANUALLY_DEFINED;
	}

	public void setPolarityStatus(int polarityStatus) {
		this.orientationStatus = polarityStatus;
	}

	public int getPolarityStatus() {
		return orientationStatus;
	}

	public boolean isCoarse() {
		return coarse;
	}

	public boolean isAccepted() {
		return category.isAccepted();
	}

	/**
	 * Tries each active filter in order and stops at the first that accepts bd, giving bd that
	 * category and the filter's index as morphology. If none accepts, bd gets the category of the
	 * last active filter tried, or an empty Category when no filter is active. The population size
	 * passed is 0.
	 */
	public boolean isAccepted(Boundary bd) {
		ShapeFilter[] sFilters = getShapeFilters();
		Category category = new Category();
		for (int i = 0; i < sFilters.length; i++) {
			if (sFilters[i] != null && sFilters[i].isActive()) {
				category = getCategory(sFilters[i], bd, 0);
				if (category.isAccepted()) {
					bd.setCategory(category);
					bd.setMorphology(i);
					return true;
				}
			}
		}
		bd.setCategory(category);
		return false;
	}

	public void setCategory() {
		setCategory(getShapeFilters());
	}

	public void setCategory(int index) {
		category = new Category(index);
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void setCategory(Parameter parameters) {
		if (parameters != null)
			setCategory(parameters.getShapes());
	}

	/**
	 * The first accepting active filter wins and sets morphology. If none accepts, category holds
	 * the last rejected result and morphology keeps its old value.
	 */
	public void setCategory(ShapeFilter[] sFilters) {
		for (int i = 0; i < sFilters.length; i++) {
			if (sFilters[i] != null && sFilters[i].isActive())
				if (setCategory(i, sFilters))
					return;
		}
	}

	/**
	 * Overwrites category even when the filter rejects, and updates morphology only on acceptance.
	 */
	public boolean setCategory(int morphology, ShapeFilter[] sFilters) {
		category = getCategory(sFilters[morphology]);
		if (category.isAccepted()) {
			setMorphology(morphology);
			return true;
		}
		return false;
	}

	public Category getCategory() {
		return category;
	}

	public Category getCategory(ShapeFilter sFilter) {
		return new Category(this, sFilter);
	}

	public Category getCategory(ShapeFilter sFilter, Boundary bd, int sizePopulation) {
		return new Category(bd, sFilter, getAttributes(bd, sFilter, sizePopulation));
	}

	public ListOfAttribute getAttributes(ShapeFilter sFilter, int sizePopulation) {
		return getAttributes(this, sFilter, sizePopulation);
	}

	/**
	 * Only area and circularity are checked against the filter's ranges. A null boundary yields an
	 * empty attribute list.
	 */
	public ListOfAttribute getAttributes(Boundary bd, ShapeFilter sFilter, int sizePopulation) {
		ArrayList<RangeAttribute> attributes = new ArrayList<>();
		if (bd != null) {
			attributes.add(new RangeAttribute(sFilter.area, bd.getArea()));
			attributes.add(new RangeAttribute(sFilter.circularity, bd.getCircularity()));
		}
		return new ListOfAttribute(attributes);
	}

	public boolean isSegmentable() {
		return true;
	}

	/**
	 * The ShapeValue stores morphology 1-based, so filter index 0 is recorded as 1.
	 */
	public void setMorphology(int morphology) {
		this.morphology = morphology;
		getShapeValue().setMorphology(morphology + 1);
	}

	public int getMorphology() {
		return morphology;
	}

	/**
	 * Hook called after each mode change and axis update; this class adds nothing.
	 */
	public void setAccessoryRoi() {

	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isValid() {
		return status != WRONG;
	}

	public boolean isStatus(int status) {
		return this.status == status;
	}

	public int getMode() {
		return mode;
	}

	public boolean isInterpolated() {
		return mode == MODE_INTERPOLATED;
	}

	public boolean isInterpolated(int mode) {
		return this.mode == MODE_INTERPOLATED && interpolationMode == mode;
	}

	public Display getDisplayFilter() {
		return getShapeFilter().display;
	}

	/**
	 * parameters is normally non-null because setParameters substitutes a default. The fresh
	 * ShapeFilter fallback keeps callers from null checks.
	 */
	public ShapeFilter getShapeFilter() {
		return parameters != null ? parameters.getShape(getShapeIndex()) : new ShapeFilter();
	}

	public ShapeFilter[] getShapeFilters() {
		return parameters != null ? parameters.getShapes() : new ShapeFilter[0];
	}

	/**
	 * An index outside the filter array yields a new default filter instead of failing.
	 */
	public ShapeFilter getShapeFilters(int index) {
		ShapeFilter[] filters = getShapeFilters();
		return (index >= 0 && index < filters.length) ? filters[index] : new ShapeFilter();
	}

	public Parameter getParameters() {
		return parameters;
	}

	public void setColor(Color color) {
		setColor(color, color);
	}

	/**
	 * The main outline gets color and every accessory ROI gets acColor; the raw ROI's stroke is
	 * set through the superclass.
	 */
	public void setColor(Color color, Color acColor) {
		super.setColor(color);
		if (roi != null)
			roi.setStrokeColor(color);
		Roi[] aRoi = accessoryRoi.toArray();
		for (Roi roi : aRoi)
			roi.setStrokeColor(acColor);
	}

	/**
	 * Uses the display settings of the filter chosen by this boundary's shape index; a missing
	 * filter leaves colours unchanged.
	 */
	public void setColor(Parameter parameters) {
		if (parameters != null) {
			ShapeFilter s = parameters.getShape(getShapeIndex());
			if (s != null)
				setColor(s.display);
		}
	}

	public void setColor(Display d) {
		if (d != null)
			setColor(d.boundary.getColor(), d.accessory.getColor());
	}

	public void setFillColor(Color color) {
		super.setFillColor(color);
		if (roi != null)
			roi.setFillColor(color);
	}
	
	/**
	 * Reads the stroke colour from getRoi(), which may differ from the colours set on the
	 * accessory ROIs.
	 */
	public Color getColor() {
		Roi roi = getRoi();
		return roi != null ? roi.getStrokeColor() : null;
	}

	public void setSkeletonCount(int count) {
		nbSkeleton = count;
	}

	public int getSkeletonCount() {
		return nbSkeleton;
	}

	public void setSegmentationActive(boolean active) {
		segmentationActive = active;
	}

	public boolean isSegmentationActive() {
		return segmentationActive;
	}

	/**
	 * Stores the value as float and mirrors it into the "INTENSITY" property.
	 */
	public final void setIntensity(double intensity) {
		this.intensity = (float) intensity;
		properties.set("INTENSITY", this.intensity);
	}

	public final void setAxisIntensity(double intensity) {
		this.intensityAxis = (float) intensity;
		properties.set("AXIS_INTENSITY", this.intensityAxis);		
	}

	public final void setZscore(double zscore) {
		this.zscore = (float) zscore;
		properties.set("ZSCORE", this.zscore);
	}

	public int getPoleCount() {
		return (skeleton != null) ? skeleton.getPoleCount() : 0;
	}

	public int getJunctionCount() {
		return (skeleton != null) ? skeleton.getJunctionCount() : 0;
	}

	public final void setIntensity(ImageProcessor ip) {
		setIntensity(ip, (ImageStatistics) null);
	}
	
	/**
	 * Measures mean intensity inside the raw ROI and derives z = |I - mean| / stdDev from the
	 * image statistics; for example, I = 150, mean 100 and stdDev 25 give 2. A stdDev of 0 gives
	 * an infinite z-score. Nothing changes when ip or the raw ROI is null.
	 */
	public final void setIntensity(ImageProcessor ip, ImageStatistics stat) {
		Roi roi = getRawRoi();
		if (ip != null && roi != null) {
			double intensity = ImStatistics.getIntensity(ip, roi);
			setIntensity(intensity);
			if (stat != null) {
				setZscore(Math.abs(intensity - stat.mean) / stat.stdDev);
			} else {
				setZscore(Double.NaN);
			}
		}
	}

	/**
	 * Same computation as above, with mean and stdDev taken from a Signal instead of
	 * ImageStatistics.
	 */
	public final void setIntensity(ImageProcessor ip, Signal signal) {
		Roi roi = getRawRoi();
		if (ip != null && roi != null) {
			double intensity = ImStatistics.getIntensity(ip, roi);
			setIntensity(intensity);
			if (signal != null) {
				setZscore(Math.abs(intensity - signal.mean) / signal.stdDev);
			} else {
				setZscore(Double.NaN);
			}
		}
	}
	
	public final void setAxisIntensity(ImageProcessor ip, ImageStatistics stat) {
		setAxisIntensity(Double.NaN);
	}
	
	public double getIntensity() {
		return intensity;
	}

	public double getZscore() {
		return zscore;
	}

	/**
	 * Combines the stored intensity, channel signals and section values on first call.
	 */
	public IntensityValue getIntensityValue() {
		if (intensityValue == null) {
			intensityValue = getIntensityValue(getSectionIntensityValues());
		}
		return intensityValue;
	}

	public IntensityValue getIntensityValue(IntensityValue[][] sectionValues) {
		return new IntensityValue(intensity, cSignal, sectionValues);
	}

	/**
	 * Section rows come from the skeleton when section analysis is active, otherwise the array
	 * starts empty. Membrane analysis then appends two one-element rows, "peripheral" and
	 * "internal"; for example, 3 skeleton rows become 5.
	 */
	public IntensityValue[][] getSectionIntensityValues() {
		IntensityValue[][] sectionValues;
		ShapeFilter sFilter = getShapeFilter();
		if (skeleton != null && sFilter.signal.isSectionActive()) {
			sectionValues = skeleton.getIntensityValues(sFilter.signal);
		} else {
			sectionValues = new IntensityValue[0][0];
		}
		if (sFilter.signal.isMembraneRegionActive() && mSignal != null && iSignal != null) {
			sectionValues = Arrays.copyOf(sectionValues, sectionValues.length + 2);
			sectionValues[sectionValues.length - 2] = new IntensityValue[]{new IntensityValue("peripheral", mSignal)};
			sectionValues[sectionValues.length - 1] = new IntensityValue[]{new IntensityValue("internal", iSignal)};
		}
		return sectionValues;
	}
	

	/**
	 * Created on demand and registered under "SHAPE", so later updates to the returned object are
	 * visible through the properties.
	 */
	public ShapeValue getShapeValue() {
		if (shape == null) {
			shape = new ShapeValue(1);
			properties.set("SHAPE", shape);
		}
		return shape;
	}

	/**
	 * Writes "LOCATION" only when a center or centroid exists, because getLocationValue returns
	 * null otherwise.
	 */
	public void updateLocation() {
		CoordinateValue value = getLocationValue(getCalibration());
		if (value != null)
			properties.set("LOCATION", value);
	}

	public CoordinateValue getLocationValue(ImCalibration calibration) {
		return getLocationValue(calibration, true);
	}

	/**
	 * Uses center, or centroid when center is null, and converts it with the calibration. The
	 * value records calibrated distances to the calibration origin and centre, whether this
	 * outline contains that centre, and skeleton section coordinates when requested and available.
	 */
	public CoordinateValue getLocationValue(ImCalibration calibration, boolean getSection) {
		FloatPoint centr = null;
		if (center != null) {
			centr = center;
		} else if (centroid != null) {
			centr = centroid;
		}
		if (centr != null) {
			AdvancedCoordinateValue coord = new AdvancedCoordinateValue(calibration.getX(centr.x),
					calibration.getY(centr.y));
			double distOrigin = Geometry.getDist(calibration.getOrigin(), centr);
			double distCenter = Geometry.getDist(calibration.getCenter(), centr);
			coord.setCenter(contains(calibration.getCenter()));
			coord.setReference(
					new ReferenceValue(calibration.getDistance(distOrigin), calibration.getDistance(distCenter)));
			if (getSection && skeleton != null)
				coord.setSection(skeleton.getCoordinateValues(calibration));
			return coord;
		}
		return null;
	}

	public void setSignal(Channel cSignal) {
		this.cSignal = cSignal;
	}

	/**
	 * Also records the position in the "POSITION" property so exported data carries it.
	 */
	public void setImPosition(ImPosition imPosition) {
		super.setImPosition(imPosition);
		properties.set("POSITION", new ImPositionValue(imPosition));
	}

	public IntegerValue getPositionValue() {
		return new ImPositionValue(imPosition);
	}

	/**
	 * Returns the boundary Roi built from the given polygon, grown by index pixels (the border
	 * dilation), at the 0-based position and in the colour given.
	 */

	public Roi getBoundaryRoi(DoublePolygon shape, int index) {
		return getBoundaryRoi(shape, index, getPosition(), getDisplayFilter().boundary.getColor());
	}

	/**
	 * A null or empty polygon yields null. The polygon is duplicated so the dilation does not
	 * change the caller's copy, and the ROI position is made 1-based (position + 1).
	 */
	public Roi getBoundaryRoi(DoublePolygon shape, int index, int position, Color color) {
		if (shape == null || shape.npoints == 0) {
			return null;
		}
		DoublePolygon polygon = shape.duplicate();
		polygon.dilate(index);
		return polygon.getRoi(getName(), position + 1, color);
	}

	/**
	 * Reprocesses a new ROI in the current mode; a null ROI is ignored.
	 */
	public void updateRoi(Roi roi) {
		updateRoi(roi, mode);
	}

	public void updateRoi(Roi roi, int mode) {
		if (roi != null) {
			setMode(mode, roi, parameters);
		}
	}

	public boolean isSkeletonActive() {
		return skeleton != null;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	/**
	 * Builds a fresh skeleton from this boundary. The returned flag says whether the skeleton
	 * altered the boundary, which filament and fiber modes use to decide whether to adopt its
	 * outline.
	 */
	public final boolean setSkeleton() {
		skeleton = new Skeleton();
		skeleton.set(this);
		return skeleton.isBoundaryChanged();
	}

	public final boolean setSkeleton(Axis[] axes) {
		skeleton = new Skeleton();
		skeleton.set(this, axes);
		return skeleton.isBoundaryChanged();
	}

	public final boolean setSkeleton(Axis axis) {
		skeleton = new Skeleton();
		skeleton.set(this, axis);
		return skeleton.isBoundaryChanged();
	}

	/**
	 * Rebuilds the skeleton around a supplied axis polygon; the boundary-change flag is not
	 * checked here.
	 */
	public void updateAxis(FloatPolygon fPolygon) {
		skeleton = new Skeleton();
		skeleton.set(this, fPolygon);
	}

	public void setAccessoryRoi(String name, Roi roi) {
		accessoryRoi.set(name, roi);
	}

	public void setAccessoryRoi(String name, SafeRoi roi) {
		accessoryRoi.set(name, roi);
	}

	public Roi getAccessoryRoi(String name) {
		return accessoryRoi.get(name);
	}

	public static Roi getOvalRoi(double x, double y, double width, double height) {
		return new DoublePolygon(DoublePolygon.getOvalPolygon(x, y, width, height)).getRoi();
	}

	/**
	 * Places `sides` vertices on a circle of radius size around (x, y), starting at angle 0, so
	 * sides = 6 puts them every 60 degrees from (x + size, y). Removing the spline fit keeps
	 * straight edges; the cast expects getRoi to return a PolygonRoi.
	 */
	public static Roi getHexagonRoi(double x, double y, double size, int sides) {
		DoublePolygon p = new DoublePolygon(2);
		for (int i = 0; i < sides; i++)
			p.addPoint(x + size * Math.cos(i * 2 * Math.PI / sides), y + size * Math.sin(i * 2 * Math.PI / sides));
		PolygonRoi roi = (PolygonRoi) p.getRoi();
		roi.removeSplineFit();
		return roi;
	}

	/**
	 * Traces both bars as one five-point path that returns through the centre; for example, size
	 * 10 at (0, 0) gives (-5,0), (5,0), (0,0), (0,-5), (0,5).
	 */
	public static Roi getCrossRoi(double x, double y, double size) {
		DoublePolygon p = new DoublePolygon(6);
		p.addPoint(x - size / 2, y);
		p.addPoint(x + size / 2, y);
		p.addPoint(x, y);
		p.addPoint(x, y - size / 2);
		p.addPoint(x, y + size / 2);
		return p.getRoi();
	}

	/**
	 * The Feret polygon keeps the source ROI's position and stroke colour.
	 */
	public static Roi getFeretRoi(Roi roi) {
		return new DoublePolygon(roi).getFeretPolygon().getRoi("", roi.getPosition(), roi.getStrokeColor());
	}

	public static double getArea(Roi roi) {
		return new DoublePolygon(roi).getArea();
	}

	public static FloatPoint getCentroid(Roi roi) {
		return new DoublePolygon(roi).getCentroid();
	}

	public void setToOverlay(Overlay c) {
		setToOverlay(c, true);
	}

	public void setToOverlay(Overlay c, boolean all) {
		setToOverlay(c, all, false);
	}

	/**
	 * Builds a fresh overlay for this boundary and copies its ROIs into c.
	 */
	public void setToOverlay(Overlay c, boolean all, boolean highlighted) {
		ListOfRoi.copyOverlay(c, getOverlayBoundary(all, highlighted));
	}

	public Overlay getOverlay() {
		return getOverlayBoundary(true, false);
	}

	/**
	 * Layers are added in a fixed order: outline, holes, accessory ROIs, convex hull, inner ROI,
	 * convex medial axis, concentric axes, membrane region, then skeleton. Fabricated boundaries
	 * draw the outline with a dashed pattern of 5 on, 5 off, 1 on, 5 off.
	 */
	public Overlay getOverlayBoundary(boolean all, boolean highlighted) {
		Overlay overlay = new Overlay();
		ShapeFilter sFilter = getShapeFilter();
		Display d = getDisplayFilter();
		BasicStroke stroke = d.boundary.getBasicStroke();
		if (fabricated)
			stroke = new BasicStroke(stroke.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,	10.0f,	
					new float[] {5.0f, 5.0f, 1.0f, 5.0f}, 0.0f);
		// The main outline is added unless side-2 display is active.
		if (!d.side2.isActive() || !d.side2.isActive()) {
			addToOverlay(getName(), getRoi(), overlay, d.boundary.isActive(), all, highlighted, stroke,
				d.rejected.getColor(), getMode() >= MODE_SMOOTHED);
		}
		// Holes use the plain boundary stroke, so they stay solid even for a fabricated boundary.
		SafeRoi sRoi = getSafeRoi();
		if (sRoi != null) {
			for (Roi roi : sRoi.getHoles())
				if (roi != null)
					addToOverlay(getName(), roi, overlay, d.boundary.isActive(), all, highlighted,
						d.boundary.getBasicStroke(), d.rejected.getColor(), getMode() >= MODE_SMOOTHED);
		}
		Roi[] aRoi = accessoryRoi.toArray();
		for (Roi roi : aRoi) {
			addToOverlay(roi, overlay, d.accessory.isActive(), all, highlighted, d.accessory.getBasicStroke(),
					d.rejected.getColor());
		}
		// The colour is set on the stored convex hull ROI itself before it is cloned into the
		// overlay.
		if (d.convexHull.isActive() && convexHullRoi != null) {
			convexHullRoi.setStrokeColor(d.convexHull.getColor());
			addToOverlay(convexHullRoi.getRoi(), overlay, true, all, highlighted, null, d.rejected.getColor());
		}
		if (d.inner.isActive() && innerRoi != null) {
			innerRoi.setStrokeColor(d.inner.getColor());
			addToOverlay(innerRoi.getRoi(), overlay, true, all, highlighted, null, d.rejected.getColor());
		}
		// The convex medial axis is computed only when convex hull display is on, because that
		// profile builds a temporary Boundary each time.
		if (d.convexHull.isActive() && convexHullRoi != null) {
			DoublePolygon p = getProfile(CONVEX_MAINAXIS_PROFILE);
			if (p != null) {
				addToOverlay(p.getRoi("", getPosition(), d.convexHull), overlay, true, all, highlighted, null,	d.rejected.getColor());
			}
		}
		if (d.concentricAxis.isActive()) {
			for (Roi roi : getProfileRois(CONCENTRIC_PROFILE)) {
				roi.setStrokeColor(d.concentricAxis.getColor());
				addToOverlay(roi, overlay, true, all, highlighted, null, d.rejected.getColor());
			}
		}
		// Draws the shrunk membrane contour, then builds a filled ring: the shrunk contour
		// reversed, followed by the outer contour split at the vertex nearest the shrunk contour's
		// last point, so the two rings join where they meet.
		if (d.membrane.isActive() && sFilter.signal.isMembraneRegionActive()) {
			DoublePolygon p = getPolygon();
			DoublePolygon shrinkProfile = getProfile(MEMBRANE_PROFILE);
			if (p != null && shrinkProfile != null) {
				addToOverlay(shrinkProfile.getRoi("", getPosition(), d.membrane), overlay, true, all,
						highlighted, null, d.rejected.getColor());
				DoublePolygon shrinkProfileReverse = shrinkProfile.reverse();
				DoublePolygon pExt = p.duplicate(6);
				DoublePolygon[] pSplit = pExt.split(pExt.getNearestIndex(shrinkProfileReverse.getLast()));
				for (DoublePolygon pp : pSplit) {
					shrinkProfileReverse.addPoint(pp);
				}
				shrinkProfileReverse.setType(2);
				Roi region = shrinkProfileReverse.getRoi("", getPosition(), d.membrane);
				region.setFillColor(d.membranefill.getColor());
				addToOverlay(region, overlay, true, all, highlighted, null, d.rejected.getColor());
			}
		}
		// Skeleton graphics appear from medial-axis mode upward, which by the numeric order also
		// covers interpolated, filament and fiber modes.
		if (mode >= MODE_MEDIAN_AXIS && skeleton != null)
			skeleton.setToOverlay(overlay, d, all);
		return overlay;
	}

	public static void addToOverlay(Roi roi, Overlay c, boolean active, boolean all, boolean highlighted,
			BasicStroke stroke, Color color) {
		addToOverlay("", roi, c, active, all, highlighted, stroke, color, false);
	}

	/**
	 * The ROI is skipped when null, or when inactive while all is true. With all false, every ROI
	 * is drawn in the given colour. With all and highlighted true, the stroke colour is inverted,
	 * e.g. (255,0,0) becomes (0,255,255). MultiRoi parts are added one by one, and each ROI is
	 * cloned so overlay styling does not reach the source.
	 */
	public static void addToOverlay(String label, Roi roi, Overlay c, boolean active, boolean all,
			boolean highlighted, BasicStroke stroke, Color color, boolean smoothed) {
		if (roi != null && (active || !all)) {
			if (roi instanceof MultiRoi) {
				Roi[] rois = ((MultiRoi) roi).getRois();
				for (Roi r : rois) {
					addToOverlay(label, r, c, active, all, highlighted, stroke, color, smoothed);
				}
			} else {
				Roi r = (Roi) roi.clone();
				if (stroke != null)
					r.setStroke(stroke);
				r.setName(label);
				if (!all) {
					r.setStrokeColor(color);
				} else if (highlighted) {
					Color c_ = r.getStrokeColor();
					r.setStrokeColor(new Color(255 - c_.getRed(), 255 - c_.getGreen(), 255 - c_.getBlue()));
				}
				c.add(r);
			}
		}
	}

	public void updateAxis(Boundary bd, TrackingParameters params) {
		if (skeleton != null && bd != null)
			skeleton.updateAxis(bd.getSkeleton(), params);
	}

	/**
	 * Takes its orientation from another boundary's skeleton; returns false without a skeleton on
	 * either side.
	 */
	public boolean setPolarity(Boundary bd) {
		return (skeleton != null && bd != null) ? skeleton.setPolarity(bd.getSkeleton()) : false;
	}

	public boolean setPolarity() {
		return setPolarity(getShapeFilter().polarity);
	}

	/**
	 * Returns false when there is no skeleton or when polarity detection is inactive in the
	 * parameters.
	 */
	public boolean setPolarity(PolarityParameters params) {
		if (skeleton != null && params.isActive())
			return skeleton.setPolarity(params);
		return false;
	}

	/**
	 * Manual flips mark the orientation as manually defined so that isPolarityManuallyDefined
	 * reports it.
	 */
	public void flipPoles() {
		if (skeleton != null) {
			skeleton.flipPoles();
			setPolarityStatus(ORIENTATION_MANUALLY_DEFINED);
		}
	}

	public void flipSides() {
		if (skeleton != null) {
			skeleton.flipSides();
			setPolarityStatus(ORIENTATION_MANUALLY_DEFINED);
		}
	}

	/**
	 * Drops every cached profile; the next getProfiles call recomputes each type on demand.
	 */
	public void resetProfile() {
		profile = null;
	}

	public DoublePolygon getProfile(int type) {
		return getProfile(type, 0);
	}

	/**
	 * Returns the first polygon of the type after offset handling, or null when there is none.
	 */
	public DoublePolygon getProfile(int type, double offset) {
		DoublePolygon[] p = getProfiles(type, offset);
		return p != null && p.length > 0 ? p[0] : null;
	}

	/**
	 * Creates the cache on first use and returns null for unknown types. Types backed by the
	 * skeleton return the skeleton's profiles directly, bypassing the cache. The calculate flag
	 * treats an empty entry like a missing one.
	 */
	public DoublePolygon[] getProfiles(int type) {
		if (profile == null) {
			profile = new DoublePolygon[COUNT_PROFILE][];
		}
		if (type < 0 || type >= profile.length) {
			return null;
		}
		boolean calculate = profile[type] == null || profile[type].length == 0;
		switch (type) {
		// The line is twice the larger distance from the center to the left or right bound when
		// the bounds are wider than 20, otherwise 20. For example, center x = 50 with bounds 30 to
		// 60 gives max(20, 10) * 2 = 40, so the line runs from x = 30 to x = 70.
		case HORIZONTAL_PROFILE:
			if (calculate) {
				Rectangle bounds = getBounds();
				double length = bounds.width > 20 ? Math.max(getX()-bounds.x, bounds.x+bounds.width-getX()) * 2 : 20;
				DoublePolygon p = new DoublePolygon(6);
				p.addPoint(getX() - length / 2, getY());
				p.addPoint(getX() + length / 2, getY());
				p.setRange(new Range(length));
				setProfile(type, p);
			}
			break;
		case VERTICAL_PROFILE:
			if (calculate) {
				Rectangle bounds = getBounds();
				double length = bounds.height > 20 ? Math.max(getY()-bounds.y, bounds.y+bounds.height-getY()) * 2 : 20;
				DoublePolygon p = new DoublePolygon(6);
				p.addPoint(getX(), getY() - length / 2);
				p.addPoint(getX(), getY() + length / 2);
				p.setRange(new Range(length));
				setProfile(type, p);
			}
			break;
		// Without a skeleton the Feret polygon of the outline is used, or an empty polygon when
		// there is no outline. Its range runs over its own length.
		case LONGITUDINAL_PROFILE:
			if (skeleton != null)
				return skeleton.getProfiles(0);
			if (calculate) {
				DoublePolygon p = getPolygon();
				DoublePolygon pf = (p != null) ? p.getFeretPolygon() : new DoublePolygon();
				pf.setRange(new Range(pf.getLength()));
				setProfile(type, pf);
			}
			break;
		// Without a skeleton there is no fallback: whatever setProfile stored, or null, is
		// returned.
		case TRANSVERSAL_PROFILE:
			if (skeleton != null)
				return skeleton.getProfiles(6);
			break;
		// Without a skeleton the outline is split at index 0 and the first piece is cached with a
		// range equal to its length.
		case BOUNDARY_PROFILE:
			if (skeleton != null)
				return skeleton.getProfiles(23);
			if (calculate) {
				DoublePolygon[] pp = getPolygon().split(0);
				if (pp != null && pp.length > 0 && pp[0] != null) {
					pp[0].setRange(new Range(pp[0].getLength()));
					setProfile(type, pp[0]);
				}
			}
			break;
		case MAINAXIS_PROFILE:
			if (skeleton != null)
				return skeleton.getProfiles(14);
			if (calculate) {
				DoublePolygon pf = getPolygon().getFeretPolygon();
				pf.setRange(new Range(pf.getLength()));
				setProfile(type, pf);
			}
			break;
		// Recomputed on every call, with no calculate check. Without a skeleton or a non-empty
		// convex hull it falls back to the longitudinal profile, and when the hull yields no axis
		// it falls back to the main-axis profile.
		case CONVEX_MAINAXIS_PROFILE:
			if (skeleton == null || convexHullRoi == null || convexHullRoi.isEmpty()) {
				setProfile(type, getProfile(LONGITUDINAL_PROFILE));
				break;
			}
			// The coarse medial-axis mode value is reduced to MODE_MEDIAN_AXIS by set(), so the
			// temporary boundary builds its own skeleton on the convex hull.
			Boundary bd = new Boundary(MODE_COARSE + MODE_MEDIAN_AXIS, "", convexHullRoi.getRoi(), new ImPosition(),
					getCalibration(), getParameters());
			Axis chAxis = bd.skeleton != null ? bd.skeleton.getFirst() : null;
			DoublePolygon chPolygon = chAxis != null ? chAxis.get(0) : null;
			if (chPolygon == null) {
				setProfile(type, getProfile(MAINAXIS_PROFILE));
				break;
			}
			// The hull axis is resampled, smoothed and simplified, averaged with this boundary's
			// own axes, then clipped to the convex hull polygon at the axis resolution.
			ShapeFilter shapeFilter = getShapeFilter();
			shapeFilter.axisResolution.interpolate(chPolygon, true);
			chPolygon.smooth(2);
			shapeFilter.axisResolution.simplify(chPolygon, 2.0);
			DoublePolygon axis = Axis.getMeanAxisPolygon(chPolygon, skeleton.toArray());
			setProfile(type, convexHullRoi.getPolygon().confine(axis, shapeFilter.axisResolution.resolution));
			break;
		case CONCENTRIC_PROFILE:
			if (calculate) {
				setProfile(type, getConcentricAxis(1, 0));
			}
			break;
		case SIDE1_PROFILE:
			if (skeleton != null)
				return skeleton.getProfiles(1);
			break;
		case SIDE2_PROFILE:
			if (skeleton != null)
				return skeleton.getProfiles(2);
			break;
		// Builds one polygon per affiliated particle. This class has no affiliations, so the entry
		// stays empty and is rebuilt on each call.
		case SEPTA_PROFILE: if (calculate) {
				Particle[] affiliations = getAffiliations(0);
				ArrayList<DoublePolygon> polygons =	new ArrayList<>();
				for (Particle p : affiliations) {
					if (p != null)
						polygons.add(new DoublePolygon(p.getRoi(), 6));
				}
				setProfile(type, polygons.toArray(new DoublePolygon[0]));
			}
			break;
		case MEMBRANE_PROFILE:
			if (calculate) {
				ShapeFilter sFilter = getShapeFilter();
				DoublePolygon p = getPolygon().duplicate();
				// Shrinks the outline inward by the periphery thickness converted to pixels; the
				// range covers the shrunk contour's length.
				p.dilate(-1 * getCalibration().getRawDistance(sFilter.signal.getThicknessPeriphery()));
				p.setRange(new Range(p.getLength()));
				setProfile(type, p);
			}
			break;
		// Only a polygon stored through setProfile is available for this type.
		case BOUNDARY_PARENT_PROFILE:
			break;
		}
		// Returns the cached array itself, so callers that change its polygons change the cache.
		return profile[type];
	}
	
	/**
	 * With an outline, the polygon builds its own concentric rings. Without one, ceil((width/2 +
	 * borderOffset) / spacing) ovals are placed at radii spacing * (i + 0.5); for example, width
	 * 5, offset 0 and spacing 1 give 3 ovals of radius 0.5, 1.5 and 2.5. Without a center the
	 * result is empty.
	 */
	public DoublePolygon[] getConcentricAxis(double spacing, double borderOffset) {
		DoublePolygon[] p = new DoublePolygon[0];
		DoublePolygon polygon = getPolygon();
		if (center != null) {
			if (polygon != null) {
				p = polygon.getConcentricPolygon(center, spacing);
			} else {
				int axisCount = (int)Math.ceil((width/2f + borderOffset)/spacing);
				p = new DoublePolygon[axisCount];
				for (int i=0; i<axisCount; i++) {
					p[i] = DoublePolygon.getOval(center.x, center.y, spacing * (i+0.5), 90);
					p[i].setType(6);
				}
			}
		}
		return p;
	}

	private DoublePolygon[] getProfiles(int type, double offset) {
		return getProfiles(type, offset, Double.NaN);
	}

	/**
	 * A centre position rewrites the range of the cached polygon to run from -L*(1-c) to L*c; for
	 * example, L = 10 and c = 0.3 give -7 to 3. A non-zero offset dilates contours, copies
	 * concentric rings unchanged, and extends other profiles at both ends. Null entries are
	 * dropped and the result is never null.
	 */
	private DoublePolygon[] getProfiles(int type, double offset, double centerPos) {
		ArrayList<DoublePolygon> profiles = new ArrayList<>();
		DoublePolygon[] polygons = getProfiles(type);
		if (polygons != null) {
			for (DoublePolygon p : polygons) {
				if (p != null) {
					if (!Double.isNaN(centerPos)) {
						Range r = p.getRange();
						if (r != null) {
							double plength = r.getAmplitude();
							p.setRange(new Range(-plength * (1 - centerPos), plength * centerPos));
						}
					}
					if (offset != 0) {
						DoublePolygon pp;
						switch (type) {
						case BOUNDARY_PROFILE:
							pp = p.duplicate();
							pp.dilate(offset);
							break;
						case CONCENTRIC_PROFILE:
							pp = p.duplicate();
							break;
						default:
							pp = p.duplicate().extend(offset);
						}
						profiles.add(pp);
					} else {
						// With no offset the cached instance itself is returned, not a copy.
						profiles.add(p);
					}
				}
			}
		}
		return profiles.toArray(new DoublePolygon[0]);			
	}

	/**
	 * This class has no affiliated or feature particles, so both lookups return empty arrays.
	 */
	public Particle[] getAffiliations(int id) {
		return new Particle[0];
	}

	public Particle[] getFeature(int id) {
		return new Particle[0];
	}

	/**
	 * Stores a single polygon as a one-element entry; out-of-range types are ignored.
	 */
	public void setProfile(int type, DoublePolygon p) {
		profile = (profile != null) ? profile : new DoublePolygon[COUNT_PROFILE][];
		if (type >= 0 && type < profile.length) {
			profile[type] = new DoublePolygon[1];
			profile[type][0] = p;
		}
	}

	/**
	 * Copies the array itself but not the polygons in it.
	 */
	public void setProfile(int type, DoublePolygon[] p) {
		profile = (profile != null) ? profile : new DoublePolygon[COUNT_PROFILE][];
		if (type >= 0 && type < profile.length) {
			profile[type] = Arrays.copyOf(p, p.length);
		}
	}

	public Roi getProfileRoi(int type) {
		DoublePolygon p = getProfile(type);
		return p != null ? p.getRoi() : null;
	}

	/**
	 * An unknown type yields an empty array rather than null.
	 */
	public Roi[] getProfileRois(int type) {
		DoublePolygon[] p = getProfiles(type);
		if (p != null) {
			Roi[] rois = new Roi[p.length];
			for (int i = 0; i < rois.length; i++) {
				rois[i] = p[i].getRoi();
			}
			return rois;
		}
		return new Roi[0];
	}

	/**
	 * With multi-axis parameters and a skeleton, features are extracted per axis from that axis's
	 * own boundary. Otherwise they come from the whole outline, using the first axis or null. Each
	 * particle then computes its feature measures on the channel.
	 */
	public ArrayList<Particle> getFeatures(ImChannel imChannel, FeatureParameter parameters) {
		ArrayList<Particle> features = new ArrayList<>();
		if (parameters.isMultiAxis() && skeleton != null) {
			for (Axis axis : skeleton) {
				if (axis != null)
					features.addAll(Arrays.asList(parameters.getFeatures(imChannel, axis.getBoundary(), axis)));
			}
		} else {
			Axis axis = (skeleton != null) ? skeleton.getFirst() : null;
			features.addAll(Arrays.asList(parameters.getFeatures(imChannel, getPolygon(), axis)));
		}
		for (Particle particle : features) {
			particle.setFeature(imChannel, particle.getParameters().getShape());
		}
		return features;
	}

	public RelativePosition getRelativePosition(Boundary bd) {
		return getRelativePosition(bd, 0);
	}

	public RelativePosition getRelativePosition(Boundary bd, int side) {
		return getRelativePosition(bd.getCenter(), side);
	}

	public RelativePosition getRelativePosition(FloatPoint p) {
		return getRelativePosition(p, 0);
	}

	/**
	 * With a skeleton the position is expressed along its axes; otherwise it is relative to the
	 * center. Either way the calibration is attached.
	 */
	public RelativePosition getRelativePosition(FloatPoint p, int side) {
		RelativePosition relativePosition = (skeleton != null) ? skeleton.getRelativePosition(p, side) :
			new RelativePosition(getCenter(), p);
		relativePosition.setCalibration(calibration);
		return relativePosition;
	}

	public RelativePolygon getRelativePolygon(DoublePolygon p, int mode) {
		return (skeleton != null) ? new RelativePolygon(skeleton, p, mode) :
			new RelativePolygon(getCenter(), p);
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public ContourShape getContourShape() {
		return skeleton != null ? skeleton.getContourShape() : null;
	}


	public Signal getSignal(int channel) {
		return cSignal != null ? cSignal.get(channel) : null;
	}

	public static Signal getSignal(ImageProcessor ip, Roi roi, SignalParameter parameters, ImBackground background, int channel) {
		return getSignal(ip, roi, null, parameters, background, channel);
	}

	/**
	 * Computes statistics inside the ROI minus its holes, applies the background with the
	 * channel's z-score setting, and, when a local background image exists, stores mean_l = mean -
	 * local mean (e.g. 120 - 20 = 100). The processor's ROI is cleared afterwards. A null
	 * processor yields an empty Signal; background is dereferenced, so it must not be null.
	 */
	public static Signal getSignal(ImageProcessor ip, Roi roi, Roi[] holes, SignalParameter parameters, ImBackground background, int channel) {
		if (ip != null) {
			Signal signal = ImStatistics.getStatistics(ip, roi, holes, parameters.scale);
			signal.setBackground(background, parameters.getZscore(channel));
			if (background.ipLocal != null) {
				Signal signalLocal = ImStatistics.getStatistics(background.ipLocal, roi, holes, parameters.scale);
				signal.mean_l = signal.mean - signalLocal.mean;
			}
			ip.setRoi((Roi) null);
			return signal;
		}
		return new Signal();
	}

	/**
	 * Gives the points at 25% and 75% of the first axis length, or only the center when there is
	 * no usable axis.
	 */
	public DoublePolygon getMidQuarterPosition() {
		DoublePolygon p = new DoublePolygon(6);
		Axis axis = (skeleton != null) ? skeleton.getFirst() : null;
		if (axis != null && axis.get(0) != null) {
			p.addPoint(axis.get(0).getPointRelative(0.25));
			p.addPoint(axis.get(0).getPointRelative(0.75));
		} else {
			p.addPoint(getCenter());
		}
		return p;
	}

	public double[] getMinimalDistWith(double xCor, double yCor) {
		return getMinimalDistWith(getPolygon(), xCor, yCor);
	}

	/**
	 * Scans every vertex and returns {distance, x, y} of the nearest one. Ties go to the later
	 * vertex because of <=, and an empty polygon returns {0, 0, 0}.
	 */
	public static double[] getMinimalDistWith(DoublePolygon p, double xCor, double yCor) {
		double distMin = Double.MAX_VALUE;
		double[] res = new double[3];
		for (int i = 0; i < p.npoints; i++) {
			double dist = Geometry.getDist(p.xpoints[i], p.ypoints[i], xCor, yCor);
			if (dist <= distMin) {
				distMin = dist;
				res[0] = distMin;
				res[1] = p.xpoints[i];
				res[2] = p.ypoints[i];
			}
		}
		return res;
	}

	/**
	 * Assign a random universally unique identifier (UUID) to the object. A
	 * version 4 UUID is a randomly generated 128-bit number.
	 */
	public final void setId() {
		setId(UUID.randomUUID().toString());
	}

	/**
	 * Assign an identifier (UUID) to the object.
	 *
	 * @param id
	 *            universally unique identifier
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Get universally unique identifier (UUID).
	 *
	 * @return the identifier (UUID)
	 */
	public String getId() {
		return id;
	}

	/**
	 * Also refreshes the "NAME" property, which carries the current id.
	 */
	public final void setName(String name) {
		this.name = name;
		properties.set("NAME", getNameLabel());
	}

	/**
	 * Prefixes the number with the lowercase first letter of the title, e.g. "b" + 7 gives "b7".
	 */
	public final void setName(int name) {
		setName(getParticlePrefix() + name);
	}

	public String getName() {
		return name;
	}

	public StringValue getNameLabel() {
		NameValue v = new NameValue(name);
		v.setId(id);
		return v;
	}

	/**
	 * A null argument is replaced by a default Parameter, so later calls can read shape filters
	 * without null checks.
	 */
	public final void setParameters(Parameter parameters) {
		this.parameters = (parameters != null) ? parameters : new Parameter();
	}

	public void setImage(ImPlus image) {
		setImage(image, null);
	}

	/**
	 * Stores the image value for this boundary's position under "IMAGE", or removes that key when
	 * there is none.
	 */
	public void setImage(ImPlus image, ImStatistics statistics) {
		properties.setImage(image);
		this.image = (image != null) ? image.getValue(imPosition) : null;
		if (this.image != null) {
			setProperty("IMAGE", this.image);
		} else {
			removeProperty("IMAGE");
		}
	}
	
	public void setChannel(ImChannel imChannels) {
		this.imChannel = imChannels;
	}

	/**
	 * An explicitly set channel view wins; otherwise the image supplies one for this boundary's
	 * channel and position, or null without an image.
	 */
	public ImChannel getChannels() {
		if (imChannel != null)
			return imChannel;
		ImPlus image = getImage();
		return image != null ? image.getImChannel(getChannel(), getPosition()) : null;
	}

	public ImPlus getImage() {
		return properties.getImage();
	}
	
	/**
	 * Measures over getRoi(), the processed outline, whereas the setIntensity overloads use the
	 * raw ROI.
	 */
	public Signal setSignal(int channel, ImageProcessor ip, SignalParameter parameters, ImBackground imBackground) {
		Signal s = getSignal(ip, getRoi(), parameters, imBackground, channel);
		setSignal(channel, s);
		return s;
	}

	public void setSignal(int channel, Signal signal) {
		if (cSignal == null)
			cSignal = new Channel();
		cSignal.set(channel, signal);
	}

	/**
	 * Does nothing unless signal analysis is active in the shape filter, apart from storing the
	 * image whenever imSignal is non-null. When variation analysis is on, a blurred and normalised
	 * distance map of the ROI mask serves as a reference for the per-channel Pearson coefficient
	 * stored as cyto.
	 */
	public void setSignal(ImSignal imSignal) {
		if (imSignal != null) {
			ShapeFilter shapeFilter = getShapeFilter();
			if (shapeFilter.isSignalActive()) {
				ImageProcessor[] ip = imSignal.getChannels();
				Roi roi = getRoi();
				ImageProcessor fp = null;
				if (roi != null && shapeFilter.signal.isVariationActive()) {
					FloatProcessor tDist = EDMSilent.makeFloatEDM(roi.getMask(), 0, true);
					new GaussianBlur().blurGaussian(tDist, 2, 2, 0.01);
					fp = ImProcessor.normalize(tDist);
				}
				// Replaces any earlier per-channel results with a channel set sized to the images
				// supplied.
				cSignal = new Channel(ip.length);
				for (int c = 0; c < ip.length; c++) {
					if (ip[c] != null) {
						ImBackground background = imSignal.getBackgroundStatistics(c, shapeFilter.signal);
						Signal signal = setSignal(c, ip[c], shapeFilter.signal, background);
						if (skeleton != null)
							skeleton.setSignal(c, ip[c], shapeFilter.signal, background);
						if (shapeFilter.signal.isVariationActive() && roi != null) {
							// The ROI is set only long enough to crop, then cleared so the shared
							// processor is left without a ROI.
							ip[c].setRoi(roi);
							ImageProcessor ic = ip[c].crop();
							ip[c].setRoi((Roi) null);
							ImageProcessor ic0 = ic.duplicate();
							ImProcessor.blurGaussian(ic0, shapeFilter.signal.variationSigma);
							ImageProcessor mask = roi.getMask();
							// getFloatArray returns [x][y] arrays, so m.length is the crop width.
							// Pixels inside the mask hold the residual, original minus blurred,
							// and pixels outside are NaN in mVar.
							float[][] m = ic.getFloatArray();
							float[][] m0 = ic0.getFloatArray();
							float[][] mMask = mask.getFloatArray();
							int xsize = m.length, ysize = (xsize > 0 && m[0] != null) ? m[0].length : 0;
							float[][] mVar = new float[xsize][ysize];
							// px collects only the masked residuals, k counts them, and
							// Arrays.copyOf trims the buffer to that count before the statistics
							// are taken.
							float[] px = new float[xsize * ysize];
							int k = 0;
							for (int i = 0; i < m.length; i++) {
								for (int j = 0; j < m[i].length; j++) {
									if (mMask[i][j] > 0) {
										px[k++] = m[i][j]-m0[i][j];
										mVar[i][j] = m[i][j]-m0[i][j];
									} else {
										mVar[i][j] = Float.NaN;
									}
								}
							}
							signal.variation_c = Geometry.getStat(14,
									Arrays.copyOf(px, k));
							if (fp != null) {
								signal.cyto = (float)Geometry.getPearsonCoefficient(fp.getFloatArray(), ImProcessor.normalize(ic).getFloatArray(), mMask);
							}
						}
					}
				}
				// Cross-channel correlation is computed from the full channel images after every
				// channel has been measured.
				if (shapeFilter.signal.isCorrelationActive())
					cSignal.setCorrelation(ip, shapeFilter.signal.correlationNormalize);
				if (shapeFilter.signal.isMembraneRegionActive()) {
					DoublePolygon shrinkProfile = getProfile(MEMBRANE_PROFILE);
					// The periphery and internal ROIs swap roles depending on isPeripheryInward.
					// The periphery signal excludes the internal ROI as a hole, and its ratio is
					// then taken against the internal signal.
					Roi roiPeriphery = shapeFilter.signal.isPeripheryInward() ? getRoi() : shrinkProfile.getRoi();
					Roi roiInternal = shapeFilter.signal.isPeripheryInward() ? shrinkProfile.getRoi() : getRoi();
					mSignal = getSignalChannel(roiPeriphery, roiInternal, imSignal, shapeFilter.signal);
					iSignal = getSignalChannel(roiInternal, imSignal, shapeFilter.signal);
					mSignal.setRatio(iSignal);
				}
			}
			setImage(imSignal.getImPlus());
		}
	}

	public static Channel getSignalChannel(Roi roi, ImSignal imSignal, SignalParameter params) {
		return getSignalChannel(roi, (Roi) null, imSignal, params);
	}

	/**
	 * A single hole is wrapped in a one-element array; a null hole gives an array holding null.
	 */
	public static Channel getSignalChannel(Roi roi, Roi hole, ImSignal imSignal, SignalParameter params) {
		return getSignalChannel(roi, new Roi[] { hole }, imSignal, params);
	}

	/**
	 * One Signal per channel, each against that channel's own background. Channels with a null
	 * image stay unset, and correlation is added when enabled.
	 */
	public static Channel getSignalChannel(Roi roi, Roi[] holes, ImSignal imSignal, SignalParameter params) {
		ImageProcessor[] ip = (imSignal != null) ? imSignal.getChannels() : new ImageProcessor[0];
		Channel signal = new Channel(ip.length);
		for (int c = 0; c < ip.length; c++) {
			if (ip[c] != null) {
				ImBackground background = imSignal.getBackgroundStatistics(c, params);
				signal.set(c, getSignal(ip[c], roi, holes, params, background, c));
			}
		}
		if (params.isCorrelationActive())
			signal.setCorrelation(ip, params.correlationNormalize);
		return signal;
	}

	public ImageProcessor getImageProfile(int channel) {
		return getImageProfile(channel, 0, 0, 0);
	}

	public ImageProcessor getImageProfile(int channel, int profile, int profileWidth) {
		return getImageProfile(channel, profile, profileWidth, 0);
	}

	/**
	 * Uses the image's processor for this boundary's slice and frame; returns null without an
	 * image.
	 */
	public ImageProcessor getImageProfile(int channel, int profile, int profileWidth, int margin) {
		ImPlus image = properties.getImage();
		if (image != null) {
			return getImageProfile(image.getProcessor(channel, getSlice(), getFrame()), profile, profileWidth, margin);
		}
		return null;
	}

	public ImageProcessor getImageProfile(ImageProcessor ip) {
		return getImageProfile(ip, LONGITUDINAL_PROFILE, 0, 0);
	}

	public ImageProcessor getImageProfile(ImageProcessor ip, int profile, int profileWidth) {
		return getImageProfile(ip, profile, profileWidth, 0);
	}

	/**
	 * Returns the image sampled along the given profile
	 *
	 * @return image
	 */
	public ImageProcessor getImageProfile(ImageProcessor ip, int profile, int profileWidth, int margin) {
		// A profile width of 0 defaults to 20 pixels, and the margin is ignored for contour
		// profiles.
		if (ip != null) {
			int width = (profileWidth == 0) ? 20 : profileWidth;
			int localMargin = (profile == BOUNDARY_PROFILE) ? 0 : margin;
			DoublePolygon poly = getProfile(profile);
			return poly != null ? ImProcessor.getImageProfile(ip, ImProcessor.getRoiOffset(poly.getRoi(), 
					localMargin), width) : null;
		}
		return null;
	}

	/**
	 * Results are laid out row by row as profiles[j * columns + c], one row per profile polygon,
	 * with channel images first and the curvature and width rows after them. For example, 2
	 * channels and 4 columns put profile 1's curvature at index 1 * 4 + 2 = 6. The stack carries
	 * the range of the last polygon processed.
	 */
	public ProcessorValue getImageProfile(ProfileParameters params) {
		ImPlus image = getImage();
		if (image != null) {
			int profile = params.getIndex();
			int channels = image.getNChannels();
			int columns = image.getNChannels() + params.getShapeCount();
			ImageProcessor[] ip = new ImageProcessor[channels];
			for (int c = 0; c < channels; c++) {
				if (image.isChannelActive(c))
					ip[c] = image.getProcessor(c, getSlice(), getFrame());
			}
			LUT[] luts = image.getLuts();
			int profileWidth = getProfileThickness(params);
			double profileCenter = params.isCenterActive() ?
					getProfileCenter(params.getCenterFeatureIndex()) : Double.NaN;
			DoublePolygon[] p = getProfiles(profile, calibration.getRawDistance(params.getExtension()), profileCenter);
			int profileCount = p.length;
			ImProcessor[] profiles = new ImProcessor[profileCount * columns];
			int profileLength = 0;
			String typeName = "";
			Range range = null;
			for (int j = 0; j < p.length; j++) {
				if (p[j] != null) {
					DoublePolygon dPoly = p[j].fitSplineForStraightening();
					range = calibration.getRange(p[j].getRange());
					Roi roi = dPoly.getRoi();
					for (int c = 0; c < channels; c++) {
						if (ip[c] != null) {
							ImageProcessor ipPofile = ImProcessor.getImageProfile(ip[c], roi, profileWidth);
							if (luts != null && c < luts.length)
								ipPofile.setLut(luts[c]);
							// Channel images set profileLength, and the curvature and width rows
							// are rendered at that length so they line up with the channel images.
							profileLength = Math.max(profileLength, ipPofile.getWidth());
							ImProcessor profileData = new ImProfile(ipPofile, range);
							profileData.setName("ch" + (c + 1));
							profiles[j * columns + c] = profileData;
						}
					}
					int extraProfileIndex = 0;
					if (params.isCurvatureActive()) {
						// Curvature is treated as closed for contour and concentric profiles.
						ImageProcessor curvatures = ImProcessor.getImageProfil(p[j]
								.getSignedCurvature(params.getCurvatureDelta(), profile == BOUNDARY_PROFILE
										|| profile == CONCENTRIC_PROFILE), profileLength, profileWidth);
						ImProcessor curvatureData = new ImProfile(curvatures, range);
						curvatureData.setName("curvature");
						profiles[j * columns + channels + extraProfileIndex] = curvatureData;
						extraProfileIndex++;
					}
					if (params.isWidthActive()) {
						ImageProcessor widthProfile = ImProcessor.getImageProfil(Axis.getWidths(getPolygon(), p[j],
								getCalibration()), profileLength, profileWidth);
						ImProcessor widthData = new ImProfile(widthProfile, range);
						widthData.setName("width");
						profiles[j * columns + channels + extraProfileIndex] = widthData;
						extraProfileIndex++;
					}
				}
			}
			ProcessorValue stack = new ProfileProcessorValue(0, profiles, range);
			return stack;
		}
		return null;
	}

	/**
	 * With a skeleton, straightens along the longitudinal axis. Mode 0 extends each end by the
	 * dilation distance, while other modes extend by half the gap to the target length, so a
	 * target of 40 and an axis of 30 add 5 at each end and a shorter target trims the axis.
	 * Without an axis, the outline's bounding rectangle is sampled and centred on zero.
	 */
	public ProcessorValue getStraightenImage(ShapeFilter sFilter, ContourShape contourShape) {
		ImPlus image = getImage();
		DoublePolygon contour = getPolygon();
		if (image != null && contour != null) {
			DoublePolygon polygon = (skeleton != null) ? getProfile(LONGITUDINAL_PROFILE) : null;
			double extend;
			DoublePolygon extendedPolygon;
			if (polygon != null) {
				if (sFilter.straigthenMode == 0) {
					extend = calibration.getRawDistance(sFilter.straigthenDilate);
				} else {
					double length = polygon.getLength();
					extend = (sFilter.straigthenLength - length) / 2.0;
				}
				extendedPolygon = polygon.duplicate().extend(extend);
			} else {
				extendedPolygon = null;
				extend = 0;
			}
			int channels = image.getNChannels();
			LUT[] luts = image.getLuts();

			// The crop margin is round(5 + extend) pixels around the bounds, scaled by the
			// straighten factor.
			Offset offset = new Offset(getBounds(), (int) Math.round(5 + extend),
					sFilter.straigthenFactor, image);
			DoublePolygon polygonOffset = offset.getPolygon(contour, extend);
			DoublePolygon straigthenPolygon = null;
			Roi rect = null;
			Range range;
			double width, height;
			if (extendedPolygon != null) {
				straigthenPolygon = offset.getPolygon(extendedPolygon);
				range = extendedPolygon.getRange();
				DoublePolygon dPoly = straigthenPolygon.fitSplineForStraightening();
				width = dPoly.getLength();
				straigthenPolygon = dPoly;
			} else {
				Rectangle2D.Float r = polygonOffset.getFloatBounds();
				rect = new Roi(Math.floor(r.x), Math.floor(r.y), Math.ceil(r.width), Math.ceil(r.height));
				range = new Range(-r.width / 2, r.width / 2);
				width = Math.ceil(r.width);
			}
			// Mode 0 uses the widest measured width plus both extensions, or 1 without width
			// statistics; other modes use the fixed straighten width. Both are scaled and rounded
			// up.
			if (sFilter.straigthenMode == 0) {
				Stat stat = getWidthStat();
				height = stat != null ? (int) Math.ceil((calibration.getRawDistance(stat.max) + (extend * 2))
						* offset.scale) : 1;
			} else {
				height = (int) Math.ceil(sFilter.straigthenWidth * offset.scale);
			}
			Scale2D size = null;
			ImProcessor[] ic = new ImProcessor[image.getNChannels()];
			ContourShape contourShapeOffset = contourShape != null ? contourShape.duplicate() : null;
			Range rangeUnit = calibration.getRange(range);
			for (int c = 0; c < channels; c++) {
				if (image.isChannelActive(c)) {
					ImageProcessor ip = offset.crop(image.getProcessor(c, getSlice(), getFrame()));
					ImageProcessor s = straigthenPolygon != null
							? ImProcessor.getImageProfile(ip, straigthenPolygon, (int) height, polygonOffset)
							: ImProcessor.getImageProfile(ip, rect, (int) height, polygonOffset);
					if (s != null && luts != null && c < luts.length)
						s.setLut(luts[c]);
					// The scale is taken from the first channel that produced an image and shared
					// by all later channels, along with one duplicated contour shape.
					if (s != null && size == null)
						size = new Scale2D(s.getWidth()	/ (calibration.getDistance(width) / sFilter.straigthenFactor),
								s.getHeight() / (calibration.getDistance(height) / sFilter.straigthenFactor));
					ic[c] = new ImProfile(s, rangeUnit, contourShapeOffset);
					ic[c].setName("ch" + (c + 1));
					ic[c].setScale2D(size);
				}
			}
			ProcessorValue stack = new ProfileProcessorValue(0, ic, rangeUnit);
			return stack;
		}
		return null;
	}

	public Result getResultProfile(ProfileParameters params) {
		ProfileData profiles = getProfiles(params);
		if (profiles.isActive()) {
			return profiles.getResult(getNameLabel(), getPosition());
		} else {
			return null;
		}
	}

	/**
	 * An explicit thickness is converted to pixels. Otherwise the horizontal profile uses the
	 * widest width plus twice the dilation, and every other type uses 1 pixel. The result is
	 * rounded up, so 3.2 becomes 4.
	 */
	private int getProfileThickness(ProfileParameters params) {
		double profileWidth = 0;
		if (params.getThickness() == 0) {
			switch (params.getIndex()) {
			case HORIZONTAL_PROFILE:
				Stat stat = getWidthStat();
				double width = stat != null ? stat.max : getWidth();
				profileWidth = calibration.getRawDistance(width + (2d * params.getDilate()));
				break;
			default:
				profileWidth = 1;
			}
		} else {
			profileWidth = calibration.getRawDistance(params.getThickness());
		}
		int profileWidth_ = (int) Math.ceil(profileWidth);
		return profileWidth_;
	}

	public ProfileValue getProfileValue(ProfileParameters params) {
		ProfileData profiles = getProfiles(params);
		if (profiles.isActive()) {
			return new ProfileValue(0, profiles);
		} else {
			return null;
		}
	}

	/**
	 * Returns NaN in this class, so profile ranges are not recentred.
	 */
	public double getProfileCenter(int featureIndex) {
		return Double.NaN;
	}

	/**
	 * Samples every polygon in every channel. pData keeps the resampled polygon from the last
	 * channel that had an image, and shape row 0 holds curvature and row 1 holds width when
	 * enabled. Without channels an empty ProfileData is returned.
	 */
	public ProfileData getProfiles(ProfileParameters params) {
		ImChannel imChannel = getChannels();
		if (imChannel != null && imChannel.count() > 0) {
			int channelCount = imChannel.count();
			int profile = params.getIndex();
			double profileCenter = params.isCenterActive() ? getProfileCenter(params.getCenterFeatureIndex())
					: Double.NaN;
			DoublePolygon[] p = getProfiles(profile, calibration.getRawDistance(params.getExtension()),	profileCenter);
			DoublePolygon boundary = params.isPlotBoundaryActive() ? getPolygon() : null;
			ProfileData profiles = new ProfileData(p.length, channelCount);

			int profileWidth = getProfileThickness(params);
			double[] profileData;
			for (int j = 0; j < p.length; j++) {
				DoublePolygon pData = null;
				for (int c = 0; c < channelCount; c++) {
					ImageProcessor ip = imChannel.getProcessor(c);
					Signal signal = imChannel.getBackgroundSignal(c);
					if (ip != null) {
						Profile pp = new Profile(ip, p[j], profileWidth, params.getPlotMode(), params.getResolution(), 
								boundary);
						profileData = pp.getProfile();
						pData = pp.getPolygon();
						profiles.setIntensity(j, c, profileData, signal);
					}
				}
				ImCalibration c = getCalibration();
				if (pData != null && pData.npoints > 0) {
					profiles.setPolygon(j,pData, c);
					profiles.setShape(j, 0, params.isCurvatureActive() ? pData
							.getSignedCurvature(params.getCurvatureDelta(), profile == BOUNDARY_PROFILE
									|| profile == CONCENTRIC_PROFILE): null);
					profiles.setShape(j, 1,
						params.isWidthActive() ? Axis.getWidths(getPolygon(), pData, c) : null); 
				}
			}
			return profiles;
		}
		return new ProfileData();
	}

	/**
	 * Emits one row per pixel index up to the longest channel list. Channels with fewer pixels
	 * leave their column unset, and positions and indices are 1-based.
	 */
	public Result getRawPixelData() {
	    Result result= new Result("Pixel", MJ.getIcon("pixel"));
		ImPlus imPlus = properties.getImage();
		if (imPlus != null) {
			double[][] pl = new double[imPlus.getNChannels()][0];
			int maxCount = 0;
			for (int c = 0; c < imPlus.getNChannels(); c++) {
				if (imPlus.isChannelActive(c)) {
					pl[c] = imPlus.getPixelList(getRoi(), c, getSlice(), getFrame());
					maxCount = Math.max(pl[c].length, maxCount);
				}
			}
			for (int d = 0; d < maxCount; d++) {
				Data data = new Data();
				data.set("NAME", getNameLabel());
				data.set("POSITION", getPosition() + 1);
				data.set("INDEX", d + 1);
				for (int c = 0; c < imPlus.getNChannels(); c++) {
					if (imPlus.isChannelActive(c) && pl[c].length > 0 && d < pl[c].length)
						data.set("INTENSITY_" + (c + 1), pl[c][d]);
				}
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * One row per vertex, with calibrated coordinates when a calibration is given and raw pixels
	 * otherwise.
	 */
	public Result getContourData(String title, ImageIcon icon, DoublePolygon polygon, ImCalibration calibration) {
		Result result = new Result(title, icon);
		for (int i = 0; i < polygon.npoints; i++) {
			Data data = new Data();
			data.set("NAME", getNameLabel());
			data.set("POSITION", getPosition() + 1); 
			data.set("INDEX", i + 1);
			double x = (calibration != null) ? calibration.getX(polygon.xpoints[i]) : polygon.xpoints[i];
			double y = (calibration != null) ? calibration.getY(polygon.ypoints[i]) : polygon.ypoints[i];
			data.set("COORD", new CoordinateValue(x, y));
			result.add(data);
		}
		return result;
	}

	/**
	 * Create descriptor information related to the current Roi.
	 *
	 */
	public void updateBoundaryProperty() {
		SafeRoi roi = getSafeRoi();
		if (roi != null) {
			Roi r = roi.getRoi();
			double holes = roi.getHolesArea();
			// Ovals use ellipse formulas on the bounds. A 10 by 6 box gives a raw area of pi * 10
			// * 6 / 4 ≈ 47.1 minus holes, though the calibrated area keeps the holes. Roundness
			// comes out as min/max, here 0.6, and circularity and solidity are fixed at 1.
			if (r.getType() == Roi.OVAL) {
				Rectangle bounds = r.getBounds();
				// For points the centre set elsewhere is kept. Other ovals take the centre of their
				// bounds here.
				if (!isPoint())
					setCenter(bounds.x + bounds.width / 2.0, bounds.y + bounds.height / 2.0);
				setRawArea(Math.PI * bounds.width * bounds.height / 4.0 - holes);
				double width = calibration.getDistance(bounds.width);
				double height = calibration.getDistance(bounds.height);
				double a = width / 2;
				double b = height / 2;
				double adjArea = Math.PI * a * b;
				setArea(Math.PI * a * b);
				setCentroid(bounds.x + bounds.width / 2.0, bounds.y + bounds.height / 2.0);
				setCircularity(1);
				setAspectRatio(Math.max(width, height) / Math.min(width, height));
				setSolidity(1);
				setPerimeter(Math.PI * 2 * Math.sqrt((Math.pow(a, 2) + Math.pow(b, 2)) / 2));
				setMaxFeret(Math.max(width, height));
				setMinFeret(Math.min(width, height));
				setRoundness(4 * adjArea / (Math.PI * Math.pow(Math.max(width, height), 2)));
				setLength(Math.max(width, height));
				setWidth(Math.min(width, height));
				setOrientation(0);
			} else if (r.getType() == Roi.POINT) {
				FloatPoint centroid = roi.getPolygon().getFirst();
				setCenter(centroid);
				setCentroid(centroid);
				setCircularity(Float.NaN);
				setAspectRatio(Float.NaN);
				setSolidity(Float.NaN);
				setPerimeter(Float.NaN);
				setMaxFeret(Float.NaN);
				setMinFeret(Float.NaN);
				setRoundness(Float.NaN);
				setLength(Float.NaN);
				setArea(Float.NaN);
				setRawArea(Float.NaN);
				setWidth(0);
				setOrientation(Float.NaN);
			} else if (r instanceof MultiRoi) {
				DoublePolygon[] p = ((MultiRoi) r).getPolygons();
				double[] perimeters = new double[p.length];
				double[] areas = new double[p.length];
				FloatPoint[] points = new FloatPoint[p.length];
				for (int i = 0; i < p.length; i++) {
					points[i] = p[i].getCentroid();
					areas[i] = p[i].getArea();
					perimeters[i] = p[i].getLength(false);
				}
				double adjArea = Geometry.sum(areas);
				setRawArea(adjArea);
				setPerimeter(calibration.getDistance(Geometry.sum(perimeters)));
				setArea(calibration.getArea(adjArea));
				setCentroid(DoublePolygon.getCentroid(points));
			} else if (SafeRoi.isPolyLine(r)) {
				DoublePolygon p = roi.getPolygon();
				FloatPoint centroid = p.getPointRelative(0.5);
				if (!isPoint())
					setCenter(centroid);
				setCentroid(centroid);
				setCircularity(Float.NaN);
				setAspectRatio(Float.NaN);
				setSolidity(Float.NaN);
				setPerimeter(Float.NaN);
				setMaxFeret(p.npoints > 1 ? calibration.getDistance(Geometry.getDist(p.xpoints[0], p.ypoints[0],
						p.xpoints[p.npoints - 1], p.ypoints[p.npoints - 1])) : 0);
				setMinFeret(Float.NaN);
				setRoundness(Float.NaN);
				setLength(calibration.getDistance(p.getLength()));
				setArea(Float.NaN);
				setRawArea(Float.NaN);
				setWidth(0);
				setOrientation(Float.NaN);
			} else {
				DoublePolygon p = roi.getPolygon();
				FloatPoint centr = p.getCentroid();
				if (!isPoint())
					setCenter(centr);
				DoublePolygon poly = p.getConvexHull();
				setConvexHullRoi(poly.getRoi());
				double adjArea = p.getArea() - holes;
				setRawArea(adjArea);
				setCentroid(centr);
				double[] values = r.getFeretValues();
				double maxFeret = calibration.getDistance(values[0]);
				double minFeret = calibration.getDistance(values[2]);
				double perimeter = calibration.getDistance(p.getLength(false));
				double area = calibration.getArea(adjArea);
				setCircularity(4.0 * Math.PI * area / Math.pow(perimeter, 2));
				setAspectRatio(maxFeret / minFeret);
				setSolidity(area / calibration.getArea(poly.getArea()));
				setPerimeter(perimeter);
				setMaxFeret(maxFeret);
				setMinFeret(minFeret);
				setOrientation(values[1]);
				setRoundness(4 * area / (Math.PI * Math.pow(maxFeret, 2)));
				setLength(maxFeret);
				setArea(area);
				setWidth(maxFeret != 0 ? area / maxFeret : 0);
			}
		}
		// properties can still be null when this runs before set() has created the store.
		if (properties != null) {
			updateShapeProperty();
			updateLocation();
		}
	}

	public void updateShapeProperty() {
		setShapeProperty(getShapeValue());
	}

	/**
	 * Width and angularity prefer the full statistics when present, otherwise the single stored
	 * value.
	 */
	public void setShapeProperty(ShapeValue shape) {
		shape.setArea(area);
		shape.setCircularity(circularity);
		shape.setLength(length);
		shape.setPerimeter(perimeter);
		shape.setRoundness(roundness);
		shape.setSolidity(solidity);
		shape.setAspectRatio(aspectRatio);
		if (widthStat != null) {
			shape.setWidth(widthStat);
		} else {
			shape.setWidth(width);
		}
		shape.setFeret(minFeret, maxFeret);
		shape.setCurvature(curvature);
		shape.setSinuosity(sinuosity);
		shape.setOrientation(orientation);
		shape.setSymmetry(widthLateralSymmetry, widthLongitudinalSymmetry);
		shape.setConstrictionRatio(constrictionRatio);
		if (angularityStat != null) {
			shape.setAngularity(angularityStat);
		} else {
			shape.setAngularity(angularity);
		}
		shape.setPoleCount(getPoleCount());
	}

	public Data getData() {
		return new Data(getProperties());
	}

	/**
	 * Exports a copy of the store and adds the combined intensity only when channel signals exist.
	 */
	public Property getProperties() {
		Property property = properties.duplicate();
		if (cSignal != null)
			property.set("INTENSITY", getIntensityValue());
		return property;
	}

	public Property getPropertyRaw() {
		return properties;
	}

	public final void setProperty(Property property) {
		properties.add(property);
	}

	public final void setProperty(String field, Object value) {
		properties.set(field, value);
	}

	public void set(String field, Object value) {
		setProperty(field, value);
	}

	public Object get(String field) {
		return getProperty(field);
	}

	public Property getProperty() {
		return properties;
	}

	public Object getProperty(String field) {
		return properties.get(field);
	}

	public double getPropertyD(String field) {
		return properties.getD(field);
	}

	public Object getProperty(String field, Object defaultValue) {
		return properties.get(field, defaultValue);
	}

	public double getPropertyD(String field, double defaultValue) {
		return properties.getD(field, defaultValue);
	}

	public void removeProperty(String field) {
		properties.remove(field);
	}

	public Roi getLabelRoi(Property property, Display d) {
		return getLabelRoi(property, d, true);
	}

	public Roi getLabelRoi(Property property, Display d, boolean active) {
		Color c = active ? d.label.getColor() : d.rejected.getColor();
		return getLabelRoi(property, d.label.getName(), getX(), getY(), d.label.offset,	d.label.getFont(), c);
	}

	public Roi getLabelRoi(String fields, boolean active) {
		Display d = getDisplayFilter();
		Color c = active ? d.label.getColor() : d.rejected.getColor();
		return getLabelRoi(properties, fields, getX(), getY(), d.label.offset,
				d.label.getFont(), c);
	}

	/**
	 * fields is a ";"-separated list. Each name is looked up as a quoted key, and its text is
	 * appended with a space and carriage return only when it does not occur within that quoted
	 * key. An empty field list yields null.
	 */
	public static Roi getLabelRoi(Headable property, String fields, double x, double y, int align, Font font,
			Color color) {
		if (fields.length() > 0) {
			StringBuilder buffer = new StringBuilder();
			for (String f : fields.split(";")) {
				String val = "'" + f + "'";
				String v = Property.toString(property.get(val));
				if (!val.contains(v))
					buffer.append(v).append(" \r");
			}
			return RJ.getLabelRoi(buffer.toString(), x, y, align, font, color);
		}
		return null;
	}

	/**
	 * Lists the property paths offered for labels and export, with the shape measures under the
	 * "SHAPE." prefix.
	 */
	public static ArrayList<String> getListProperty() {
        String[] p1 = new String[]{"morphology", "area", "perimeter", "roundness", "aspectRatio", "solidity",
                "circularity", "length", "feret", "feret.max", "feret.min", "width", "radius"};
		ArrayList<String> properties = new ArrayList<>();
        for (String st : p1)
			properties.add("SHAPE." + st);
		properties.add("NAME");
		properties.add("NAME.name");
		properties.add("NAME.id");
		properties.add("EXPERIMENT");
		properties.add("EXPERIMENT.date");
		properties.add("EXPERIMENT.description");
		properties.add("EXPERIMENT.field");
		properties.add("EXPERIMENT.fullname");
		properties.add("EXPERIMENT.serie");
		properties.add("EXPERIMENT.name");
		properties.add("EXPERIMENT.id");
		properties.add("IMAGE");
		properties.add("IMAGE.name");
		properties.add("IMAGE.label");
		properties.add("IMAGE.meta");
		properties.add("LOCATION");
		properties.add("LOCATION.x");
		properties.add("LOCATION.y");
		properties.add("TYPE");
		properties.add("TYPE.color");
		properties.add("TYPE.label");
		properties.add("TYPE.index");
		properties.add("CLUMP");
		properties.add("CONTACT");
		properties.add("CONTACT.active");
		properties.add("CONTACT.total");
		properties.add("SEPTUM");
		return properties;
	}

	public Coordinate getCoord() {
		return new Coordinate(getCenter());
	}

	/**
	 * Returns an empty distance when either boundary is null. The centroid mode compares positions
	 * relative to this boundary's skeleton, while the other modes search for the closest contour
	 * points or reference points.
	 */
	public RelativeDistance getRelativeDistance(int distanceMode, Boundary bd0, Boundary bd1) {
		RelativeDistance d = new RelativeDistance();
		if (bd0 == null || bd1 == null) return d;
		switch (distanceMode) {
		case DISTANCE_CENTROID: return new RelativeDistance(getRelativePosition(bd0), getRelativePosition(bd1));
		case Boundary.DISTANCE_BOUNDARY: return getMinimalRelativeDistance(bd0.getPolygon().toArray(),
				bd1.getPolygon().toArray());
		case Boundary.DISTANCE_REFERENCES: return getMinimalRelativeDistance(bd0.getReferences(), bd1.getReferences());
		default: return d;
		}
	}

	/**
	 * With a skeleton on bd, the distance is measured along bd's axes; otherwise the absolute
	 * distance from bd0 is used. The two boundaries are attached to the result.
	 */
	public static Distance getDistance(int distanceMode, Boundary bd, Boundary bd0, Boundary bd1) {
		Distance d;
		if (bd != null && bd.skeleton != null) {
			d = bd.getRelativeDistance(distanceMode, bd0, bd1);
		} else if (bd0 != null) {
			d = bd0.getAbsoluteDistance(distanceMode, bd1);
		} else {
			d = new Distance();
		}
		if (d != null)
			d.setObject(bd0, bd1);
		return d;
	}

	public Distance getAbsoluteDistance(int distanceMode, Boundary bd) {
		if (bd == null)
			return new Distance();
		switch (distanceMode) {
		case Boundary.DISTANCE_CENTROID:
			return new Distance(getCenter(), bd.getCenter(), calibration);
		case Boundary.DISTANCE_BOUNDARY:
			return getMinimalDistance(getPolygon().toArray(), bd.getPolygon().toArray(), calibration);
		case Boundary.DISTANCE_REFERENCES: return getMinimalDistance(getReferences(), bd.getReferences(), calibration);
		default:
			return new Distance();
		}
	}

	/**
	 * Compares every point pair, keeping a candidate whenever isSmaller reports it. The cost grows
	 * with the product of the point counts; for example, 200 by 300 points means 60000 distances.
	 */
	private Distance getMinimalDistance(FloatShape[] shapes0, FloatShape[] shapes1, ImCalibration calibration) {
		Distance d, dMin = new Distance();
		for (FloatShape shape0 : shapes0) {
			for (FloatShape shape1 : shapes1) {
				d = getMinimalDistance(shape0.getShapePoints(), shape1.getShapePoints(), calibration);
				if (dMin.isSmaller(d)) {
					dMin = d;
				}
			}
		}
		return dMin;
	}

	private Distance getMinimalDistance(FloatPoint[] p0, FloatPoint[] p1, ImCalibration calibration) {
		Distance d, dMin = new Distance();
		for (FloatPoint point0 : p0) {
			for (FloatPoint point1 : p1) {
				d = new Distance(point0, point1, calibration);
				if (dMin.isSmaller(d)) {
					dMin = d;
				}
			}
		}
		return dMin;
	}

	private RelativeDistance getMinimalRelativeDistance(FloatShape[] shapes0, FloatShape[] shapes1) {
		RelativeDistance d, dMin = new RelativeDistance();
		for (FloatShape shape0 : shapes0) {
			for (FloatShape shape1 : shapes1) {
				d = getMinimalRelativeDistance(shape0.getShapePoints(), shape1.getShapePoints());
				if (dMin.isSmaller(d)) {
					dMin = d;
				}
			}
		}
		return dMin;
	}

	private RelativeDistance getMinimalRelativeDistance(FloatPoint[] p0, FloatPoint[] p1) {
		RelativeDistance d, dMin = new RelativeDistance();
		for (FloatPoint point0 : p0) {
			for (FloatPoint point1 : p1) {
				RelativePosition r0 = getRelativePosition(point0), r1 = getRelativePosition(point1);
				d = new RelativeDistance(r0, r1);
				if (dMin.isSmaller(d)) {
					dMin = d;
				}
			}
		}
		return dMin;
	}

	/**
	 * Only the center serves as a reference, so the reference distance mode reduces to a
	 * center-to-center distance here.
	 */
	public FloatShape[] getReferences() {
		return new FloatShape[] { center };
	}

	public double getDistWith(double x, double y) {
		return getCoord().getDist(x, y);
	}

	public double getAngle(Boundary bc1, Boundary bc2) {
		return (bc1 != null && bc2 != null) ? getCoord().getAngle(bc1.getCoord(), bc2.getCoord()) : Double.NaN;
	}

	public boolean isInside(Boundary parent, double closeness) {
		return isInside(parent, closeness, false);
	}

	/**
	 * True when this outline contains the parent's center, when overlap is allowed and the two
	 * overlap, or when the parent's center lies within closeness of this contour.
	 */
	public boolean isInside(Boundary parent, double closeness, boolean overlap) {
		return contains(parent) || (overlap && overlaps(parent)) || inContactWithRoi(parent, closeness);
	}

	public boolean isInside(double x, double y, double closeness) {
		return contains(x, y) || inContactWithRoi(x, y, closeness);
	}

	public boolean contains(Boundary cell) {
		return contains(cell, 0);
	}

	/**
	 * For a polyline, true when any of its vertices lies inside; otherwise the cell's center is
	 * tested.
	 */
	public boolean contains(Boundary cell, double closeness) {
		if (cell.isPolyLine()) {
			DoublePolygon p = cell.getPolygon();
			for (int i = 0; i < p.npoints; i++) {
				if (containsD(p.xpoints[i], p.ypoints[i], closeness))
					return true;
			}
			return false;
		}
		return containsD(cell.getX(), cell.getY(), closeness);
	}

	public boolean contains(FloatPoint point) {
		return containsD(point.x, point.y, 0);
	}

	public boolean contains(double x, double y) {
		return containsD(x, y, 0);
	}

	/**
	 * The bounds test is widened by closeness, but the final polygon test has no margin, so
	 * closeness only relaxes the pre-check.
	 */
	public boolean containsD(double x, double y, double closeness) {
		if (around(x, y, closeness)) {
			if (getPolygon().contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closeness is truncated to an int before the bounds are compared.
	 */
	public boolean around(Boundary cell, double closeness) {
		return DoublePolygon.overlaps(getBounds(), cell.getBounds(), (int) closeness);
	}

	public boolean around(double x, double y, double closeness) {
		Rectangle r = getBounds();
		return (r != null) && (x >= r.x - closeness && x <= r.x + r.width + closeness && y >= r.y - closeness
				&& y <= r.y + r.height + closeness);
	}

	/**
	 * Return true if the given particle overlaps with the current particle.
	 *
	 */
	public boolean overlaps(Boundary other) {
		Roi r0 = getRoi(), r1 = (other != null) ? other.getRoi() : null;
		if (r0 != null && r1 != null) {
			DoublePolygon p0 = new DoublePolygon(r0);
			DoublePolygon p1 = new DoublePolygon(r1);
			return p0.overlaps(p1);
		}
		return false;
	}

	/**
	 * Returns a three-element zero array when either polygon is missing.
	 */
	public double[] overlapArea(Boundary other) {
		DoublePolygon pol = getPolygon();
		return (other != null && pol != null) ? pol.getOverlapArea(other.getPolygon())
				: new double[3];
	}

	public boolean overlaps(DoublePolygon poly) {
		return (getPolygon() != null) ? getPolygon().overlaps(poly) : false;
	}

	public boolean isOverlapped(DoublePolygon polygon) {
		return (getPolygon() != null) ? polygon.overlaps(getPolygon()) : false;
	}

	/**
	 * When this boundary is a polyline, the cell's tip coordinates are read from its properties
	 * (NB_TIP, defaulting to 1 tip). Otherwise the cell's center is used, and contact means a
	 * contour vertex lies within closeness.
	 */
	public boolean inContactWithRoi(Boundary cell, double closeness) {
		if (around(cell, closeness)) {
			if (isPolyLine()) {
				for (int i = 0; i < cell.properties.getD("NB_TIP", 1); i++) {
					double[] distI = getMinimalDistWith(cell.properties.getD("X_TIP_" + i),
							cell.properties.getD("Y_TIP_" + i));
					if (distI[0] <= closeness)
						return true;
				}
				return false;
			}
			return (getMinimalDistWith(cell.getX(), cell.getY())[0] <= closeness);
		}
		return false;
	}

	public boolean inContactWithRoi(double x, double y, double closeness) {
		if (around(x, y, closeness)) {
			return (getMinimalDistWith(x, y)[0] <= closeness);
		}
		return false;
	}

	public double getMinimalDistWith(Boundary cell) {
		return (cell != null) ? getMinimalDistWith(cell.getPolygon()) : Double.NaN;
	}

	/**
	 * Brute-force minimum over all vertex pairs, which is not a true edge distance. A null polygon
	 * gives NaN, and an empty one leaves Double.MAX_VALUE.
	 */
	public double getMinimalDistWith(DoublePolygon polygon) {
		if (polygon != null) {
			double distMin = Double.MAX_VALUE;
			DoublePolygon pp = getPolygon();
			for (int i = 0; i < pp.npoints; i++) {
				for (int j = 0; j < polygon.npoints; j++) {
					double distC = Geometry.getDist(pp.xpoints[i], pp.ypoints[i], polygon.xpoints[j],
							polygon.ypoints[j]);
					distMin = Math.min(distC, distMin);
				}
			}
			return distMin;
		}
		return Float.NaN;
	}

	/**
	 * Takes the transverse line through the point on the nearest axis, or null without a skeleton.
	 */
	public Roi getTransversalRoi(FloatPoint point) {
		Axis axis = (skeleton != null) ? skeleton.getNearestAxis(point) : null;
		if (axis != null)
			return axis.getTranservalAxis(point).getRoi();
		return null;
	}

	public boolean contains(double x, double y, int position) {
		return isPresent(position) && contains(x, y);
	}

	public boolean contains(double x, double y, int slice, int frame, int channel) {
		return isPresent(slice, frame, channel) && contains(x, y);
	}

	public boolean isOverlapped(DoublePolygon polygon, int position) {
		return isPresent(position) && isOverlapped(polygon);
	}

	public boolean isOverlapped(DoublePolygon polygon, int slice, int frame, int channel) {
		return isPresent(slice, frame, channel) && isOverlapped(polygon);
	}

	public boolean contains(ImPlus image) {
		return properties.contains(image);	
	}

	public boolean contains(ImagePlus image) {
		return properties.contains(image);
	}

	public ImPlus[] getImages() {
		return properties.getImages();
	}

	public AssociationValue getParentLabel() {
		AssociationValue v = new AssociationValue(name);
		v.setId(id);
		return v;
	}

	/**
	 * Strips a fixed package prefix from the inherited text.
	 */
	public String toString() {
		return super.toString().replace("iu.quatetec.MicrobeJ.", "");
	}

	public String getTitle() {
		return "Boundary";
	}

	/**
	 * Lowercase first letter of the title, "b" here, used by setName(int).
	 */
	public String getParticlePrefix() {
		return getTitle().substring(0, 1).toLowerCase();
	}

	/**
	 * These predicates rely on the numeric order of the modes: MODE_RAW (-1) fails isModeBasic,
	 * and MODE_FIBER (5) passes isModeMedialAxis.
	 */
	public static boolean isModeBasic(int mode) {
		return mode >= MODE_BASIC;
	}

	public static boolean isModeSmoothed(int mode) {
		return mode >= MODE_SMOOTHED;
	}

	public static boolean isModeMedialAxis(int mode) {
		return mode >= MODE_MEDIAN_AXIS;
	}

	public static boolean isModeFit(int mode) {
		return mode == MODE_INTERPOLATED;
	}

	public static boolean isModeFilament(int mode) {
		return mode == MODE_FILAMENT;
	}

	/**
	 * In filament mode the outline is replaced by the updated skeleton's boundary, which requires
	 * a skeleton.
	 */
	public void updateAxis(ImageProcessor ip, ShapeFilter sFilter) {
		if (skeleton != null)
			skeleton.updateAxis(ip, sFilter);
		switch (mode) {
		case Boundary.MODE_FILAMENT:
			set(skeleton.getBoundaryRoi());
			break;
		}
		setAccessoryRoi();
	}

	public boolean isFabricated() {
		return source == SOURCE_FABRICATED;
	}

	/**
	 * Gives the clone its own skeleton copy pointing back at the clone, so axis edits do not reach
	 * the original. Every other field is as super.clone produced it.
	 */
	public synchronized Object clone() throws CloneNotSupportedException {
		Boundary clone = (Boundary) super.clone();
		if (skeleton != null) {
			clone.skeleton = skeleton.duplicate();
			clone.skeleton.setParent(clone);
		}
		return clone;
	}

	public void setConvexHullRoi(Roi roi) {
		convexHullRoi = new SafeRoi(roi);
	}

	public Roi getConvexHullRoi() {
		return convexHullRoi != null ? convexHullRoi.getRoi() : getRoi();
	}

	public void setInnerRoi(Roi roi) {
		innerRoi = new SafeRoi(roi);
	}

	public Roi getInnerRoi() {
		return innerRoi != null ? innerRoi.getRoi() : getRoi();
	}

	/**
	 * Returns NaN when no center has been set; the calibrated variants below do the same.
	 */
	public double getX() {
		return (center != null) ? center.x : Float.NaN;
	}

	public double getY() {
		return (center != null) ? center.y : Float.NaN;
	}

	public double getCalibratedX() {
		return (center != null) ? calibration.getDistance(center.x) : Float.NaN;
	}

	public double getCalibratedY() {
		return (center != null) ? calibration.getDistance(center.y) : Float.NaN;
	}

	public final void setCenter(double x, double y) {
		setCenter(new FloatPoint(x, y));
	}

	public final void setCenter(FloatPoint point) {
		center = point;
	}

	public FloatPoint getCenter() {
		return center;
	}

	public FloatPoint[] getCenters() {
		return new FloatPoint[] { center };
	}

	public void setCentroid(double x, double y) {
		centroid = new FloatPoint(x, y);
	}

	public void setCentroid(FloatPoint point) {
		centroid = point;
	}

	public FloatPoint getCentroid() {
		return centroid;
	}

	public FloatPoint getPivot() {
		return pivot;
	}

	public void setPivot(FloatPoint point) {
		pivot = point;
	}

	public void setArea(double area) {
		this.area = (float) area;
	}

	public double getArea() {
		return area;
	}

	public void setRawArea(double areaPixel) {
		this.areaPixel = (float) areaPixel;
	}

	public double getRawArea() {
		return areaPixel;
	}

	public void setWidth(double width) {
		this.width = (float) width;
	}

	public double getWidth() {
		return width;
	}

	public void setConstrictionRatio(double ratio) {
		this.constrictionRatio = (float) ratio;
	}

	public double getConstrictionRatio() {
		return constrictionRatio;
	}

	public void setWidthSymmetry(double widthLateralSymmetry, double widthLongitudinalSymmetry) {
		this.widthLateralSymmetry = (float) widthLateralSymmetry;
		this.widthLongitudinalSymmetry = (float) widthLongitudinalSymmetry;
	}
	
	public double getWidthLateralSymmetry() {
		return widthLateralSymmetry;
	}
	
	public double getWidthLongitudinalSymmetry() {
		return widthLongitudinalSymmetry;
	}
	
	public void setWidthStat(Stat widthStat) {
		this.widthStat = widthStat;
	}

	public Stat getWidthStat() {
		return widthStat;
	}

	public double getWidthVariation() {
		return widthStat != null ? widthStat.variation : Double.NaN;
	}

	public void setLength(double length) {
		this.length = (float) length;
	}

	public double getLength() {
		return length;
	}

	/**
	 * The range is centred on zero, so a length of 8 gives -4 to 4.
	 */
	public Range getMidRange() {
		double length = getLength();
		return new Range(-length / 2.0, length / 2.0);
	}

	public void setShortLength(double length) {
		this.shortLength = (float) length;
	}

	public double getShortLength() {
		return shortLength;
	}

	public void setCircularity(double circularity) {
		this.circularity = (float) circularity;
	}

	public double getCircularity() {
		return this.circularity;
	}

	public void setRoundness(double roundness) {
		this.roundness = (float) roundness;
	}

	public double getRoundness() {
		return this.roundness;
	}

	public void setPerimeter(double perimeter) {
		this.perimeter = (float) perimeter;
	}

	public double getPerimeter() {
		return perimeter;
	}

	public void setMinFeret(double feret) {
		this.minFeret = (float) feret;
	}

	public void setMaxFeret(double feret) {
		this.maxFeret = (float) feret;
	}

	public double getMaxFeret() {
		return maxFeret;
	}

	public double getMinFeret() {
		return minFeret;
	}

	public void setSolidity(double solidity) {
		this.solidity = (float) solidity;
	}

	public double getSolidity() {
		return solidity;
	}

	public void setOrientation(double angle) {
		this.orientation = (float) angle;
	}

	public double getOrientation() {
		return orientation;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = (float) aspectRatio;
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

	public void setCurvature(double curvature) {
		this.curvature = (float) curvature;
	}

	public double getCurvature() {
		return curvature;
	}

	public void setAngularity(double angularity) {
		this.angularity = (float) angularity;
	}

	public double getAngularity() {
		return angularity;
	}

	public void setSinuosity(double sinuosity) {
		this.sinuosity = (float) sinuosity;
	}

	public double getSinuosity() {
		return sinuosity;
	}

	public void setAngularityStat(Stat angularityStat) {
		this.angularityStat = angularityStat;
	}

	public Stat getAngularityStat() {
		return angularityStat;
	}

	public double getAngularityAmplitude() {
		return angularityStat != null ? angularityStat.amplitude : Double.NaN;
	}

	/**
	 * Scales the stored area by the square of the factor; for example, 10 at scale 0.5 gives 2.5.
	 */
	public float getArea(float xScale) {
		return (float) (this.area * Math.pow(xScale, 2));
	}

	/**
	 * Divides the absolute difference by the smaller area, so 10 against 15 and 15 against 10 both
	 * give 0.5. A zero smaller area makes the ratio infinite or NaN.
	 */
	public double getRatioArea(Boundary c) {
		return (area > c.area ? (float) Math.abs((c.area - area) / c.area) :
				(float) Math.abs((area - c.area) / area));
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setParentList(PositionList parentList) {
		this.parentList = parentList;
	}

	public PositionList getParentList() {
		return parentList;
	}
}
