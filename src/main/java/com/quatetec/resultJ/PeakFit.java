package com.quatetec.resultJ;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * Fits a peak model on a profile with a Nelder-Mead simplex. The fit is active once it has
 * converged.
 */
public class PeakFit {
	private final PeakFunction function;
	private double[] optimum;
	private double residuals = Double.NaN;

	public PeakFit(PeakFunction function) {
		this.function = function;
	}

	/**
	 * Fits the model on (x, y), starting at the center maxX, with at most maxIter iterations.
	 */
	public void doFit(double[] x, double[] y, double maxX, int maxIter) {
		// Both results are cleared first, so a failed fit never keeps the last call's results.
		optimum = null;
		residuals = Double.NaN;
		double[] params = function.setData(x, y, maxX);
		double[] steps = function.estimateSteps(params);
		for (int i = 0; i < steps.length; i++) {
			// A zero step would keep a parameter from moving.
			if (steps[i] == 0) {
				steps[i] = 0.1;
			}
		}
		// Convergence uses a relative and an absolute threshold of 1e-10.
		SimplexOptimizer optimizer = new SimplexOptimizer(1e-10, 1e-10);
		try {
			// Evaluations are capped at twice iterations times parameters, e.g. 100 iterations and
			// 4 parameters allow 800.
			PointValuePair pair = optimizer.optimize(new MaxIter(maxIter), new MaxEval(maxIter * params.length * 2),
					new ObjectiveFunction(function), GoalType.MINIMIZE, new InitialGuess(params),
					new NelderMeadSimplex(steps));
			optimum = pair.getPoint();
			// The residuals are the objective value, the sum of squared residuals.
			residuals = pair.getValue();
		} catch (MathIllegalStateException e) {
			// No convergence within the iterations: the fit stays inactive.
		}
	}

	public boolean isActive() {
		return optimum != null;
	}

	/**
	 * Sum of squared residuals of the fit (NaN when inactive).
	 */
	public double getResiduals() {
		return residuals;
	}

	public PeakPoint[] getPeakPoints() {
		// An inactive fit gives an empty array, never null.
		return optimum != null ? function.getPeakPoints(optimum) : new PeakPoint[0];
	}

	/**
	 * Values of the fitted model at each position of the profile.
	 */
	public double[] getValuesPeaks() {
		return function.getValues(optimum);
	}
}
