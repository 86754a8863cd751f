package com.quatetec.microbeJ;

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

	public void setCoord() {
		throw new UnsupportedOperationException("gap: AxisNode.setCoord");
	}

	/**
	 * A point at the node, on the 0-based image position given.
	 */
	public Roi getRoi(int position, Color color) {
		PointRoi roi = new PointRoi(x, y);
		roi.setStrokeColor(color);
		roi.setPosition(position + 1);
		return roi;
	}
}
