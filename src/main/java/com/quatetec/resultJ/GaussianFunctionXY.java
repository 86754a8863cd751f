/*
 * Lets the Gaussian have separate widths along x and y by adding a second sigma at index 5, which
 * starts, steps and is bounded exactly like the first. The fitted pair goes to setSigma, so fwhm
 * follows the wider axis.
 */
package com.quatetec.resultJ;

import java.util.Arrays;

public class GaussianFunctionXY extends GaussianFunction {
    protected static final int S1 = 4; // s for x
    protected static final int S2 = 5; // s for y

    @Override
    public double[] estimateParameters(FloatPoint seed) {
        // a, b, x0, y0, s1, s2
        double[] parameters = Arrays.copyOf(super.estimateParameters(seed), S2 + 1);
        parameters[S2] = parameters[S1];
        return parameters;
    }

    @Override
    public double[] estimateSteps(double[] initialGuess) {
        double[] steps = super.estimateSteps(initialGuess);
        steps[S2] = steps[S1];
        return steps;
    }

    @Override
    public double[][] estimateBounds(double[] initialGuess) {
        double[][] bounds = super.estimateBounds(initialGuess);
        bounds[0][S2] = bounds[0][S1];
        bounds[1][S2] = bounds[1][S1];
        return bounds;
    }

    @Override
    public double getValue(double[] values, double x, double y) {
        // There is no rotation term, so the ellipse axes stay aligned with the image axes.
        double e = sqr(x - values[XC])
                / (2 * sqr(values[S1]))
                + sqr(y - values[YC])
                / (2 * sqr(values[S2]));
        return values[INT] * Math.exp(-e) + values[BGR];
    }

    @Override
    public GaussianPoint getGaussianPoint(double[] optimum) {
        GaussianPoint gp = super.getGaussianPoint(optimum);
        if (optimum.length == 0) {
            return gp;
        }
        // Overrides the single sigma that the superclass set from S1.
        gp.setSigma(optimum[S1], optimum[S2]);
        return gp;
    }
}
