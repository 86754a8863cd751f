package com.quatetec.resultJ;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;

/**
 * XY series that also carries value maps, drawn as heat maps behind its points; null maps are
 * ignored.
 */
public abstract class XYDensitySeries extends XYSeries implements Map2DContainer {

    private final ArrayList<Map2D> maps = new ArrayList<>();

    private static final long serialVersionUID = 1L;

    public XYDensitySeries(Comparable key) {
        super(key);
    }

    public XYDensitySeries(Comparable key, boolean autoSort) {
        super(key, autoSort);
    }

    public XYDensitySeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
    }

    public void addMap2D(Map2D map) {
        if (map != null) {
            maps.add(map);
        }
    }

    @Override
    public Map2D[] getMap2D() {
        // A new array on each call, so callers cannot change the list through it; empty, never
        // null, when no map was added.
        return maps.toArray(new Map2D[0]);
    }
}
