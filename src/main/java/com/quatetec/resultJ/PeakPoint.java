package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A fitted Gaussian peak: center x, amplitude, width (sigma), offset and the R-squared of the fit.
 */
public class PeakPoint implements Serializable {
	/**
	 * The curve is amplitude * exp(-d²/2) + offset, with d the distance from x in units of sigma.
	 */
	public double x;
	public double amplitude;
	public double sigma;
	public double offset;
	public double rSquared;
	/**
	 * New peaks start active.
	 */
	private boolean active = true;

	private static final long serialVersionUID = 1L;

	public PeakPoint(double x, double amplitude, double sigma, double offset, double rSquared) {
		this.x = x;
		this.amplitude = amplitude;
		this.sigma = sigma;
		this.offset = offset;
		this.rSquared = rSquared;
	}

	/**
	 * Values of this Gaussian at each position.
	 */
	public double[] getValues(double[] positions) {
		double[] values = new double[positions.length];
		for (int i = 0; i < positions.length; i++) {
			// A sigma of 0 makes d infinite, or NaN at x itself. At x ± sigma, d = ±1, so the
			// value is about 0.607 * amplitude + offset.
			double d = (positions[i] - x) / sigma;
			values[i] = amplitude * Math.exp(-0.5 * d * d) + offset;
		}
		return values;
	}

	public String getLegend() {
		return "x=" + RJ.d2s(x, 2) + " a=" + RJ.d2s(amplitude, 2) + " s=" + RJ.d2s(sigma, 2) + " r\u00b2="
				+ RJ.d2s(rSquared, 2);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
