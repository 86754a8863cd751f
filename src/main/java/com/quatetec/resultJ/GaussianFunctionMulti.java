/*
 * Fits two round Gaussians that share one sigma and the background, adding a second amplitude and
 * centre at indices 5 to 7. The guess for the second centre lies a quarter of the image away from
 * the middle, in the direction picked from ImProcessor.getGradient. getGaussianPoint returns
 * whichever fitted peak lies nearer the seed and links the other one as second.
 */
package com.quatetec.resultJ;

import java.util.Arrays;

public class GaussianFunctionMulti extends GaussianFunction {
    protected static final int INT2 = 5;
    protected static final int XC2 = 6;
    protected static final int YC2 = 7;
    private final static double[] ORIENTATION = {-1, 0, 1};

    @Override
    public double[] estimateParameters(FloatPoint seed) {
        // a, b, x0, y0, s, a2, x2, y2
        double[] c = Arrays.copyOf(super.estimateParameters(seed), YC2 + 1);
        int win = ORIENTATION.length;
        double[][] gradient = ImProcessor.getGradient(ip, win);
        int i = (int) Math.round((win - 1) / 2.0);
        // The middle cell is zeroed before Geometry.maxIndex chooses the cell whose indices select
        // the offset.
        gradient[i][i] = 0;
        Pair indices = Geometry.maxIndex(gradient);
        // Indices 0, 1 and 2 map to −1, 0 and +1 quarter widths; for width 20 and index 2, x2 = 10
        // + 5 = 15.
        c[XC2] = width / 2.0 + ORIENTATION[indices.a] * width / 4.0;
        c[YC2] = height / 2.0 + ORIENTATION[indices.b] * height / 4.0;
        c[INT2] = c[INT] * 0.7;
        return c;
    }

    @Override
    public GaussianPoint getGaussianPoint(double[] optimum) {
        GaussianPoint gp1 = super.getGaussianPoint(optimum);
        if (optimum.length == 0) {
            return gp1;
        }
        GaussianPoint gp2 = new GaussianPoint(optimum[XC2], optimum[YC2]);
        gp2.amplitude = optimum[INT2];
        gp2.offset = optimum[BGR];
        gp2.sigmaX = optimum[S];
        gp2.sigmaY = optimum[S];
        gp2.rSquared = gp1.rSquared;
        gp2.fwhm = Math.max(2 * Math.sqrt(2 * Math.log(2)) * gp2.sigmaX,
                2 * Math.sqrt(2 * Math.log(2)) * gp2.sigmaY);
        // Needs the seed given to setProcessor, because a null seed makes this dereference throw.
        // On equal distances gp2 becomes the primary point.
        if (seed.getDist(gp1) < seed.getDist(gp2)) {
            gp1.second = gp2;
            return gp1;
        } else {
            gp2.second = gp1;
            return gp2;
        }
    }

    @Override
    public double[] estimateSteps(double[] initialGuess) {
        double[] steps = super.estimateSteps(initialGuess);
        steps[INT2] = steps[INT];
        steps[XC2] = steps[XC];
        steps[YC2] = steps[YC];
        return steps;
    }

    @Override
    public double[][] estimateBounds(double[] initialGuess) {
        double[][] bounds = super.estimateBounds(initialGuess);
        bounds[0][INT2] = 0;
        bounds[1][INT2] = bounds[1][INT];
        // The second centre may range one unit beyond the first centre's range on each side.
        bounds[0][XC2] = -1;
        bounds[1][XC2] = width + 2;
        bounds[0][YC2] = -1;
        bounds[1][YC2] = height + 2;
        return bounds;
    }

    @Override
    public double getValue(double[] values, double x, double y) {
        // a, b, x0, y0, s, a2, x2, y2
        double e1 = sqr(x - values[XC]) / (2 * sqr(values[S]))
                + sqr(y - values[YC]) / (2 * sqr(values[S]));

        double a = values[INT] * Math.exp(-e1);

        double e2 = sqr(x - values[XC2]) / (2 * sqr(values[S]))
                + sqr(y - values[YC2]) / (2 * sqr(values[S]));

        double a2 = values[INT2] * Math.exp(-e2);

        return a + a2 + values[BGR];
    }
}
