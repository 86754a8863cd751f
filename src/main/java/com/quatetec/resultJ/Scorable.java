package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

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
		return object instanceof Scorable ? Double.compare(getSize(), ((Scorable) object).getSize()) : -1;
	}

	public Object getSeries();

	public void setSeries(Object series);

	public Object getParent();

	public void setParent(Object parent);

	public default boolean isVisible() {
		return true;
	}

	public default void setVisible(boolean visible) {
		throw new UnsupportedOperationException("gap: Scorable.setVisible");
	}

	public default Range getDrawingRange(DrawingOption option) {
		throw new UnsupportedOperationException("gap: Scorable.getDrawingRange");
	}

	public default Rectangle2D.Float getBounds(DrawingOption option) {
		throw new UnsupportedOperationException("gap: Scorable.getBounds");
	}

	public default Shape draw(Graphics2D g, Rectangle2D rectangle, Scale2D scale2D, Scale scale, DrawingOption option) {
		throw new UnsupportedOperationException("gap: Scorable.draw");
	}

	public default ImageProcessor getProcessor(int width, int height, Scale2D scale2D, DrawingOption option) {
		throw new UnsupportedOperationException("gap: Scorable.getProcessor");
	}

	/**
	 * Older drawing form: box, magnification and option.
	 */
	public default Shape draw(Graphics g, Rectangle2D box, double magnification, int option) {
		throw new UnsupportedOperationException("gap: Scorable.draw");
	}

	public default ImageProcessor getProcessor(int width, int height, double magnification, int option) {
		throw new UnsupportedOperationException("gap: Scorable.getProcessor");
	}

	public default Rectangle2D getBounds(int imageHeight) {
		throw new UnsupportedOperationException("gap: Scorable.getBounds");
	}
}
