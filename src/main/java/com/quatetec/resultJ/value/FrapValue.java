package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Fluorescence recovery after photobleaching, computed from the bleached-region intensities, the
 * reference-region intensities and the times (null when there is no time column).
 */
public class FrapValue extends AbstractValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public FrapValue(double[] bleached, double[] reference, double[] time) {
        throw new UnsupportedOperationException("gap: FrapValue.FrapValue");
    }
}
