package com.quatetec.resultJ;

/**
 * Receives a colour picked in a ColorSwatch.
 */
public abstract interface ColorListener {

	/**
	 * Called once for each pressed colour cell.
	 */
	public abstract void handleColor(ColorEvent event);
}
