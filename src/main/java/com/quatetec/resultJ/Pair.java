package com.quatetec.resultJ;

/**
 * A pair of indices (a, b) with the value found at that position, e.g. the cell of a distance
 * matrix. The pair is active only when the value is not NaN.
 */
public class Pair {

	public int a;
	public int b;
	/**
	 * NaN marks an inactive pair, but a and b are still kept.
	 */
	public double value;

	public Pair(int a, int b, double value) {
		this.a = a;
		this.b = b;
		this.value = value;
	}

	public int[] getArray() {
		// Each call returns a new array.
		return new int[] { a, b };
	}

	public boolean isActive() {
		return !Double.isNaN(value);
	}
}
