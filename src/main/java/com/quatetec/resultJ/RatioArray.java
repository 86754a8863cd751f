package com.quatetec.resultJ;

/**
 * Array of ratios: its values are the ratios (count / total), one per position, and get() gives
 * back the Ratio itself.
 */
public class RatioArray extends NumberArray {
	private final Ratio[] ratios;

	private static final long serialVersionUID = 1L;

	public RatioArray(Ratio[] ratios) {
		// Values are the plain ratios count / total; positions run from 0 to length - 1, so an
		// empty array gives 0 to -1.
		super(Ratio.toDouble(ratios, Ratio.MODE_NAME[2]), new Range(0, ratios.length - 1));
		this.ratios = ratios;
	}

	@Override
	public Number get(int index) {
		return ratios[index];
	}
}
