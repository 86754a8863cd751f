/*
 * Holds trajectory-correction settings read from a Property: an active switch, a frame delta, a
 * distance with its Raw counterpart, and per-criterion switches. The owner may overwrite active
 * after construction and must call setCalibration to fill distanceRaw, which stays 0 until then.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

public class TrajectoryCorrectionParameters implements Serializable {

    public boolean active;
    public final int delta;
    public final double distance;
    public double distanceRaw;
    public final boolean angle;
    public final boolean acceleration;
    public final boolean area;
    public final boolean dist;
    public final boolean intensity;
    public final boolean overlap;

    public TrajectoryCorrectionParameters(Property p) {
        active = p.getB("TIME_CORRECTION", false);
        delta = p.getI("TIME_CORRECTION_DELTA", 2);
        distance = p.getD("TIME_CORRECTION_DISTANCE", Double.NaN);
        angle = p.getB("TIME_CORRECTION_ANGLE", true);
        acceleration = p.getB("TIME_CORRECTION_ACCELERATION", true);
        dist = p.getB("TIME_CORRECTION_DIST", true);
        area = p.getB("TIME_CORRECTION_AREA", true);
        intensity = p.getB("TIME_CORRECTION_INTENSITY", true);
        overlap = p.getB("TIME_CORRECTION_OVERLAP", false);
    }

    /**
     * A null calibration is replaced by a new ImCalibration, and only distanceRaw depends on it.
     */
    public final void setCalibration(ImCalibration c) {
        if (c == null) {
            c = new ImCalibration();
        }
        distanceRaw = c.getRawDistance(distance);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    private static final long serialVersionUID = 1L;
}
