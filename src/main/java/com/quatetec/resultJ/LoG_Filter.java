package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.Convolver;
import ij.process.FloatProcessor;

/**
 * Laplacian of Gaussian filter. The kernel has a zero sum, so flat areas give 0; inverted, bright
 * spots of about the sigma size give positive peaks.
 */
public class LoG_Filter {

	/**
	 * Filters the processor in place.
	 */
	public void run(FloatProcessor fp, double sigma, boolean inverted) {
		// The kernel is rebuilt on every call, so a stack of many slices builds it once per slice.
		FloatProcessor kernel = getKernel(sigma, inverted);
		Convolver convolver = new Convolver();
		// Normalization stays off because the kernel sums to zero; the kernel is applied exactly
		// as built.
		convolver.setNormalize(false);
		convolver.convolve(fp, (float[]) kernel.getPixels(), kernel.getWidth(), kernel.getHeight());
	}

	/**
	 * Filters every slice of the image in place, optionally showing the kernel.
	 */
	public void run(ImagePlus imp, double sigma, boolean inverted, boolean showKernel) {
		ImageStack stack = imp.getStack();
		for (int i = 1; i <= stack.getSize(); i++) {
			// Each slice becomes a float processor, so negative responses are kept through the
			// filter.
			FloatProcessor fp = stack.getProcessor(i).convertToFloatProcessor();
			run(fp, sigma, inverted);
			stack.setProcessor(fp, i);
		}
		imp.setStack(stack);
		if (showKernel) {
			new ImagePlus("LoG kernel", getKernel(sigma, inverted)).show();
		}
	}

	/**
	 * Kernel of radius 3 sigma: -(1 - r2 / 2s2) exp(-r2 / 2s2), shifted to a zero sum and scaled
	 * by sigma2 so the response does not depend on the size. Inverted, the sign is reversed.
	 */
	private static FloatProcessor getKernel(double sigma, boolean inverted) {
		// The kernel spans three sigma each way, e.g. sigma 1.5 gives radius 5 and size 11.
		int radius = (int) Math.ceil(3 * sigma);
		int size = 2 * radius + 1;
		float[] kernel = new float[size * size];
		double s2 = 2 * sigma * sigma;
		double sum = 0;
		for (int y = -radius; y <= radius; y++) {
			for (int x = -radius; x <= radius; x++) {
				double r2 = x * x + y * y;
				double v = -(1 - r2 / s2) * Math.exp(-r2 / s2);
				kernel[(y + radius) * size + x + radius] = (float) v;
				sum += v;
			}
		}
		// Subtracting the mean makes the kernel sum zero, so flat areas give 0.
		double mean = sum / kernel.length;
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] = (float) ((kernel[i] - mean) * (inverted ? -1 : 1) / (sigma * sigma));
		}
		return new FloatProcessor(size, size, kernel);
	}
}
