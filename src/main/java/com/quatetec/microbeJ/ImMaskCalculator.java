package com.quatetec.microbeJ;

import ij.process.ImageProcessor;

/**
 * Builds a mask from the channel images by running the mask calculator steps in order.
 */
public class ImMaskCalculator {

	/**
	 * Returns the mask produced by the step with the given 1-based index, computed at the given
	 * scale from the channel images.
	 */
	public static ImageProcessor getMask(int index, int scale, ImageProcessor[] channels, ImMaskAction[] actions) {
		throw new UnsupportedOperationException("gap: ImMaskCalculator.getMask");
	}
}
