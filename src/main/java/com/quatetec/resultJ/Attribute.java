package com.quatetec.resultJ;

import ij.gui.Overlay;

import java.awt.geom.Rectangle2D;

/**
 * A tested property of an object: tells whether it is accepted and draws itself on an overlay.
 */
public interface Attribute {

	/**
	 * False when the object fails the test of this attribute.
	 */
	public boolean isAccepted();

	/**
	 * Draws the attribute at p and returns the bounds of what was drawn, so the next attribute can
	 * be placed after it.
	 */
	public Rectangle2D toOverlay(Overlay overlay, DisplayColor displayColor, FloatPoint p);
}
