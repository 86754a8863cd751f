/*
 * Histogram dataset that also collects polygons in the order they are added.
 */
package com.quatetec.resultJ;

import java.util.ArrayList;

/**
 * Histogram dataset that also carries polygons drawn over the bars.
 */
public class PolygonHistogramDataset extends HistoDataset implements PolygonContainer {
	private final ArrayList<DoublePolygon> polygons = new ArrayList<>();

	private static final long serialVersionUID = 1L;

	public void addPolygon(DoublePolygon polygon) {
		// Null polygons are skipped, so the returned array holds no null entries.
		if (polygon != null) {
			polygons.add(polygon);
		}
	}

	@Override
	public DoublePolygon[] getPolygons() {
		return polygons.toArray(new DoublePolygon[0]);
	}
}
