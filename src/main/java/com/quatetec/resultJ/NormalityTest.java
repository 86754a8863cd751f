package com.quatetec.resultJ;

import java.util.Arrays;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Shapiro-Wilk test of normality, with the coefficients and p-value approximations of Royston
 * (1992, 1995), for 3 to 5000 values.
 */
public class NormalityTest {

	private static final NormalDistribution NORMAL = new NormalDistribution();

	/**
	 * The W statistic of the values (NaN values are left out); NaN with fewer than 3 values or
	 * when they are all equal. With sort false, the values must already be in increasing order.
	 */
	public static double shapiro_wilk_statistic(double[] values, boolean sort) {
		// n below counts only the values left once NaN values are removed.
		double[] x = Geometry.removeNullValues(values);
		if (sort) {
			Arrays.sort(x);
		}
		int n = x.length;
		if (n < 3) {
			return Double.NaN;
		}
		double[] a = getCoefficients(n);
		double mean = Geometry.mean(x);
		double num = 0;
		double den = 0;
		for (int i = 0; i < n; i++) {
			num += a[i] * x[i];
			den += (x[i] - mean) * (x[i] - mean);
		}
		// W is capped at 1 against rounding. When every value is equal the denominator is 0, so
		// the result is NaN.
		return den > 0 ? Math.min(1, num * num / den) : Double.NaN;
	}

	/**
	 * The p-value of the W statistic for n values.
	 */
	public static double shapiro_wilk_pvalue(double w, int n) {
		if (Double.isNaN(w) || n < 3) {
			return Double.NaN;
		}
		if (n == 3) {
			// For 3 values p is exact. W = 0.75 is the smallest possible W and gives p = 0; the
			// result is clamped to [0, 1].
			double p = 6 / Math.PI * (Math.asin(Math.sqrt(w)) - Math.asin(Math.sqrt(0.75)));
			return Math.max(0, Math.min(1, p));
		}
		double z;
		// From 4 to 11 values W goes through log(gamma - log(1 - W)). Above 11, log(1 - W) is
		// normalized with polynomials in log n.
		if (n <= 11) {
			double gamma = -2.273 + 0.459 * n;
			double mu = 0.5440 - 0.39978 * n + 0.025054 * n * n - 0.0006714 * n * n * n;
			double sigma = Math.exp(1.3822 - 0.77857 * n + 0.062767 * n * n - 0.0020322 * n * n * n);
			z = (-Math.log(gamma - Math.log(1 - w)) - mu) / sigma;
		} else {
			double ln = Math.log(n);
			double mu = 0.0038915 * ln * ln * ln - 0.083751 * ln * ln - 0.31082 * ln - 1.5861;
			double sigma = Math.exp(0.0030302 * ln * ln - 0.082676 * ln - 0.4803);
			z = (Math.log(1 - w) - mu) / sigma;
		}
		// This is the upper tail: a small W gives a large z and so a small p.
		return 1 - NORMAL.cumulativeProbability(z);
	}

	/**
	 * The coefficients a of the n ordered values.
	 */
	private static double[] getCoefficients(int n) {
		double[] a = new double[n];
		if (n == 3) {
			// With 3 values the middle coefficient stays 0.
			a[0] = -Math.sqrt(0.5);
			a[2] = Math.sqrt(0.5);
			return a;
		}
		double[] m = new double[n];
		double mm = 0;
		for (int i = 0; i < n; i++) {
			// Approximate normal scores, e.g. n = 4, i = 0 uses probability 0.625 / 4.25 ≈ 0.147.
			m[i] = NORMAL.inverseCumulativeProbability((i + 1 - 0.375) / (n + 0.25));
			mm += m[i] * m[i];
		}
		double u = 1 / Math.sqrt(n);
		double an = m[n - 1] / Math.sqrt(mm) + 0.221157 * u - 0.147981 * Math.pow(u, 2)
				- 2.071190 * Math.pow(u, 3) + 4.434685 * Math.pow(u, 4) - 2.706056 * Math.pow(u, 5);
		double eps;
		int fixed;
		// Above 5 values the two outermost coefficients at each end come from the polynomials;
		// otherwise only one at each end.
		if (n > 5) {
			double an1 = m[n - 2] / Math.sqrt(mm) + 0.042981 * u - 0.293762 * Math.pow(u, 2)
					- 1.752461 * Math.pow(u, 3) + 5.682633 * Math.pow(u, 4) - 3.582633 * Math.pow(u, 5);
			// eps rescales the remaining coefficients so that the squares of all coefficients sum
			// to 1.
			eps = (mm - 2 * m[n - 1] * m[n - 1] - 2 * m[n - 2] * m[n - 2]) / (1 - 2 * an * an - 2 * an1 * an1);
			a[n - 2] = an1;
			a[1] = -an1;
			fixed = 2;
		} else {
			eps = (mm - 2 * m[n - 1] * m[n - 1]) / (1 - 2 * an * an);
			fixed = 1;
		}
		a[n - 1] = an;
		a[0] = -an;
		// The m values are symmetric, so the coefficients are too, with opposite signs at each
		// end.
		for (int i = fixed; i < n - fixed; i++) {
			a[i] = m[i] / Math.sqrt(eps);
		}
		return a;
	}
}
