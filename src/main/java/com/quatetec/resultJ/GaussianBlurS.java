package com.quatetec.resultJ;

import ij.plugin.filter.GaussianBlur;
import ij.process.FloatProcessor;

/**
 * Static access to the Gaussian blur of float images.
 */
public class GaussianBlurS {

	/**
	 * Blurs the processor in place with the given sigmas (in pixels) and kernel accuracy.
	 */
	public static void blurFloat(FloatProcessor fp, double sigmaX, double sigmaY, double accuracy) {
		// A new ImageJ GaussianBlur per call, so no settings carry between calls.
		new GaussianBlur().blurFloat(fp, sigmaX, sigmaY, accuracy);
	}
}
