package com.quatetec.resultJ;

import org.apache.commons.math3.analysis.MultivariateFunction;

/**
 * Least-squares objective for a 1D peak model fitted on a profile (x, y). value() sums the squared
 * residuals over every sample. The base slots are 0 amplitude, 1 offset, 2 center, 3 width.
 */
public abstract class PeakFunction implements MultivariateFunction {
	protected double[] x;
	protected double[] y;
	protected Range xRange;
	protected Range yRange;
	private Range[] bounds;

	/**
	 * Sets the profile and estimates the start parameters and their bounds; maxX is the expected
	 * center (NaN if unknown).
	 */
	public double[] setData(double[] x, double[] y, double maxX) {
		this.x = x;
		this.y = y;
		// x, y and their ranges are set before estimateParameters, which can then read them.
		xRange = new Range(x);
		yRange = new Range(y);
		double[] params = estimateParameters(maxX);
		// The bounds are derived from the start parameters.
		bounds = estimateBounds(params);
		return params;
	}

	public abstract double[] estimateParameters(double maxX);

	public abstract double[] estimateSteps(double[] params);

	public abstract Range[] estimateBounds(double[] params);

	public abstract double getValue(double[] params, double x);

	public Range[] getBounds() {
		return bounds;
	}

	/**
	 * One peak read from the base slots.
	 */
	public PeakPoint[] getPeakPoints(double[] params) {
		// With fewer than four parameters there is no peak.
		if (params.length > 3) {
			// PeakPoint takes the center, amplitude, width, offset and R², read from slots 2, 0, 3
			// and 1.
			return new PeakPoint[] { new PeakPoint(params[2], params[0], params[3], params[1], getRsquared(params)) };
		}
		return new PeakPoint[0];
	}

	/**
	 * Values of the model at each sample position.
	 */
	public double[] getValues(double[] params) {
		double[] values = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			values[i] = getValue(params, x[i]);
		}
		return values;
	}

	public double getRsquared(double[] params) {
		double mean = 0;
		for (double v : y) {
			mean += v;
		}
		mean /= y.length;
		double ssm = 0;
		for (double v : y) {
			// A constant profile makes ssm zero, so R² comes out as -Infinity, or NaN for a
			// perfect fit.
			ssm += sqr(v - mean);
		}
		// R-squared is one minus the residual sum of squares over the total sum of squares about
		// the mean.
		return 1 - value(params) / ssm;
	}

	@Override
	public double value(double[] params) {
		double diff = 0;
		for (int i = 0; i < x.length; i++) {
			// Every sample weighs the same, whatever the spacing of x.
			diff += sqr(getValue(params, x[i]) - y[i]);
		}
		return diff;
	}

	public static double sqr(double d) {
		return d * d;
	}
}
