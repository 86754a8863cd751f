package com.quatetec.resultJ;

import java.io.Serializable;

import org.jfree.chart.renderer.PaintScale;

/**
 * Scale turning a value between a lower and an upper bound into a paint.
 */
public abstract class Scale implements PaintScale, Serializable {

	/**
	 * Subclass fields are written with the scale, so they must be serializable too.
	 */
	private static final long serialVersionUID = 1L;
}
