package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ThresholdParameter;

import ij.process.AutoThresholder;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * The settings of one feature detection, read from the keys written by the feature panel and its
 * option panel. The source is stored in lower case ("width", "length", "channel 2", ...), and a
 * channel source also gives sourceChannelIndex (0-based, -1 for the other sources).
 */
public class FeatureParameter extends Parameter {

	public final int type;
	public final String source;
	public final int sourceChannelIndex;
	public final double tolerance;
	public final Range treshold;
	public final Range position;
	/** Index in the mode labels: 0 normal, 1 inverted, 2 both, 3 auto. */
	public final int mode;
	public final boolean modeNormal, modeInverted, modeBoth, modeAuto;
	/** Index in Feature.PROFILE_DETECTION_METHOD: 0 raw values, 1 ratio. */
	public final int method;
	public final int profileMethod;
	public final boolean profileBoundary;
	/** Profile thickness in pixels; 0 means taken from the particle width. */
	public final double profileThickness;
	public final double profileThicknessRatio;
	public final double profileResolution;
	public final int profileDerivativeDelta;
	public final double profileDilate;
	public final Range deltaRaw;
	public final ImageFilter imageFilter;
	public final PeakFitParameters peakfit;

	private static final long serialVersionUID = 1L;

	public FeatureParameter(Property property) {
		super(property);
		// Falls back to MODE_DETECTION when FEATURE_TYPE is absent, then to the first kind.
		type = getI("FEATURE_TYPE", getI("MODE_DETECTION", 0));
		// Lower case so that "Channel 2" and "channel 2" give the same source and index.
		source = getS("FEATURE_SOURCE", "").toLowerCase();
		// "channel 2" gives index 1.
		sourceChannelIndex = source.startsWith("channel ") ? Property.toInt(source.substring(8)) - 1 : -1;
		tolerance = Property.toDouble(getS("FEATURE_TOLERANCE", "0.1"));
		// The threshold range is open above by default. The position range defaults to 0 to 1, the
		// whole line in relative mode.
		treshold = getRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", 0, Double.POSITIVE_INFINITY);
		position = getRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", 0, 1);
		mode = getI("FEATURE_MODE", 0);
		// At most one of these flags is true; a mode outside 0 to 3 leaves all four false.
		modeNormal = mode == 0;
		modeInverted = mode == 1;
		modeBoth = mode == 2;
		modeAuto = mode == 3;
		method = getI("FEATURE_METHOD", 0);
		profileMethod = getI("PROFILE_METHOD", 0);
		profileBoundary = getB("PROFILE_BOUNDARY", false);
		profileThickness = Property.toDouble(getS("PROFILE_THICKNESS", "auto"));
		profileThicknessRatio = getD("PROFILE_THICKNESS_RATIO", 1);
		profileResolution = getD("PROFILE_RESOLUTION", 1);
		profileDerivativeDelta = getI("PROFILE_DERIVATIVE_DELTA", 2);
		profileDilate = getD("PROFILE_DILATE", 0);
		// The peak width range is entered in calibrated units and converted to pixels here.
		deltaRaw = getCalibration().getRawDistance(getRange("DELTA_MIN", "DELTA_MAX", 0, Double.POSITIVE_INFINITY));
		// Built last, passing this once all the fields above are set.
		imageFilter = new ImageFilter(this);
		peakfit = new PeakFitParameters(this);
	}

	/**
	 * The list name of this feature: the name given in the panel, or the title of its kind.
	 */
	public String getTitle() {
		String name = getName();
		// A null or empty name falls back to the title of the kind.
		return name != null && !name.isEmpty() ? name : getFeature().getTitle();
	}

	/**
	 * The instance describing the kind selected by FEATURE_TYPE.
	 */
	private Feature getFeature() {
		return Feature.getFeatureInstance(type);
	}

	public Feature[] getFeatures(ImChannel channel, DoublePolygon polygon, Axis axis) {
		return getFeature().getFeature(polygon, axis, channel, this, null);
	}

	public boolean isMultiAxis() {
		return getFeature().isMultiAxis();
	}

	public boolean isDetectionActive() {
		return getB("ACTIVE", true);
	}

	public boolean isSegmentationActive() {
		return isDetectionActive() && getB("SEGMENTATION", false);
	}

	public boolean isChartActive() {
		return getB("FEATURE_CHART", false);
	}

	public boolean isPositionRelative() {
		return getI("FEATURE_MODE_POSITION", 0) == 0;
	}

	/**
	 * The chart axis label: the given unit for raw values, "Ratio" otherwise.
	 */
	public String getLabel(String label) {
		return method == 0 ? label : "Ratio";
	}

	public double[] getProfile(Axis axis, double[] values) {
		return axis.getProfile(values, method);
	}

	/**
	 * The profile values through the filter of the settings, as a one-row image; a copy.
	 */
	public double[] filter(double[] values) {
		// The profile is stored as a one-row float image so the image filters run along it.
		FloatProcessor row = new FloatProcessor(values.length, 1);
		for (int i = 0; i < values.length; i++) {
			row.setf(i, 0, (float) values[i]);
		}
		// Converted back to float because the filter may return another pixel type.
		ImageProcessor filtered = imageFilter.get(row, !modeInverted).convertToFloat();
		double[] out = new double[values.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = filtered.getf(i, 0);
		}
		return out;
	}

	/**
	 * The mask of the source channel (the default channel for another source), filtered and
	 * thresholded with the method of FEATURE_METHOD among the threshold types of the feature kind
	 * (Default when they are not threshold methods) and FEATURE_OFFSET; bright objects unless the
	 * mode is inverted. Null without image.
	 */
	public ImageProcessor getMaskProcessor(ImChannel channel) {
		// A source that is not a channel takes its image from CHANNEL_INDEX, defaulting to the
		// first channel.
		ImageProcessor ip = channel != null
				? (sourceChannelIndex >= 0 ? channel.getFilteredProcessor(sourceChannelIndex, imageFilter, !modeInverted)
						: channel.getFilteredProcessor(getI("CHANNEL_INDEX", 0), imageFilter, !modeInverted))
				: null;
		if (ip == null) {
			return null;
		}
		String[] types = getFeature().getThresholdTypes();
		// A method index beyond the list falls back to Default. So does a name that is not an
		// AutoThresholder method, such as "Value" or "Ratio".
		String name = method >= 0 && method < types.length ? types[method] : "Default";
		boolean known = java.util.Arrays.asList(AutoThresholder.getMethods()).contains(name);
		ThresholdParameter p = new ThresholdParameter(known ? name : "Default", 0, !modeInverted, "");
		// Parsed as a number and truncated toward zero, so "2.7" gives 2 and "-2.7" gives -2.
		p.offset = (int) Property.toDouble(getS("FEATURE_OFFSET", "0"));
		// Converted without scaling.
		return ImProcessor.getThresholdedMask(ip, p).convertToByte(false);
	}
}
