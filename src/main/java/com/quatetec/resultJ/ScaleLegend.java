package com.quatetec.resultJ;

import org.jfree.chart.title.PaintScaleLegend;

/**
 * Colour bar legend of a scale axis, drawn beside a chart.
 */
public class ScaleLegend extends PaintScaleLegend {
	private final boolean autoMargin;

	private static final long serialVersionUID = 1L;

	/**
	 * @param autoMargin true if the legend is redrawn so its ends line up with the plot area
	 */
	public ScaleLegend(ScaleAxis axis, boolean autoMargin) {
		// The axis must already hold a scale, because PaintScaleLegend rejects a null scale. The
		// axis also supplies the legend's ticks.
		super(axis.getScale(), axis);
		this.autoMargin = autoMargin;
	}

	public boolean isAutoMargin() {
		return autoMargin;
	}
}
