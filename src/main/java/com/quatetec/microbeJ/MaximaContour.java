package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImChannel;

import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.LinkedHashMap;

/**
 * Maxima found inside a contour, each with the outline (ContourRoi) grown around it.
 */
public class MaximaContour {

	private final LinkedHashMap<FloatPoint, ContourRoi> maxima = new LinkedHashMap<>();

	/**
	 * Finds the maxima of the source channel of the feature parameters inside the contour; offset
	 * is the margin in pixels added around the contour bounds.
	 */
	public static MaximaContour getMaxima(ImChannel imc, DoublePolygon contour, boolean inside, boolean contourRoi,
			boolean inverted, int minSize, FeatureParameter fp, int offset) {
		throw new UnsupportedOperationException("gap: MaximaContour.getMaxima");
	}

	/**
	 * The bounds grown by offset on every side and clipped to the image.
	 */
	public static Rectangle getOffsetBounds(ImageProcessor ip, Rectangle bounds, int offset) {
		Rectangle r = new Rectangle(bounds.x - offset, bounds.y - offset, bounds.width + 2 * offset,
				bounds.height + 2 * offset);
		return r.intersection(new Rectangle(0, 0, ip.getWidth(), ip.getHeight()));
	}

	public boolean isEmpty() {
		return maxima.isEmpty();
	}

	public FloatPoint[] toArray(boolean sorted) {
		throw new UnsupportedOperationException("gap: MaximaContour.toArray");
	}

	/**
	 * The outline grown around the given maximum, or null.
	 */
	public ContourRoi getRoi(FloatPoint point) {
		return maxima.get(point);
	}
}
