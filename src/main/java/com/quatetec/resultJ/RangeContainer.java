package com.quatetec.resultJ;

/**
 * Object holding values over a range (e.g. a profile along its positions).
 */
public interface RangeContainer {

	/**
	 * The range over which the held values are spread.
	 */
	public Range getRange();
}
