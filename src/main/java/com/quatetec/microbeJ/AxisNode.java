package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;

import ij.gui.PointRoi;
import ij.gui.Roi;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A point where skeleton bones meet. It holds the bones joined there; a junction joins more than
 * one.
 */
public class AxisNode extends ArrayList<Bone> {

	public double x, y;

	private static final long serialVersionUID = 1L;

	/**
	 * Number of active bones joined here.
	 */
	public int count() {
		int count = 0;
		for (Bone bone : this) {
			if (bone != null && bone.isActive()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Places the node at the mean of the bone ends that meet here: for each bone, the end nearest
	 * to an end of another bone (a lone bone gives its first point).
	 */
	public void setCoord() {
		double sx = 0, sy = 0;
		int n = 0;
		for (Bone bone : this) {
			if (bone == null || bone.npoints == 0) {
				continue;
			}
			FloatPoint first = bone.getFirst(), last = bone.getLast();
			// Both distances start at the maximum, so a bone with no other bone here keeps them
			// equal and the tie below picks its first point.
			double dFirst = Double.MAX_VALUE, dLast = Double.MAX_VALUE;
			for (Bone other : this) {
				if (other != null && other != bone && other.npoints > 0) {
					for (FloatPoint end : new FloatPoint[] { other.getFirst(), other.getLast() }) {
						dFirst = Math.min(dFirst, first.getDist(end));
						dLast = Math.min(dLast, last.getDist(end));
					}
				}
			}
			// Ties go to the first point; only a strictly nearer last point is used.
			FloatPoint end = dLast < dFirst ? last : first;
			sx += end.x;
			sy += end.y;
			n++;
		}
		// With no bone holding points, x and y keep their previous values.
		if (n > 0) {
			x = sx / n;
			y = sy / n;
		}
	}

	/**
	 * A point at the node, on the 0-based image position given.
	 */
	public Roi getRoi(int position, Color color) {
		PointRoi roi = new PointRoi(x, y);
		roi.setStrokeColor(color);
		// ImageJ positions are 1-based, so the 0-based position is shifted by one.
		roi.setPosition(position + 1);
		return roi;
	}
}
