/*
 * Models a curve as one main Gaussian peak plus two side Gaussian peaks on a constant offset,
 * using a ten-value parameter array. Starting values, search step sizes and search bounds are
 * derived from the x and y ranges and the current parameters, and getValue evaluates the summed
 * curve. getPeakPoints reports the fitted main and side peaks, flagging a side peak active only
 * when it lies inside the bounds.
 */
package com.quatetec.resultJ;

import java.util.ArrayList;

public class MultiPeakFunction extends PeakFunction {

    /**
     * Indices 0 to 3 hold the main amplitude, offset, center and width; these constants place the
     * side amplitudes, centers and widths, with a bounded toward low x and b toward high x.
     */
    protected static final int INTa = 4;
    protected static final int INTb = 5;
    protected static final int Xa = 6;
    protected static final int Xb = 7;
    protected static final int Sa = 8;
    protected static final int Sb = 9;

    @Override
    public double[] estimateSteps(double[] params) {
        // initial step numerical value
        double[] steps = new double[params.length];
        //a, hr, hl
        double step = 0.1 * yRange.getAmplitude();
        steps[INTb] = step;
        steps[INTa] = step;
        steps[0] = step;
        //yo
        steps[1] = step;
        //xc, xcl, xcr
        step = 0.1 * xRange.getAmplitude();
        steps[Xb] = step;
        steps[Xa] = step;
        steps[2] = step;
        //wl, wr, w
        step = 0.4 * params[3];
        steps[Sb] = step;
        steps[Sa] = step;
        steps[3] = step;
        return steps;
    }

    @Override
    public Range[] estimateBounds(double[] params) {
        Range[] ranges = new Range[params.length];

        //a
        ranges[0] = new Range(0.75 * yRange.getAmplitude(),
                1.25 * yRange.getAmplitude());
        //hl, hr
        ranges[INTa] = new Range(0.2 * yRange.getAmplitude(),
                0.75 * yRange.getAmplitude());
        ranges[INTb] = ranges[INTa].duplicate();
        //yo
        ranges[1] = new Range(0.75 * yRange.min, 1.25 * yRange.min);
        //xc
        final double xAmp = xRange.getAmplitude();
        // The main center is confined to the middle half of x, while the side centers get the
        // lowest 40% and highest 40%.
        ranges[2] = new Range(xRange.min + xAmp * 0.25, xRange.min + xAmp * 0.75);
        //xcl
        ranges[Xa] = new Range(xRange.min, xRange.min + xAmp * 0.4);
        //xcr
        ranges[Xb] = new Range(xRange.min + xAmp * 0.6, xRange.max);
        //w
        final double sqrt2ln2 = Math.sqrt(2.0 * Math.log(2.0));
        // Widths are scaled by the Gaussian half-width factor; for an x amplitude of 100, the main
        // width may run from about 0.85 to 8.49.
        ranges[3] = new Range(0.01 * xAmp / sqrt2ln2, 0.1 * xAmp / sqrt2ln2);
        //wl
        ranges[Sa] = new Range(0.01 * xAmp / sqrt2ln2, 0.15 * xAmp / sqrt2ln2);
        //wr
        ranges[Sb] = ranges[Sa].duplicate();
        return ranges;
    }

    @Override
    public double[] estimateParameters(double maxX) {
        //Initialize empty parameter values vector
        final double[] params = new double[10];
        // Estimate offset
        params[1] = yRange.min;
        final double xAmp = xRange.getAmplitude();
        final double yAmp = yRange.getAmplitude();
        //Estimate widths w,wl,wr
        params[3] = xAmp / 10;
        // Side widths start at half the main width.
        params[Sa] = params[Sb] = xAmp / 20;
        //estimate x center
        if (Double.isNaN(maxX)) {
            params[2] = xRange.min + xAmp / 2;
        } else {
            params[2] = maxX;
        }
        // With no maxX, an x range starting at 0 and an amplitude of 100, the centers start at 50,
        // 30 and 70, inside their bounds [25,75], [0,40] and [60,100].
        params[Xa] = params[2] - 0.20 * xAmp;
        params[Xb] = params[2] + 0.20 * xAmp;
        // Estimate A
        params[0] = yAmp;
        params[INTa] = params[INTb] = 0.20 * yAmp;
        return params;
    }

    @Override
    public PeakPoint[] getPeakPoints(double[] params) {
        ArrayList<PeakPoint> pointList = new ArrayList<>();
        // Fewer than ten values cannot hold the side peaks, so the superclass handles them.
        if (params.length > 9) {
            final double rsquared = getRsquared(params);
            final Range[] bounds = getBounds();
            pointList.add(new PeakPoint(params[2], params[0], params[3], params[1], rsquared));
            PeakPoint lPt = new PeakPoint(params[Xa], params[INTa], params[Sa], params[1], rsquared);
            // A side peak that has drifted outside any one of its three bounds is kept but marked
            // inactive.
            lPt.setActive(bounds[Xa].contains(params[Xa])
                    && bounds[INTa].contains(params[INTa])
                    && bounds[Sa].contains(params[Sa]));
            pointList.add(lPt);
            PeakPoint rPt = new PeakPoint(params[Xb], params[INTb], params[Sb], params[1], rsquared);
            rPt.setActive(bounds[Xb].contains(params[Xb])
                    && bounds[INTb].contains(params[INTb])
                    && bounds[Sb].contains(params[Sb]));
            pointList.add(rPt);
            return pointList.toArray(new PeakPoint[0]);
        } else {
            return super.getPeakPoints(params);
        }
    }

    @Override
    public double getValue(double[] params, double x) {
        if (params == null || params.length <= Sb) {
            return Double.NaN;
        }
        final double v0 = 0.5 * sqr((x - params[2]) / params[3]);
        final double vl = 0.5 * sqr((x - params[Xa]) / params[Sa]);
        final double vr = 0.5 * sqr((x - params[Xb]) / params[Sb]);
        // Each term is amplitude times exp(-0.5((x-center)/width)^2), and the offset is added
        // once.
        return params[0] * Math.exp(-v0) + params[INTa] * Math.exp(-vl) + params[INTb] * Math.exp(-vr) + params[1];
    }

}
