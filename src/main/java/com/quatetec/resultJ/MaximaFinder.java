package com.quatetec.resultJ;

import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;

/**
 * Finds the local maxima of an image with MaximumFinder. With the point selection
 * output (3), the maxima are kept and read with getPoints instead of being set on an image.
 */
public class MaximaFinder {

	private final MaximumFinder finder = new MaximumFinder();
	/**
	 * Only a point selection search sets this; the other output types leave the last points in
	 * place.
	 */
	private Polygon points;

	/**
	 * Same arguments and output types as MaximumFinder.findMaxima. Returns null for the point
	 * selection output.
	 */
	public ByteProcessor findMaxima(ImageProcessor ip, double tolerance, double threshold, int outputType,
			boolean excludeOnEdges, boolean isEDM) {
		// The point selection output uses getMaxima, which ignores the threshold, the output type
		// and the EDM flag.
		if (outputType == MaximumFinder.POINT_SELECTION) {
			points = finder.getMaxima(ip, tolerance, excludeOnEdges);
			return null;
		}
		return finder.findMaxima(ip, tolerance, threshold, outputType, excludeOnEdges, isEDM);
	}

	/**
	 * The maxima found by the last point selection search, or null.
	 */
	public Polygon getPoints() {
		return points;
	}
}
