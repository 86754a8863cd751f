/*
 * Fits one round 2D Gaussian plus a constant background to an ImageJ processor, and serves as the
 * cost function for a commons-math optimizer. setProcessor must run first: it stores the image and
 * its size, then derives the initial guess (which also sets mean), the step sizes with zeros
 * replaced, and the bounds. value sums the squared residuals of the getValue model over all
 * pixels. getRsquared, getGaussianPoint and getProcessor turn an optimum into a score, a point or
 * an image. Subclasses extend the parameter array past S.
 */
package com.quatetec.resultJ;

import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import org.apache.commons.math3.analysis.MultivariateFunction;

public class GaussianFunction implements MultivariateFunction {
    protected ImageProcessor ip;
    protected FloatPoint seed;
    private double[] params;
    private double[] steps;
    private double[][] bounds;
    protected int width;
    protected int height;
    protected double mean;
    /**
     * Positions in every parameter vector: amplitude, background, centre x, centre y, sigma.
     */
    protected static final int INT = 0;
    protected static final int BGR = 1;
    protected static final int XC = 2;
    protected static final int YC = 3;
    protected static final int S = 4;

    public void setProcessor(ImageProcessor ip) {
        setProcessor(ip, null);
    }

    public void setProcessor(ImageProcessor ip, FloatPoint seed) {
        this.ip = ip;
        this.seed = seed;
        width = ip.getWidth();
        height = ip.getHeight();
        // estimateSteps and estimateBounds both read the guess, so it has to be computed before
        // them.
        params = estimateParameters(seed);
        steps = checkIfZero(estimateSteps(params), 0.1);
        bounds = estimateBounds(params);
    }

    public double[] getInitalGuess() {
        return params;
    }

    public double[] getSteps() {
        return steps;
    }

    public double[] getLowerBounds() {
        return bounds[0];
    }

    public double[] getUpperBounds() {
        return bounds[1];
    }

    public GaussianPoint getGaussianPoint(double[] optimum) {
        GaussianPoint gp;
        // An empty optimum means there is no fit result; the point then falls back to the initial
        // centre, with no amplitude, offset or sigma set.
        if (optimum.length > 0) {
            gp = new GaussianPoint(optimum[XC], optimum[YC]);
            gp.amplitude = optimum[INT];
            gp.offset = optimum[BGR];
            gp.rSquared = getRsquared(optimum);
            gp.setSigma(optimum[S]);
        } else {
            gp = new GaussianPoint(params[XC], params[YC]);
        }
        return gp;
    }

    public double[] checkIfZero(double[] values, double stepSize) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == 0) {
                values[i] = stepSize;
            }
        }
        return values;
    }

    public double[] estimateSteps(double[] p) {
        double[] s = new double[p.length];
        s[INT] = p[INT] * 0.1;
        s[BGR] = p[BGR] * 0.1;
        s[XC] = 0.1;
        s[YC] = 0.1;
        s[S] = p[S] * 0.2;
        return s;
    }

    public double[][] estimateBounds(double[] p) {
        double[][] b = new double[2][p.length];
        b[0][INT] = 0;
        b[1][INT] = 2 * p[INT];
        b[0][BGR] = -p[BGR] * 0.5;
        b[1][BGR] = p[BGR] + p[INT];
        b[0][XC] = 0;
        b[1][XC] = width + 1;
        b[0][YC] = 0;
        b[1][YC] = height + 1;
        b[0][S] = 0;
        // Sigma is capped where the half width at half maximum, sqrt(2 ln 2)·sigma, equals the
        // image width; for width 10 the cap is about 8.49.
        b[1][S] = width / Math.sqrt(2 * Math.log(2));
        return b;
    }

    public boolean fitBounds(double[] values) {
        for (int i = 0; i < values.length; i++) {
            // Bounds are inclusive, and values must be no longer than the bounds arrays or the
            // indexing throws.
            if (values[i] < bounds[0][i] || values[i] > bounds[1][i]) {
                return false;
            }
        }
        return true;
    }

    public double[] estimateParameters(FloatPoint seed) {
        // a, b, x0, y0, s
        double[] c = new double[S + 1];
        c[S] = 0.9;
        // The background guess is the mean of the border pixels; each corner is added twice, once
        // per loop, and n counts 2·width + 2·height samples.
        double edge = 0;
        int n = 0;
        for (int x = 0; x < width; x++) {
            edge += ip.get(x, 0);
            edge += ip.get(x, height - 1);
            n += 2;
        }
        for (int y = 0; y < height; y++) {
            edge += ip.get(0, y);
            edge += ip.get(width - 1, y);
            n += 2;
        }
        c[BGR] = edge / n;
        double total = 0;
        double xSum = 0;
        double ySum = 0;
        n = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int z = ip.get(x, y);
                total += z;
                // xSum collects value·y and ySum collects value·x, so ySum/total below is the
                // intensity-weighted x centroid in pixel-index units.
                xSum += z * y;
                ySum += z * x;
                n++;
            }
        }
        mean = total / n;
        if (seed != null) {
            c[XC] = seed.x;
            c[YC] = seed.y;
        } else {
            c[XC] = ySum / total;
            c[YC] = xSum / total;
        }
        // The amplitude guess is the pixel under the floored centre minus the background, so it is
        // negative when that pixel is darker than the border.
        c[INT] = ip.get((int) Math.floor(c[XC]), (int) Math.floor(c[YC])) - c[BGR];
        return c;
    }

    public double getRsquared(double[] p) {
        double tss = value(p);
        double ssm = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                ssm += sqr(ip.get(i, j) - mean);
            }
        }
        // R² = 1 − SSE/SST, where value gives the SSE using whatever getValue a subclass defines;
        // for example, SSE 20 against SST 100 gives 0.8.
        return 1 - tss / ssm;
    }

    public double getValue(double[] values, double x, double y) {
        double e = (sqr(x - values[XC]) + sqr(y - values[YC]))
                / (2 * sqr(values[S]));

        return values[INT] * Math.exp(-e) + values[BGR];
    }

    @Override
    public double value(double[] p) {
        double diff = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each pixel is compared with the model at its centre (x + 0.5, y + 0.5).
                double gaussian = getValue(p, x + 0.5, y + 0.5);
                diff += sqr(gaussian - ip.get(x, y));
            }
        }
        return diff;
    }

    public ImageProcessor getProcessor(double[] optimum) {
        return getProcessor(optimum, width, height);
    }

    /**
     * Renders the model at any size into a new 16-bit image, sampling pixel centres as value does;
     * the local ip shadows the field, which stays untouched.
     */
    public ImageProcessor getProcessor(double[] optimum, int width, int height) {
        ImageProcessor ip = new ShortProcessor(width, height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                ip.setf(x, y, (float) getValue(optimum, x + 0.5, y + 0.5));
            }
        }
        return ip;
    }

    public static double sqr(double x) {
        return x * x;
    }
}
