package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Drawing scale on x and y (drawing units per item unit), shared by items drawn side by side so
 * they keep their relative sizes.
 */
public class Scale2D implements Serializable {
	/**
	 * Public and mutable, so duplicate gives a copy that can be changed without touching a shared
	 * scale.
	 */
	public double x;
	public double y;
	/**
	 * Carried over by duplicate; getProportion does not use it.
	 */
	public final int mode;

	private static final long serialVersionUID = 1L;

	public Scale2D(double x, double y) {
		this(x, y, 0);
	}

	public Scale2D(double x, double y, int mode) {
		this.x = x;
		this.y = y;
		this.mode = mode;
	}

	public Scale2D duplicate() {
		return new Scale2D(x, y, mode);
	}

	public Proportion getProportion(Rectangle2D bounds, int width, int height, boolean keepRatio) {
		return getProportion(bounds.getWidth(), bounds.getHeight(), width, height, keepRatio);
	}

	/**
	 * Scale factors for an item of size (w0, h0) drawn in a box (w, h): the scale of this object,
	 * reduced where needed so the item fits in the box. With keepRatio, both factors are reduced
	 * by the same ratio.
	 */
	public Proportion getProportion(double w0, double h0, double w, double h, boolean keepRatio) {
		// A zero item size gives an infinite fit, so that side is never reduced. With x = y = 2,
		// an item of 100 x 50 and a box of 150 x 150, keepRatio gives (1.5, 1.5) and the other
		// mode gives (1.5, 2).
		double fitX = w / w0;
		double fitY = h / h0;
		if (keepRatio) {
			// Capped at 1, so the scale is only ever reduced, never enlarged.
			double ratio = Math.min(1, Math.min(fitX / x, fitY / y));
			return new Proportion(x * ratio, y * ratio);
		}
		return new Proportion(Math.min(x, fitX), Math.min(y, fitY));
	}
}
