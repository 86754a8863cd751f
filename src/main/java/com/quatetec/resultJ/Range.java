package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * 1D range (min,max) of real values.
 * An empty range has both ends NaN; update() then takes the first value as both ends.
 * The text form is "min-max", where "max" and "min" stand for the infinite bounds.
 */
public class Range implements Serializable, Cloneable {
	public double min;
	public double max;
	/**
	 * Number of steps the range is divided into (0 if none).
	 */
	public int quantization;
	private boolean active = true;
	private Range scaleRange;

	private static final long serialVersionUID = 1L;

	public Range() {
		// Empty range: both ends are NaN until the first update.
		this(Double.NaN, Double.NaN);
	}

	/**
	 * Range from 0 to length.
	 */
	public Range(double length) {
		this(0, length);
	}

	public Range(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public Range(double min, double max, int quantization) {
		this(min, max);
		this.quantization = quantization;
	}

	/**
	 * Range covering all the values.
	 */
	public Range(double[] values) {
		this();
		for (double v : values) {
			// NaN values are skipped, so an all-NaN or empty array leaves the range empty.
			update(v);
		}
	}

	/**
	 * Range read from its text form, e.g. "1-10", "0-max" or "5" (both ends 5).
	 */
	public Range(String value) {
		String[] s = toRange(value);
		min = Property.toDouble(s[0]);
		max = Property.toDouble(s[1]);
	}

	/**
	 * Splits the text form into its two ends. The separating "-" is the first one that is neither
	 * a sign (at the start or after another "-") nor an exponent sign ("1e-3"), so "-5--1" gives
	 * -5 and -1. Without a separator, both ends are the whole text.
	 */
	public static String[] toRange(String value) {
		String text = value.trim();
		// The loop starts at 1 so that a leading minus sign is never taken as the separator.
		for (int i = 1; i < text.length(); i++) {
			char previous = text.charAt(i - 1);
			// "e" counts as an exponent only after a digit or a dot. "1e-3-5" splits into "1e-3"
			// and "5".
			boolean exponent = (previous == 'e' || previous == 'E') && i > 1
					&& (Character.isDigit(text.charAt(i - 2)) || text.charAt(i - 2) == '.');
			// A "-" right after another "-" is a sign. "-5--1" splits at index 2 into "-5" and
			// "-1".
			if (text.charAt(i) == '-' && previous != '-' && !exponent) {
				return new String[] { text.substring(0, i).trim(), text.substring(i + 1).trim() };
			}
		}
		// "5" gives both ends 5.
		return new String[] { text, text };
	}

	/**
	 * Range covering both ranges (NaN ends are ignored).
	 */
	public static Range merge(Range r1, Range r2) {
		// r1 must not be null. r2 may be null. The result keeps r1's quantization, active state
		// and scale range.
		Range r = r1.duplicate();
		r.update(r2);
		return r;
	}

	public Range duplicate() {
		Range r = new Range(min, max, quantization);
		r.active = active;
		// The scale range is shared with the copy, not duplicated.
		r.scaleRange = scaleRange;
		return r;
	}

	/**
	 * Update range (min,max) with a value; NaN values are ignored.
	 */
	public void update(double value) {
		if (Double.isNaN(value)) {
			return;
		}
		// An empty range takes the first value as both ends. Updating with 4, then 2, then 7 gives
		// 2 to 7.
		if (Double.isNaN(min) || value < min) {
			min = value;
		}
		if (Double.isNaN(max) || value > max) {
			max = value;
		}
	}

	/**
	 * Update range (min,max) with all the values.
	 */
	public void update(float[] values) {
		for (float v : values) {
			update(v);
		}
	}

	/**
	 * Update range (min,max) with both ends of another range.
	 */
	public void update(Range range) {
		if (range != null) {
			// Each end is fed separately, so a NaN end of the other range is skipped.
			update(range.min);
			update(range.max);
		}
	}

	/**
	 * Fills each NaN end with the matching end of the other range.
	 */
	public void updateIfNaN(Range range) {
		if (range != null) {
			if (Double.isNaN(min)) {
				min = range.min;
			}
			if (Double.isNaN(max)) {
				max = range.max;
			}
		}
	}

	public boolean contains(double value) {
		// A NaN end makes this false for every value.
		return value >= min && value <= max;
	}

	public double getAmplitude() {
		return max - min;
	}

	/**
	 * Sets the amplitude, keeping the center.
	 */
	public void setAmplitude(double amplitude) {
		double center = getCenter();
		// Example: center 5 with amplitude 4 gives 3 to 7.
		min = center - amplitude / 2;
		max = center + amplitude / 2;
	}

	public double getCenter() {
		return (min + max) / 2;
	}

	/**
	 * @return min, or defaultValue when min is not finite
	 */
	public double getMin(double defaultValue) {
		return Double.isNaN(min) || Double.isInfinite(min) ? defaultValue : min;
	}

	/**
	 * @return max, or defaultValue when max is not finite
	 */
	public double getMax(double defaultValue) {
		return Double.isNaN(max) || Double.isInfinite(max) ? defaultValue : max;
	}

	/**
	 * Position of the value in the range: 0 at min, 1 at max.
	 */
	public double normalize(double value) {
		// Example: range 2 to 6 with value 3 gives 0.25. When min equals max, the result is NaN or
		// infinite.
		return (value - min) / (max - min);
	}

	public boolean isNaN() {
		return Double.isNaN(min) || Double.isNaN(max);
	}

	public boolean isNotNaN() {
		return !isNaN();
	}

	public boolean isFinite() {
		return !isNaN() && !Double.isInfinite(min) && !Double.isInfinite(max);
	}

	/**
	 * True when the range sets a limit: a positive min, or a max that is neither NaN nor the
	 * largest value ("max"). The default 0 to "max" range sets none.
	 */
	public boolean isPositiveFinite() {
		// 0 to Double.MAX_VALUE gives false. 0 to 10 and 5 to Double.MAX_VALUE give true. A NaN
		// end never passes its own test.
		return (min > 0 && min < Double.MAX_VALUE) || (max >= 0 && max < Double.MAX_VALUE);
	}

	/**
	 * True when both ends are set and in order (min <= max).
	 */
	public boolean isOperative() {
		// A NaN end makes this false.
		return min <= max;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Sets the range used to scale the display of the values.
	 */
	public void setScaleRange(Range scaleRange) {
		this.scaleRange = scaleRange;
	}

	@Override
	public String toString() {
		// Two decimals per end. A negative min gives text such as "-5--1", which toRange splits
		// back into "-5" and "-1".
		return Property.toString(min, 2) + "-" + Property.toString(max, 2);
	}
}
