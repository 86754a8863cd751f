package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A polygon attached to a chart point, placed in the frame of a contour shape: its shape type and
 * its converted points.
 */
public class ShapePolygon implements Serializable {

    public final int type;
    public final FloatObjectPoint[] points;

    private static final long serialVersionUID = 1L;

    public ShapePolygon(int type, FloatObjectPoint[] points) {
        this.type = type;
        // The array is kept as given, not copied.
        this.points = points;
    }
}
