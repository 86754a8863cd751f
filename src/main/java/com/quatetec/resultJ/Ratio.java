package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A count out of a total. Its number value is the ratio count / total.
 */
public class Ratio extends Number implements Serializable {
	/**
	 * The order matters: getInfo compares against these entries and RatioArray passes entry 2 for
	 * the plain ratio.
	 */
	public static final String[] MODE_NAME = { "Count", "Percentage", "Ratio" };

	public final int count;
	public final int total;

	private static final long serialVersionUID = 1L;

	public Ratio(int count, int total) {
		this.count = count;
		this.total = total;
	}

	/**
	 * @param mode "Count", "Percentage" or any other mode for the ratio
	 */
	public double getInfo(String mode) {
		if (MODE_NAME[0].equals(mode)) {
			return count;
		} else if (MODE_NAME[1].equals(mode)) {
			// For example 3 of 12 gives 25.0; a total of 0 gives NaN or Infinity by double
			// division.
			return 100.0 * count / total;
		}
		return doubleValue();
	}

	/**
	 * A null ratio gives NaN.
	 */
	public static double[] toDouble(Ratio[] ratios, String mode) {
		double[] values = new double[ratios.length];
		for (int i = 0; i < ratios.length; i++) {
			values[i] = ratios[i] != null ? ratios[i].getInfo(mode) : Double.NaN;
		}
		return values;
	}

	@Override
	public double doubleValue() {
		// Cast before dividing, otherwise integer division turns 3/12 into 0. A total of 0 gives
		// NaN for a count of 0 and Infinity otherwise.
		return (double) count / total;
	}

	@Override
	public float floatValue() {
		return (float) doubleValue();
	}

	@Override
	public int intValue() {
		// Truncated toward zero: 3/12 gives 0, 12/12 gives 1.
		return (int) doubleValue();
	}

	@Override
	public long longValue() {
		return (long) doubleValue();
	}

	@Override
	public String toString() {
		return count + "/" + total;
	}
}
