package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import java.io.Serializable;

/**
 * Profiles of an object: for each profile, the intensity of each channel (with the background
 * signal of that channel), the points the values were taken at, and shape values along it
 * (e.g. curvature and width).
 */
public class ProfileData implements Serializable {
	/**
	 * Indexed as [profile][channel][point]. A channel stays null until setIntensity sets it.
	 */
	private final double[][][] intensity;
	private final Signal[][] signal;
	private final DoublePolygon[] polygon;
	private final ImCalibration[] calibration;
	/**
	 * One slot per entry of SHAPE_LABELS, in the same order. getResult reads only the slots that
	 * hold a double[].
	 */
	private final Object[][] shape;

	/**
	 * Number of shape values kept per profile.
	 */
	private static final int SHAPE_COUNT = 2;
	/**
	 * Must have SHAPE_COUNT entries, because getResult reads index k for every k < SHAPE_COUNT.
	 */
	private static final String[] SHAPE_LABELS = { "CURVATURE", "WIDTH" };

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

	/**
	 * profile and channel must be below the counts given to the constructor, or the call throws
	 * ArrayIndexOutOfBoundsException.
	 */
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
	 * The intensity of the channel along the profile, over its length from 0 (in units when the
	 * profile has a calibration), or null when the channel has none.
	 */
	public NumberArray getIntensity(int profile, int channel) {
		double[] values = intensity[profile][channel];
		DoublePolygon p = polygon[profile];
		ImCalibration cal = calibration[profile];
		// A profile without a polygon gets a range from 0 to 0.
		double length = p != null ? p.getLength() : 0;
		return values != null ? new NumberArray(values, new Range(cal != null ? cal.getDistance(length) : length)) : null;
	}

	/**
	 * The raw values of the profiles as a result table, named after the object: one row per point
	 * of each profile, with its coordinates, its distance along the profile, the intensity of each
	 * channel and the shape values (calibrated when the profile has a calibration).
	 */
	public Result getResult(StringValue name, int position) {
		Result result = new Result(name != null ? name.getS() : "Profile");
		// Rows come from the polygon points. A profile with intensities but no polygon adds no
		// rows.
		for (int j = 0; j < polygon.length; j++) {
			DoublePolygon p = polygon[j];
			ImCalibration cal = calibration[j];
			double[] distance = p != null ? p.getCumulatedDistance() : new double[0];
			for (int i = 0; i < distance.length; i++) {
				Data data = new Data();
				// name may be null. The table title then falls back to "Profile".
				data.set("NAME", name);
				// POSITION, PROFILE and INDEX are written 1-based.
				data.set("POSITION", position + 1);
				data.set("PROFILE", j + 1);
				data.set("INDEX", i + 1);
				data.set("COORD", new CoordinateValue(cal != null ? cal.getX(p.xpoints[i]) : p.xpoints[i],
						cal != null ? cal.getY(p.ypoints[i]) : p.ypoints[i]));
				data.set("DISTANCE", cal != null ? cal.getDistance(distance[i]) : distance[i]);
				for (int c = 0; c < intensity[j].length; c++) {
					// A missing channel, or one shorter than the polygon, leaves that cell unset.
					if (intensity[j][c] != null && i < intensity[j][c].length) {
						data.set("INTENSITY_" + (c + 1), intensity[j][c][i]);
					}
				}
				for (int k = 0; k < SHAPE_COUNT; k++) {
					if (shape[j][k] instanceof double[] && i < ((double[]) shape[j][k]).length) {
						data.set(SHAPE_LABELS[k], ((double[]) shape[j][k])[i]);
					}
				}
				result.add(data);
			}
		}
		return result;
	}
}
