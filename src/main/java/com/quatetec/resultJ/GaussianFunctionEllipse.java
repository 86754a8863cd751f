/*
 * Replaces the round model with a rotated elliptical Gaussian a·exp(−(c1·dx² + 2·c2·dx·dy +
 * c3·dy²)) + b, whose three quadratic coefficients take slots 4 to 6 of the parameter vector. The
 * inherited setProcessor, value and getRsquared drive the fit through the overridden estimate
 * methods and getValue. getGaussianPoint then converts the fitted coefficients into axis lengths
 * and a rotation angle.
 */
package com.quatetec.resultJ;

import java.util.Arrays;

public class GaussianFunctionEllipse extends GaussianFunction {
    protected static final int S1 = 4; // ellipse coefficient c1
    protected static final int S2 = 5; // ellipse coefficient c2
    protected static final int S3 = 6; // ellipse coefficient c3

    @Override
    public double[] estimateParameters(FloatPoint seed) {
        // a, b, x0, y0, c1, c2, c3
        double[] parameters = Arrays.copyOf(super.estimateParameters(seed), S3 + 1);
        parameters[S1] = 0.9;
        parameters[S2] = 0.9;
        parameters[S3] = 0.9;
        return parameters;
    }

    @Override
    public double[] estimateSteps(double[] initialGuess) {
        double[] s = super.estimateSteps(initialGuess);
        s[S1] = initialGuess[S1] * 0.2;
        s[S2] = initialGuess[S2] * 0.2;
        s[S3] = initialGuess[S3] != 0 ? initialGuess[S3] * 0.2 : 0.1;
        return s;
    }

    @Override
    public double[][] estimateBounds(double[] initialGuess) {
        double[][] b = super.estimateBounds(initialGuess);
        // All three coefficients take the sigma bounds, so c2 must be at least 0 for fitBounds to
        // pass.
        b[0][S2] = b[0][S3] = b[0][S1];
        b[1][S2] = b[1][S3] = b[1][S1];
        return b;
    }

    @Override
    public double getValue(double[] values, double x, double y) {
        double e = values[S1] * sqr(x - values[XC])
                + values[S3] * sqr(y - values[YC])
                + 2 * values[S2] * (x - values[XC]) * (y - values[YC]);
        return values[INT] * Math.exp(-e) + values[BGR];
    }

    @Override
    public GaussianPoint getGaussianPoint(double[] optimum) {
        GaussianPoint gp = super.getGaussianPoint(optimum);
        if (optimum.length == 0) {
            return gp;
        }
        double[] parms = ellipseParmConversion(optimum[S1], optimum[S2], optimum[S3]);
        // setSigma overwrites the sigma the superclass took from c1 and recomputes fwhm from the
        // larger axis.
        gp.setSigma(parms[1], parms[2]);
        gp.theta = parms[0];
        return gp;
    }

    public static double[] ellipseParmConversion(double c1, double c2, double c3) {
        /* Calculate ellipse a, b, and theta (rotation) parameters from c1, c2, c3. */
        double[] parms = new double[3]; // {theta, a, b}
        // c2 must be non-zero for val to be finite.
        double val = (c1 - c3) / c2;
        // With c1 == c3, val is 0 and theta = atan(1), 45 degrees.
        parms[0] = Math.atan((-val + Math.sqrt(sqr(val) + 4)) / 2);
        double coSq = sqr(Math.cos(parms[0]));
        double siSq = sqr(Math.sin(parms[0]));
        double co = Math.cos(parms[0]);
        double si = Math.sin(parms[0]);
        // Example with c1 = c3 = 0.9 and c2 = 0.45: theta = π/4 and cos² = sin² = sin·cos = 0.5,
        // so a = 1/√1.35 ≈ 0.861 and b = 1/√0.45 ≈ 1.491.
        parms[1] = 1 / Math.sqrt(c1 * coSq + 2 * c2 * si * co + c3 * siSq);
        parms[2] = 1 / Math.sqrt(c1 * siSq - 2 * c2 * si * co + c3 * coSq);
        return parms;
    }
}
