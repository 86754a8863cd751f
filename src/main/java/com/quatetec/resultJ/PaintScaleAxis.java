package com.quatetec.resultJ;

import java.awt.Paint;

/**
 * Scale axis whose values are painted with the colours of a lookup table (the SCALE_LUT
 * parameter), stretched over the data range.
 */
public class PaintScaleAxis extends ScaleAxis {

	private static final long serialVersionUID = 1L;

	public PaintScaleAxis(String label, ResultChart chart, Property parameters) {
		super(label);
		// The 0 to 1 range is only a start: getPaint passes the axis bounds on every call, so the
		// colours follow the current axis range.
		ColorScale colorScale = new ColorScale(0, 1);
		// The LUT comes from the parameters, falling back to the scale's default.
		colorScale.setLut(parameters.getS("SCALE_LUT", colorScale.getLut()));
		colorScale.setBin(chart.getDefaultLutBin());
		scale = colorScale;
	}

	/**
	 * Paint of a value, from the lower to the upper value of the data range.
	 */
	@Override
	public Paint getPaint(double value) {
		return ((ColorScale) scale).getPaint(value, getLowerValue(), getUpperValue());
	}
}
