package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

/**
 * A Roi made of several separate parts. As a PolygonRoi it holds the vertices of all parts in
 * turn, so its bounds cover every part; the parts themselves are kept apart.
 */
public class MultiRoi extends PolygonRoi {

	private final Roi[] rois;
	private static final long serialVersionUID = 1L;

	public MultiRoi(Roi[] rois) {
		// Parts must be non-null Rois; an empty array gives a polygon with no vertices.
		super(getOutline(rois), Roi.POLYGON);
		this.rois = rois;
	}

	private static FloatPolygon getOutline(Roi[] rois) {
		FloatPolygon outline = new FloatPolygon();
		for (Roi roi : rois) {
			FloatPolygon p = roi.getFloatPolygon();
			for (int i = 0; i < p.npoints; i++) {
				outline.addPoint(p.xpoints[i], p.ypoints[i]);
			}
		}
		return outline;
	}

	/**
	 * The parts themselves, not a copy: a part replaced in the array is replaced in this Roi.
	 */
	public Roi[] getRois() {
		return rois;
	}

	public DoublePolygon[] getPolygons() {
		// One polygon per part, in the order of the parts.
		DoublePolygon[] polygons = new DoublePolygon[rois.length];
		for (int i = 0; i < rois.length; i++) {
			polygons[i] = new DoublePolygon(rois[i]);
		}
		return polygons;
	}
}
