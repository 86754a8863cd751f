package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * Colour that follows the series colour: only its alpha is chosen, and getColorAlpha rebuilds it
 * from any series colour with that alpha.
 */
public class AutoColor extends Color implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Alpha applied to the series colour.
	 */
	private final int alpha;

	public AutoColor() {
		this(255);
	}

	public AutoColor(int alpha) {
		// The colour is stored as black because only the alpha is used; getColorAlpha supplies the
		// colour.
		this(0, 0, 0, alpha, alpha);
	}

	public AutoColor(Color color) {
		// The alpha kept is the given colour's own alpha.
		this(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha(), color.getAlpha());
	}

	public AutoColor(int r, int g, int b, int a, int alpha) {
		super(r, g, b, a);
		this.alpha = alpha;
	}

	/**
	 * Returns the given colour with this alpha, still as an AutoColor.
	 */
	public Color getColorAlpha(Color color) {
		// A null colour returns this object itself.
		return color != null ? new AutoColor(color.getRed(), color.getGreen(), color.getBlue(), alpha, alpha) : this;
	}
}
