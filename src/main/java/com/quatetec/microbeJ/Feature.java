package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.LocalMax;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A structure detected along the axis of a particle (septum, strip, border, nucleoid, ...). Each
 * subclass is both a detected particle and, through its no-argument instance, the description of
 * its kind: title, sources, mode labels and which settings apply.
 */
public class Feature extends Particle implements Cloneable, Serializable {

	/**
	 * The value measured where the feature was found (width, ratio, intensity, ...).
	 */
	protected double value;

	/**
	 * Names of the feature kinds, in the order of FEATURE_TYPE and of getFeatureFields.
	 */
	public static final String[] FEATURE_DETECTION_MODE = { "Strip", "Constriction", "Border", "Nucleoid", "Organelle" };
	/**
	 * Same order as FEATURE_DETECTION_MODE, index for index. A stored FEATURE_TYPE picks its class
	 * by position, so reordering or inserting here changes which kind saved settings select.
	 */
	private static final Class[] FEATURE_CLASSES = { Strip.class, Constriction2.class, Border.class, Nucleus.class, Organelle.class };
	public static final String[] FEATURE_MODE_INTENSITY = { "Maxima", "Minima", "Both", "Auto" };
	public static final String[] FEATURE_MODE_WIDTH = { "Constriction", "Bulge", "Both", "Auto" };
	/**
	 * Index 0 gives positions relative to the axis length (0 to 1), index 1 calibrated distances.
	 */
	public static final String[] FEATURE_MODE_POSITION = { "Relative", "Absolute" };
	/**
	 * Index 0 keeps the raw profile values, index 1 their ratio to the profile maximum.
	 */
	public static final String[] PROFILE_DETECTION_METHOD = { "Value", "Ratio" };
	/**
	 * The method names of ImageJ's AutoThresholder, in the order that class lists them.
	 */
	public static final String[] PROFILE_THRESHOLD_TYPE_ADVANCED = AutoThresholder.getMethods();
	/**
	 * Profile tolerance, 0 to 1, as set by the tolerance slider.
	 */
	public static final SliderRange DEFAULT_TOLERANCE_RANGE = new SliderRange(0, 1);
	/**
	 * Maxima tolerance, as set by the maxima tolerance slider.
	 */
	public static final SliderRange DEFAULT_TOLERANCE_RANGE2 = new SliderRange(0, 5000);

	private static final long serialVersionUID = 1L;

	public Feature() {
		super();
	}

	/**
	 * The position is the image position index; channel, slice and frame are left open (-1).
	 */
	public Feature(String name, Roi roi, int position, double value, Parameter parameter) {
		super(name, roi, new ImPosition(-1, position, -1, -1), parameter);
		this.value = value;
	}

	public Feature(int channel, String name, Roi roi, ImPosition position, double value, ImCalibration calibration, Parameter parameter) {
		super(channel, name, roi, position, calibration, parameter);
		this.value = value;
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		return (Feature) super.clone();
	}

	/**
	 * The kinds offered in the feature panel, one per FEATURE_DETECTION_MODE entry.
	 */
	public static FeatureField[] getFeatureFields() {
		FeatureField[] fields = new FeatureField[FEATURE_CLASSES.length];
		for (int i = 0; i < FEATURE_CLASSES.length; i++) {
			fields[i] = new FeatureField(i, getFeatureInstance(i));
		}
		return fields;
	}

	/**
	 * The instance describing the kind at the given FEATURE_TYPE index; an index out of range gives
	 * the default feature.
	 */
	static Feature getFeatureInstance(int type) {
		return type >= 0 && type < FEATURE_CLASSES.length ? MJ.getFeatureInstance(FEATURE_CLASSES[type]) : MJ.DEFAULT_FEATURE;
	}

	@Override
	public String getTitle() {
		return "Feature";
	}

	/**
	 * Creates a feature of the same kind, e.g. from a Roi drawn by the user.
	 */
	public Feature createFeature(int index, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter) {
		// Numbered names such as "f1" or "f2". The value is NaN until a detection sets it, and the
		// channel is left open (-1).
		return new Feature(-1, "f" + index, roi, position, Double.NaN, calibration, parameter);
	}

	/**
	 * Detection along one axis; the polygon-based form hands over to this one by default. The
	 * profile of the source (the widths, or the intensity of the source channel) along the median
	 * line is filtered and its peaks (with mode 1, its dips; with mode 2, both) found with the
	 * tolerance; each peak in the position and threshold ranges gives a feature across the axis.
	 */
	public Feature[] getFeature(Axis axis, ImChannel channel, FeatureParameter parameter) {
		ArrayList<Feature> features = new ArrayList<>();
		// Only the first line of the axis is used. A missing axis, or a line with fewer than two
		// points, gives no profile and so an empty result.
		DoublePolygon line = axis != null ? axis.get(0) : null;
		if (line == null || line.npoints < 2) {
			return new Feature[0];
		}
		ImCalibration calibration = parameter.getCalibration();
		double[] values = new double[0];
		ImageProcessor ip = channel != null
				? channel.getFilteredProcessor(parameter.sourceChannelIndex, parameter.imageFilter, !parameter.modeInverted)
				: null;
		if (ip != null) {
			// A thickness of 0 or less falls back to the largest width of the axis. It is rounded
			// to whole pixels, so a width of 3.6 gives 4.
			int width = (int) Math.round(parameter.profileThickness > 0 ? parameter.profileThickness : axis.getMaxWidth());
			values = Profile.getProfile(ip, line, width, parameter.profileMethod,
					parameter.profileBoundary ? axis.getBoundary() : null);
		} else if (parameter.sourceChannelIndex < 0) {
			values = axis.getWidths(line);
		}
		if (values.length < 2) {
			return new Feature[0];
		}
		// raw keeps the filtered values and is passed on to the peak search. y is the same profile
		// after the value/ratio method of the settings.
		double[] raw = parameter.filter(values);
		double[] y = parameter.getProfile(axis, raw);
		double[] x = calibration.getDistance(line.getCumulatedDistance());
		// Distances scaled by the total length, the last cumulated distance. Positions found on
		// xRel are therefore relative to the whole line.
		double[] xRel = Geometry.relative(x, x[x.length - 1]);
		ArrayList<LocalMax> peaks = new ArrayList<>();
		// The first pass finds peaks, or finds dips when the mode is inverted.
		boolean dips = parameter.modeInverted;
		peaks.addAll(java.util.Arrays.asList(Strip.findLocalMaxima(xRel, y, x, raw, line.toArray(), parameter.tolerance,
				true, dips, parameter.peakfit)));
		// Both mode always adds the opposite kind. Auto mode adds it only when the first pass
		// found nothing.
		if (parameter.modeBoth || (parameter.modeAuto && peaks.isEmpty())) {
			peaks.addAll(java.util.Arrays.asList(Strip.findLocalMaxima(xRel, y, x, raw, line.toArray(),
					parameter.tolerance, true, !dips, parameter.peakfit)));
		}
		// Numbers go only to features actually created, from 1, in the order the peaks were found.
		int index = 1;
		for (LocalMax m : peaks) {
			// Absolute mode takes the calibrated distance at the peak index. The index is clamped
			// into the array so that an index past either end cannot throw.
			double position = parameter.isPositionRelative() ? m.x : x[Math.max(0, Math.min(m.index, x.length - 1))];
			// The default position range 0 to 1 matches relative mode. In absolute mode it has to
			// be set in calibrated units.
			if (m.isActive() && parameter.position.contains(position) && parameter.treshold.contains(m.y)) {
				DoublePolygon cut = axis.getTranservalAxisRel(m.x, line);
				// A peak without a cut across the axis is dropped and uses up no number.
				if (cut != null && cut.npoints > 0) {
					Roi roi = cut.getRoi();
					roi.setStrokeColor(parameter.getShape().display.boundary.getColor());
					Feature feature = createFeature(index++, roi, axis.getImPosition(), calibration, parameter);
					// The stored value and the RATIO property both hold the peak height.
					feature.value = m.y;
					feature.setRatio(m.y);
					feature.setRelativePosition(m.x);
					feature.setWidth(calibration.getDistance(cut.getLength(true)));
					feature.updateShapeProperty();
					features.add(feature);
				}
			}
		}
		return features.toArray(new Feature[0]);
	}

	/**
	 * The polygon and Roi are not used here. Kinds needing the outline override this form.
	 */
	public Feature[] getFeature(DoublePolygon polygon, Axis axis, ImChannel channel, FeatureParameter parameter, Roi roi) {
		return getFeature(axis, channel, parameter);
	}

	public String[] getSources() {
		return Strip.STRIP_SOURCES;
	}

	public String[] getModeLabels(int sourceIndex) {
		return FEATURE_MODE_INTENSITY;
	}

	/**
	 * The choices of FEATURE_METHOD: raw values or ratio here; kinds that threshold an image give
	 * the threshold methods instead.
	 */
	public String[] getThresholdTypes() {
		return PROFILE_DETECTION_METHOD;
	}

	public SliderRange getTolerance1Range() {
		return DEFAULT_TOLERANCE_RANGE;
	}

	public SliderRange getTolerance2Range() {
		return DEFAULT_TOLERANCE_RANGE2;
	}

	public PlugInTool[] getEditingTools() {
		return new PlugInTool[0];
	}

	public int getDefaultStroke() {
		return 1;
	}

	public boolean isMultiAxis() {
		return true;
	}

	public boolean isProfileActive() {
		return true;
	}

	public boolean isRatioActive() {
		return true;
	}

	public boolean isDebugActive() {
		return true;
	}

	public boolean isPositionActive() {
		return true;
	}

	/**
	 * The flags from here on are off for this kind; kinds that threshold or fit peaks return true
	 * instead.
	 */
	public boolean isThresholdActive() {
		return false;
	}

	public boolean isAdvancedThresholdActive() {
		return false;
	}

	public boolean isRangeActive() {
		return false;
	}

	public boolean isPeakFitActive() {
		return false;
	}

	public boolean isSignalZscoreActive() {
		return false;
	}

	public boolean isDeltaActive() {
		return false;
	}

	public void setRelativePosition(double position) {
		setProperty("POSITION_RELATIVE", position);
	}

	public void setRatio(double ratio) {
		setProperty("RATIO", ratio);
	}
}
