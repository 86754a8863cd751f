package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;

import ij.process.ByteProcessor;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One branch of a skeleton, traced pixel by pixel between two ends (tails or junctions). The type
 * is the number of free ends, and the node counts tell how many branches meet at each end.
 */
public class Bone extends DoublePolygon implements Comparable<Bone>, Serializable {

	private int type;
	private final int[] nodeCount;
	private boolean active;
	private boolean truncated;
	private Axis axis;

	private static final long serialVersionUID = 1L;

	public Bone() {
		super(6);
		this.nodeCount = new int[2];
		this.active = true;
	}

	/**
	 * The bone itself: moving its points moves the bone.
	 */
	public DoublePolygon getDoublePolygon() {
		return this;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Number of branches meeting at the start (0) or the end (1), this one included.
	 */
	public int getNodeCount(int end) {
		return nodeCount[end];
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Set when the skeleton was cut by the parent mask.
	 */
	public void setTruncated(boolean truncated) {
		this.truncated = truncated;
	}

	public void setAxis(Axis axis) {
		this.axis = axis;
	}

	/**
	 * Orders by length, so sorting in reverse order puts the longest bone first.
	 */
	@Override
	public int compareTo(Bone bone) {
		return Double.compare(getLength(true), bone.getLength(true));
	}

	public static Bone getBone(ByteProcessor skeleton, int minLength, ArrayList<Point> tails) {
		throw new UnsupportedOperationException("gap: Bone.getBone");
	}

	public static Bone[] getBones(ByteProcessor skeleton, int minLength, ArrayList<Point> tails) {
		throw new UnsupportedOperationException("gap: Bone.getBones");
	}

	public static AxisNode[] getAxisNode(Bone[] bones) {
		throw new UnsupportedOperationException("gap: Bone.getAxisNode");
	}
}
