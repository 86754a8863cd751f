package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * An object that draws itself inside a rectangle, such as a cell shape or an image shown as a
 * chart category or grid item.
 */
public interface Drawable {

	/**
	 * Draws into rectangle and returns the shape actually covered.
	 *
	 * @param g			graphics to draw on
	 * @param rectangle	area given to the object
	 * @param scale2D	scale shared by the objects drawn side by side
	 * @param scale		colour scale of the values, or null
	 * @param option	drawing options
	 */
	public Shape draw(Graphics2D g, Rectangle2D rectangle, Scale2D scale2D, Scale scale, DrawingOption option);

	/**
	 * Bounds of the object under the given options, as a float rectangle.
	 */
	public Rectangle2D.Float getBounds(DrawingOption option);
}
