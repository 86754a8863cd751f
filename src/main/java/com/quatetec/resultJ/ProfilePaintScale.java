package com.quatetec.resultJ;

/**
 * Paint scale of profile charts.
 */
public class ProfilePaintScale {

	/**
	 * How the background (values outside the scale) is painted: with the default background
	 * colour or with the lookup table.
	 */
	public static final String[] LUT_BACKGROUND_MODE = { "default", "lut" };
}
