/*
 * Estimates a one-dimensional kernel density on an evenly spaced grid. The constructor picks a
 * bandwidth from the data and widens the x range by three bandwidths on each side. It then sums a
 * standard normal kernel from every sample at each grid point and scales the values to sum to 1.
 * Lookups map an x value to the nearest grid index.
 */
package com.quatetec.resultJ;

import java.util.Arrays;

public class KernelDensity1D {

	private final int pointCount;
	private final double[] kde;
	private final Range kdeRange;
	private final Range xRange;
	private final double bandwidth;

	public KernelDensity1D(double[] x, int pointCount) {
		this(x, null, pointCount);
	}

	public KernelDensity1D(double[] x, Range xRange, int pointCount) {
		// A count of zero or less falls back to 10 grid points.
		this.pointCount = pointCount > 0 ? pointCount : 10;
		this.xRange = xRange !=null ? xRange : new Range(x);
		this.bandwidth = getH(x, false);
		// Widens the range in place, so a Range passed in by the caller is changed as well.
		this.xRange.min -= 3 * bandwidth;
		this.xRange.max += 3 * bandwidth;
		kde = getKDE1D(x, this.pointCount, this.xRange, bandwidth);
		kdeRange = Geometry.range(kde);
	}
	
	public static double[] getKDE1D(double[] x, int pointCount, Range xRange, double bandwidth) {
		return getKDE1D(x, pointCount, xRange, bandwidth, x != null ? x.length : 0);
	}
	
	public static double[] getKDE1D( double[] x, int pointCount, Range xRange, double bandwidth, int n) {
		double[] p = makeSequence(xRange, pointCount);
		double[] kde = new double[pointCount];
		Arrays.fill(kde, 0);
		for (int i = 0; i < n; i++) {
			double[] e = new double[p.length]; 
			for (int c = 0; c < e.length; c++) {
				// Each sample adds the normal density of its scaled distance; for example, with
				// bandwidth 0.5, grid point 2 and sample 1.5 add pdf(1) ≈ 0.242.
				kde[c] += pdf( ( p[c] - x[i]) / bandwidth, 0, 1);  
			}
		}
		double s = 0;
		for (int c = 0; c < pointCount; c++) {
			s += kde[c];
		}
		// After dividing by the sum the grid values add up to 1; with no samples they all stay 0.
		if (s > 0) {
			for (int c = 0; c < pointCount; c++) {
				kde[c] /= s;
			}
		}
		return kde;
	}
	
	public double[] getKDE() {
		return kde;
	}
	
	public FloatPoint[] getKDEValues() {
		FloatPoint[] points = new FloatPoint[kde.length];
		// Uses the same spacing as makeSequence, so point i sits at the x where kde[i] was
		// computed.
		double step = (xRange.max - xRange.min) / (pointCount -1);
		for (int i = 0; i < kde.length; i++) {
			points[i] = new FloatPoint(xRange.min + i * step, kde[i]);
		}
		return points;
	}
	
	public double getKDEValue(double value) {
		if (Double.isNaN(value)) {
			return 0;
		}
		int index = getIndex(value, xRange, pointCount);
		return kde[index];
	}
	
	public static int getIndex(double value, Range range, int length) {
		if (value < range.min) {
			return 0;
		} else if (value >= range.max) {
			return length - 1;
		} else {
			// Picks the nearest grid index; for example, range 0 to 10 with 11 points maps 3.4 to
			// 3 and 3.5 to 4.
			return (int)Math.round((length - 1) * (value - range.min) / (range.max - range.min) );
		}
	}

	public Range getKDERange() {
		return kdeRange;
	}

	public static double[] makeSequence(double min, double max, int pointCount) {
		double[] seq = new double[pointCount];
		// Values are built by repeated addition, so the last one can differ slightly from max
		// through rounding.
		double step = (max - min) / (pointCount -1);
		double value = min;
		for (int i = 0; i < pointCount; i++) {
			seq[i] = value;
			value += step;
		}
		return seq;
	}

	public static double[] makeSequence(Range range, int pointCount) {
		double[] seq = new double[pointCount];
		double step = (range.max - range.min) / (pointCount -1);
		double value = range.min;
		for (int i = 0; i < pointCount; i++) {
			seq[i] = value;
			value += step;
		}
		return seq;
	}

	public static double getH(final double[] x, boolean max) {
		// A quarter of the reference rule value, rounded through float; when max is true it is
		// capped at 0.5.
		double h = (float)bandwidthNRD(x)/4f;
		if (max && h > .5) {
			h = .5;
		}
		return h;
	}

	public static double pdf(double x, double m, double s) {
		return 1/(Math.sqrt(2 * Math.PI) * s) * Math.exp(-(x - m) * (x - m)/(2 *  s * s));
	}

	public static double bandwidthNRD(double[] x) {
		double r = Geometry.iqr(x)/1.34;
		// Computes 4.24 times the smaller of standard deviation and IQR/1.34, times n^-0.2; for
		// example, n = 32, sd 2 and IQR 4 give 4.24 · 2 · 0.5 = 4.24.
		return 4.24 * Math.min(Math.sqrt(Geometry.variance(x)), r) * Math.pow(x.length, -0.2);
	}

}
