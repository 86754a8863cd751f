/*
 * Holds a lower and an upper bound in two final public fields, set once by the constructor.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Bounds offered by a tolerance slider.
 */
public class SliderRange implements Serializable {

    public final double min;
    public final double max;

    private static final long serialVersionUID = 1L;

    public SliderRange(double min, double max) {
        this.min = min;
        this.max = max;
    }
}
