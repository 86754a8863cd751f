package com.quatetec.resultJ.value;

import ij.measure.CurveFitter;

import java.io.Serializable;

/**
 * Fluorescence recovery after photobleaching, computed from the bleached-region intensities, the
 * reference-region intensities and the times (null when there is no time column).
 *
 * The bleached intensities are divided by the reference ones, which corrects the bleaching due to
 * the acquisition, and normalised by their mean before the bleach (the lowest point). The recovery
 * after it is fitted with y = a*(1-exp(-b*t)) + c: the value is the mobile fraction, the part of
 * the bleached fluorescence that comes back; the half time of the recovery is ln(2)/b.
 */
public class FrapValue extends AbstractValue implements Serializable {

    public static final String[] LABELS = {"mobile", "immobile", "halftime", "bleach"};

    private final double mobile;
    private final double halftime;
    private final double bleach;

    private static final long serialVersionUID = 1L;

    public FrapValue(double[] bleached, double[] reference, double[] time) {
        // Arrays of unequal length are cut to the shortest; time counts only when it is not null.
        int n = Math.min(bleached.length, reference.length);
        n = time != null ? Math.min(n, time.length) : n;
        double[] ratio = new double[n];
        int b = 0;
        for (int i = 0; i < n; i++) {
            ratio[i] = bleached[i] / reference[i];
            // b ends at the lowest ratio, taken as the bleach frame; the strict < keeps the
            // earliest on ties.
            b = ratio[i] < ratio[b] ? i : b;
        }
        double pre = 0;
        for (int i = 0; i < b; i++) {
            pre += ratio[i] / b;
        }
        // With no frame before the bleach, the first ratio is the pre-bleach level; it is NaN when
        // empty.
        pre = b > 0 ? pre : n > 0 ? ratio[0] : Double.NaN;
        double[] x = new double[n - b];
        double[] y = new double[n - b];
        for (int i = b; i < n; i++) {
            // The bleach frame becomes t = 0; without times, the frame offset is used.
            x[i - b] = time != null ? time[i] - time[b] : i - b;
            y[i - b] = ratio[i] / pre;
        }
        bleach = n > 0 ? y[0] : Double.NaN;
        // The fit has three parameters, so it needs three points from the bleach on.
        if (x.length >= 3) {
            CurveFitter fitter = new CurveFitter(x, y);
            fitter.doFit(CurveFitter.EXP_RECOVERY);
            double[] p = fitter.getParams();
            // The recovered part over the lost part: a + c = 0.8 and bleach = 0.3 give 0.5 / 0.7 ≈
            // 0.71.
            mobile = (p[0] + p[2] - bleach) / (1 - bleach);
            halftime = Math.log(2) / p[1];
        } else {
            mobile = Double.NaN;
            halftime = Double.NaN;
        }
        set(mobile);
    }

    @Override
    public Object get(String key) {
        switch (key != null ? key : "") {
            case "mobile":
                return mobile;
            case "immobile":
                return 1 - mobile;
            case "halftime":
                return halftime;
            case "bleach":
                return bleach;
            default:
                return super.get(key);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS.clone();
    }
}
