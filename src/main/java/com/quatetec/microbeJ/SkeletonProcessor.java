package com.quatetec.microbeJ;

import ij.process.ByteProcessor;

/**
 * Thins a binary mask (foreground 255) to a one-pixel-wide skeleton.
 */
public class SkeletonProcessor {

	/**
	 * Returns the skeleton of the mask as a new processor; auto is set when the minimal bone
	 * length is to be found from the skeleton itself.
	 */
	public static ByteProcessor getSkeletonProcessor(ByteProcessor mask, boolean auto) {
		throw new UnsupportedOperationException("gap: SkeletonProcessor.getSkeletonProcessor");
	}
}
