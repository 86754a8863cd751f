package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;

import ij.process.ByteProcessor;

/**
 * Thins a binary mask (foreground 255) to a one-pixel-wide skeleton.
 */
public class SkeletonProcessor {

	/**
	 * Returns the skeleton of the mask as a new processor; auto is set when the minimal bone
	 * length is to be found from the skeleton itself, which the caller then does on the result.
	 */
	public static ByteProcessor getSkeletonProcessor(ByteProcessor mask, boolean auto) {
		// The range 1 to Float.MAX_VALUE takes every nonzero pixel of the mask into the binary
		// image that is thinned.
		ByteProcessor skeleton = ImProcessor.createBinary(mask, 1f, Float.MAX_VALUE);
		// ImageJ's thinning, with the foreground given so the LUT plays no part
		skeleton.skeletonize(255);
		return skeleton;
	}
}
