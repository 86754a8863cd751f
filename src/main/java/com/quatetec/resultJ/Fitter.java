package com.quatetec.resultJ;

import ij.IJ;
import ij.measure.CurveFitter;

/**
 * Curve fitter of two columns; the fit codes and formulas are those of CurveFitter.
 */
public class Fitter extends CurveFitter {

	/**
	 * Fit names indexed by fit code.
	 */
	public static final String[] FIT_FUNCTION = CurveFitter.fitList;

	private final double xMin;
	private final double xMax;

	public Fitter(double[] xData, double[] yData) {
		this(xData, yData, Double.NaN);
	}

	/**
	 * The curve is drawn from the smallest x up to xMax; a NaN xMax gives no x range.
	 */
	public Fitter(double[] xData, double[] yData, double xMax) {
		super(xData, yData);
		// xMin is always taken from the data, even when a NaN xMax leaves it unused.
		this.xMin = Geometry.min(xData);
		this.xMax = xMax;
	}

	/**
	 * Returns the x range of the curve, NaN when none was given.
	 */
	public Range getXrange() {
		// Returns a range of NaNs, not null, when no xMax was given.
		return Double.isNaN(xMax) ? new Range(Double.NaN, Double.NaN) : new Range(xMin, xMax);
	}

	/**
	 * Returns the formula with the fitted values in place of the parameter letters, e.g.
	 * "y = 1.5+2*x".
	 */
	public String getFullFormula() {
		String formula = getFormula();
		double[] p = getParams();
		String[] labels = getParamLabels(getFit());
		for (int i = 0; i < labels.length && i < p.length; i++) {
			// A letter is replaced only when no letter comes before it and no letter other than x
			// comes after it, and never before "xp". So e in exp stays as it is, while the a in
			// a*x is replaced.
			formula = formula.replaceAll("(?<![A-Za-z])" + labels[i] + "(?![a-wyzA-Z]|xp)", IJ.d2s(p[i], 4, 9));
		}
		return formula;
	}

	/**
	 * Returns the parameter letters of the fit: a, b, c...
	 */
	public static String[] getParamLabels(int fit) {
		String[] labels = new String[getNumParams(fit)];
		for (int i = 0; i < labels.length; i++) {
			// Letters run from 'a' in order, e.g. three parameters give a, b and c.
			labels[i] = Character.toString((char) ('a' + i));
		}
		return labels;
	}
}
