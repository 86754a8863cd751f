/*
 * Density series that also carries a list of polygons, kept in the order they were added.
 */
package com.quatetec.resultJ;

import java.util.ArrayList;

public class XYPolygonSeries extends XYDensitySeries {

    private final ArrayList<DoublePolygon> polygons;

    public XYPolygonSeries(Comparable key) {
        super(key);
        polygons = new ArrayList<>();
    }

    public XYPolygonSeries(Comparable key, boolean autoSort) {
        super(key, autoSort);
        polygons = new ArrayList<>();
    }

    public XYPolygonSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
        polygons = new ArrayList<>();
    }

    /**
     * Each call returns a new array, so callers cannot change the internal list through it.
     */
    public DoublePolygon[] getPolygons() {
        return polygons.toArray(new DoublePolygon[0]);
    }

    /**
     * Null polygons are dropped silently, so getPolygons never yields null entries.
     */
    public void addPolygon(DoublePolygon polygon) {
        if(polygon!=null)
            polygons.add(polygon);
    }


}
