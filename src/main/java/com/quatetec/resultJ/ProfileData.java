package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import java.io.Serializable;

/**
 * Profiles of an object: for each profile, the intensity of each channel (with the background
 * signal of that channel), the points the values were taken at, and shape values along it
 * (e.g. curvature and width).
 */
public class ProfileData implements Serializable {
	private final double[][][] intensity;
	private final Signal[][] signal;
	private final DoublePolygon[] polygon;
	private final ImCalibration[] calibration;
	private final Object[][] shape;

	/**
	 * Number of shape values kept per profile.
	 */
	private static final int SHAPE_COUNT = 2;

	private static final long serialVersionUID = 1L;

	/**
	 * No profile.
	 */
	public ProfileData() {
		this(0, 0);
	}

	public ProfileData(int profileCount, int channelCount) {
		intensity = new double[profileCount][channelCount][];
		signal = new Signal[profileCount][channelCount];
		polygon = new DoublePolygon[profileCount];
		calibration = new ImCalibration[profileCount];
		shape = new Object[profileCount][SHAPE_COUNT];
	}

	/**
	 * True when there is at least one profile.
	 */
	public boolean isActive() {
		return polygon.length > 0;
	}

	public void setIntensity(int profile, int channel, double[] values, Signal background) {
		intensity[profile][channel] = values;
		signal[profile][channel] = background;
	}

	public void setPolygon(int profile, DoublePolygon points, ImCalibration calibration) {
		polygon[profile] = points;
		this.calibration[profile] = calibration;
	}

	public void setShape(int profile, int index, Object values) {
		shape[profile][index] = values;
	}

	/**
	 * The raw values of the profiles as a result table, named after the object.
	 */
	public Result getResult(StringValue name, int position) {
		throw new UnsupportedOperationException("gap: ProfileData.getResult");
	}
}
