package com.quatetec.resultJ;

import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * An item that can be scored against another one (e.g. to build a similarity tree), drawn and
 * combined with others of its kind. Items are comparable so they can key the cells of a chart.
 */
public interface Scorable extends Comparable {

	/**
	 * Similarity score with another item, for the given scoring mode.
	 */
	public Score getScore(int mode, Scorable scorable);

	/**
	 * The item as it should be compared after a score (e.g. flipped to the best orientation).
	 */
	public Scorable getItem(Score score);

	/**
	 * One item combining all the items with the given function (e.g. their mean).
	 */
	public Scorable getItem(int function, Scorable[] items);

	public double getSize();

	/**
	 * Items are ordered by increasing size; an object of another kind comes first.
	 */
	@Override
	public default int compareTo(Object object) {
		// A non-Scorable gives -1, so this item sorts before it. Items of equal size compare as 0
		// even when they differ.
		return object instanceof Scorable ? Double.compare(getSize(), ((Scorable) object).getSize()) : -1;
	}

	public Object getSeries();

	public void setSeries(Object series);

	public Object getParent();

	public void setParent(Object parent);

	public default boolean isVisible() {
		return true;
	}

	/**
	 * An item without a visibility of its own stays visible.
	 */
	public default void setVisible(boolean visible) {
	}

	/**
	 * The range of the values the item draws; an item that does not draw itself has none (an
	 * empty range).
	 */
	public default Range getDrawingRange(DrawingOption option) {
		return new Range();
	}

	/**
	 * The extent of the drawing; empty for an item that does not draw itself.
	 */
	public default Rectangle2D.Float getBounds(DrawingOption option) {
		return new Rectangle2D.Float();
	}

	/**
	 * An item that does not draw itself leaves the rectangle blank; the rectangle is the shape
	 * drawn.
	 */
	public default Shape draw(Graphics2D g, Rectangle2D rectangle, Scale2D scale2D, Scale scale, DrawingOption option) {
		return rectangle;
	}

	/**
	 * The drawing of the item on a white RGB image of the given size.
	 */
	public default ImageProcessor getProcessor(int width, int height, Scale2D scale2D, DrawingOption option) {
		// Width and height must be positive, or BufferedImage throws. The image has no alpha, so
		// the white fill is the background.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		// No paint scale is passed to the item.
		draw(g, new Rectangle2D.Double(0, 0, width, height), scale2D, null, option);
		g.dispose();
		return new ColorProcessor(image);
	}

	/**
	 * Older drawing form: box, magnification and option. An item that does not draw itself
	 * leaves the box blank; the box is the shape drawn.
	 */
	public default Shape draw(Graphics g, Rectangle2D box, double magnification, int option) {
		return box;
	}

	/**
	 * The older drawing on a white RGB image of the given size.
	 */
	public default ImageProcessor getProcessor(int width, int height, double magnification, int option) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		// The Graphics2D serves as the Graphics of the older form.
		draw(g, new Rectangle2D.Double(0, 0, width, height), magnification, option);
		g.dispose();
		return new ColorProcessor(image);
	}

	/**
	 * The extent of the older drawing; empty for an item that does not draw itself.
	 */
	public default Rectangle2D getBounds(int imageHeight) {
		// The default ignores imageHeight.
		return new Rectangle2D.Double();
	}
}
