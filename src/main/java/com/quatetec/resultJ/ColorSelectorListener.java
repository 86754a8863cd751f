package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Receives the colour chosen in a ColorSelector.
 */
public abstract interface ColorSelectorListener {

	/**
	 * Called after the selector has taken the colour.
	 */
	public abstract void selectColor(Color color);
}
