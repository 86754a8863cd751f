/*
 * Holds a single float result together with the outcome of an ImageJ curve fit, exposing the
 * formula, fit statistics and each fitted parameter as named entries. get and getLabels use the
 * same keys: formula, rsquared, goodness, then one letter per parameter.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatValue;

import ij.measure.CurveFitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class FitValue extends FloatValue implements Serializable {
	private static final long serialVersionUID = 1L;
    public static final String[] ALPHABET = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i",
            "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u",
            "v", "w", "x", "y", "z"};
	public static final String[] LABELS = {"formula", "sigma", "goodness"};
	public final String  formula;
	public final double  params[];
	public final double  rSquared;
	public final double  goodness;
	
	public FitValue(double value, CurveFitter fitter) {
		super();
		set(value);
		// A null fitter leaves an empty formula, no parameters and NaN statistics, while the value
		// is still stored.
		formula = fitter != null ? fitter.getFormula() : "";
		// Keeps only the first getNumParams entries, so three fitted parameters give keys a, b and
		// c.
		params  = fitter != null ? Arrays.copyOf(fitter.getParams(), fitter.getNumParams()) : new double[0];
		rSquared= fitter != null ? fitter.getRSquared() : Double.NaN;
		goodness= fitter != null ? fitter.getFitGoodness() : Double.NaN;
	}

	@Override
	public Object get(String key) {
		if ("formula".equals(key)) {
			return formula;
		} else if ("rsquared".equals(key)) {
			return rSquared;
		} else if ("goodness".equals(key)) {
			return goodness;
		}
		// fit parameters are addressed by letter: a, b, c, ...
		for (int i=0; i<params.length; i++) {
			if (ALPHABET[i].equals(key)) {
				return params[i];
			}
		}
		// Keys that match no fit field or parameter letter fall through to the parent's lookup.
		return super.get(key);
	}

	
	@Override
	public String[] getLabels() {
		ArrayList<String> labels = new ArrayList<>();
		labels.add("formula");
		labels.add("rsquared");
		labels.add("goodness");
		for (int i=0; i<params.length; i++) {
			labels.add(ALPHABET[i]);
		}		
		return labels.toArray(new String[0]);
	}
}
