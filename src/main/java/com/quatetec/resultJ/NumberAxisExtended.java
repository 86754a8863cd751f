package com.quatetec.resultJ;

import org.jfree.chart.axis.NumberAxis;

/**
 * Number axis of the result charts.
 */
public class NumberAxisExtended extends NumberAxis {

	private static final long serialVersionUID = 1L;

	public NumberAxisExtended(String label) {
		// Only the label is set here; everything else keeps the NumberAxis defaults.
		super(label);
	}
}
