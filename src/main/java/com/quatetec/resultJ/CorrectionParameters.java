package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Settings of one correction of a result column, as written by CorrectionPanel: the value column
 * (VALUE_HEADING) is corrected by a statistic of the reference column (REF_HEADING, or the value
 * column itself when "default"), computed in each series (SERIES) over the rows that fit the
 * criteria (CRITERIA). MODE indexes CORRECTION_MODE and STAT indexes STATISTIC_NAME.
 */
public class CorrectionParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String[] CORRECTION_MODE = {"Subtraction", "Division", "Z-score", "Min-Max"};
	public static final String[] STATISTIC_NAME = {"mean", "median", "min", "max"};

	private final boolean active;
	private final int mode;
	private final int stat;
	private final String valueHeading;
	private final String refHeading;
	private final String series;
	private final String criteria;

	public CorrectionParameters(Property p) {
		active = p.getB("ACTIVE", true);
		mode = p.getI("MODE", 0);
		stat = p.getI("STAT", 0);
		valueHeading = p.getS("VALUE_HEADING", "");
		String ref = p.getS("REF_HEADING", "");
		// An empty or "default" reference falls back on the value column, which is then corrected
		// by its own statistics.
		refHeading = ref.isEmpty() || "default".equals(ref) ? valueHeading : ref;
		series = p.getS("SERIES", "");
		criteria = p.getS("CRITERIA", "");
	}

	public static CorrectionParameters[] toArray(Property[] properties) {
		if (properties != null) {
			CorrectionParameters[] array = new CorrectionParameters[properties.length];
			for (int i = 0; i < properties.length; i++) {
				array[i] = new CorrectionParameters(properties[i]);
			}
			return array;
		}
		return new CorrectionParameters[0];
	}

	/**
	 * Active only when switched on and a value column is chosen.
	 */
	public boolean isActive() {
		return active && !valueHeading.isEmpty();
	}

	public boolean isCriteriaActive() {
		return !criteria.isEmpty();
	}

	/**
	 * The columns read for the correction: the value column, the reference column and the
	 * criteria.
	 */
	public String[] getHeadings() {
		return new String[]{valueHeading, refHeading, criteria};
	}

	public String getSeries() {
		return series;
	}

	/**
	 * Name of the corrected column, e.g. "LENGTH_C1" for the first correction of LENGTH.
	 */
	public String getLabel(int index) {
		return valueHeading + "_C" + index;
	}

	/**
	 * Whether the mode uses the chosen statistic; the z-score and min-max modes use fixed ones.
	 */
	public static boolean isStatActive(int mode) {
		return mode == 0 || mode == 1;
	}

	public static String getFormula(int mode, int stat) {
		// A stat out of range gives an empty name rather than an exception.
		String s = stat >= 0 && stat < STATISTIC_NAME.length ? STATISTIC_NAME[stat] : "";
		switch (mode) {
			case 0:
				return "x - " + s + "(ref)";
			case 1:
				return "x / " + s + "(ref)";
			case 2:
				return "(x - mean(ref)) / sd(ref)";
			case 3:
				return "(x - min(ref)) / (max(ref) - min(ref))";
			default:
				return "";
		}
	}

	/**
	 * Computes the statistics of the reference values ref (NaN values ignored) and returns the
	 * correction to apply to each value.
	 */
	public Correcter getCorrecter(double[] ref) {
		// NaN values are dropped and the rest sorted, so min and max are the ends and the median
		// the middle.
		double[] values = Arrays.stream(ref).filter(v -> !Double.isNaN(v)).sorted().toArray();
		int n = values.length;
		double mean = n > 0 ? Arrays.stream(values).sum() / n : Double.NaN;
		double sd = Double.NaN;
		if (n > 1) {
			double s = 0;
			for (double v : values) {
				s += (v - mean) * (v - mean);
			}
			// Sample standard deviation (n - 1). With a single value it stays NaN, and every
			// z-score is NaN.
			sd = Math.sqrt(s / (n - 1));
		}
		double min = n > 0 ? values[0] : Double.NaN;
		double max = n > 0 ? values[n - 1] : Double.NaN;
		// With an even count, the median is the mean of the two middle values: {1, 2, 4, 8} gives
		// 3.
		double median = n == 0 ? Double.NaN : (n % 2 == 1 ? values[n / 2] : (values[n / 2 - 1] + values[n / 2]) / 2);
		double[] stats = {mean, median, min, max};
		double s = stat >= 0 && stat < stats.length ? stats[stat] : Double.NaN;
		// Each mode becomes (x - offset) / scale: subtraction (x - s) / 1, division (x - 0) / s,
		// z-score (x - mean) / sd, min-max (x - min) / (max - min).
		switch (mode) {
			case 0:
				return new Correcter(s, 1);
			case 1:
				return new Correcter(0, s);
			case 2:
				return new Correcter(mean, sd);
			case 3:
				// When every reference value is equal the scale is 0, so values above min give
				// infinity and min itself gives NaN.
				return new Correcter(min, max - min);
			default:
				// An unknown mode turns every value into NaN.
				return new Correcter(Double.NaN, Double.NaN);
		}
	}

	/**
	 * A correction (x - offset) / scale.
	 */
	public static class Correcter {

		private final double offset;
		private final double scale;

		public Correcter(double offset, double scale) {
			this.offset = offset;
			this.scale = scale;
		}

		public double getValue(double x) {
			return (x - offset) / scale;
		}
	}
}
