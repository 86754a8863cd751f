package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Options window of a displayed result (chart or tree), which its axis panels talk to.
 */
public interface ResultDisplay {

	/**
	 * The object displayed (e.g. the chart).
	 */
	public Object getObject();

	/**
	 * Background colour of the display, which its axis panels read and change.
	 */
	public Color getBackgroundColor();

	public void setBackgroundColor(Color color);

	/**
	 * Switches whether the plot area uses its own background colour.
	 */
	public void setPlotBackgroundColorActive(boolean active);

	/**
	 * Redraws the items after a colour change.
	 */
	public void updateItemColor();

	/**
	 * Shows a status text; a display without a status line ignores it.
	 */
	public default void setStatus(String status) {
	}
}
