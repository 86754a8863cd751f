package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImProcessor;

import ij.process.ByteProcessor;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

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
	/** Junction of the skeleton at each end, -1 for a free end. */
	private final transient int[] node = { -1, -1 };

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

	/**
	 * The whole skeleton as one bone, traced from its first tail (or from any pixel of a closed
	 * line) to the other end.
	 */
	public static Bone getBone(ByteProcessor skeleton, int minLength, ArrayList<Point> tails) {
		Bone bone = new Bone();
		// Without tails the trace starts at the first set pixel in row order; an empty skeleton
		// gives a bone with no points.
		Point start = !tails.isEmpty() ? tails.get(0) : getFirstPixel(skeleton);
		if (start != null) {
			boolean[] done = new boolean[skeleton.getWidth() * skeleton.getHeight()];
			// A null junction map makes the trace ignore junctions and follow the line through
			// them.
			bone.trace(skeleton, start, done, null);
		}
		// Treated as one unbranched line: each end counts only this bone.
		bone.nodeCount[0] = 1;
		bone.nodeCount[1] = 1;
		return bone;
	}

	/**
	 * The branches of a skeleton, cut at its junctions (pixels with more than two neighbours):
	 * each runs from a tail or a junction to a tail or a junction. A branch with a free end that is
	 * shorter than minLength pixels is a spur, left inactive.
	 */
	public static Bone[] getBones(ByteProcessor skeleton, int minLength, ArrayList<Point> tails) {
		int w = skeleton.getWidth();
		int h = skeleton.getHeight();
		int[] junction = new int[w * h];
		int nJunction = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Junction labels start at 1; 0 in the map means no junction.
				if (skeleton.get(x, y) != 0 && junction[y * w + x] == 0 && ImProcessor.getPixelAroundCount(skeleton, x, y) > 2) {
					// A junction is the cluster of touching branch pixels
					nJunction++;
					ArrayList<Point> stack = new ArrayList<Point>();
					stack.add(new Point(x, y));
					junction[y * w + x] = nJunction;
					// Pixels are labelled before they are pushed, so each is visited once and
					// touching junction pixels share one label.
					while (!stack.isEmpty()) {
						Point p = stack.remove(stack.size() - 1);
						for (Point q : getNeighbours(skeleton, p.x, p.y, null)) {
							if (junction[q.y * w + q.x] == 0 && ImProcessor.getPixelAroundCount(skeleton, q.x, q.y) > 2) {
								junction[q.y * w + q.x] = nJunction;
								stack.add(q);
							}
						}
					}
				}
			}
		}
		boolean[] done = new boolean[w * h];
		for (int i = 0; i < done.length; i++) {
			// Junction pixels are marked as taken so that a trace stops beside them rather than
			// running through.
			done[i] = junction[i] != 0;
		}
		ArrayList<Bone> bones = new ArrayList<Bone>();
		// Tails come first, then the free pixels next to each junction. A closed line with neither
		// gives no start and no bone.
		ArrayList<Point> starts = new ArrayList<Point>(tails);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (junction[y * w + x] != 0) {
					starts.addAll(getNeighbours(skeleton, x, y, done));
				}
			}
		}
		for (Point start : starts) {
			// A start already taken by an earlier trace is skipped, so each pixel joins one bone
			// only.
			if (!done[start.y * w + start.x]) {
				Bone bone = new Bone();
				bone.trace(skeleton, start, done, junction);
				bones.add(bone);
			}
		}
		// Indexed by junction label; slot 0 stays unused.
		int[] count = new int[nJunction + 1];
		for (Bone bone : bones) {
			for (int end = 0; end < 2; end++) {
				if (bone.node[end] > 0) {
					count[bone.node[end]]++;
				}
			}
		}
		for (Bone bone : bones) {
			for (int end = 0; end < 2; end++) {
				// A free end counts only its own bone.
				bone.nodeCount[end] = bone.node[end] > 0 ? count[bone.node[end]] : 1;
			}
			// A bone with both ends at junctions stays active, as does the only bone whatever its
			// length.
			if ((bone.node[0] < 0 || bone.node[1] < 0) && bones.size() > 1 && bone.npoints < minLength) {
				bone.active = false;
			}
		}
		return bones.toArray(new Bone[0]);
	}

	/**
	 * The ends of the bones, one node per junction and one per free end, each holding the bones
	 * that end there; the caller places each node (AxisNode.setCoord).
	 */
	public static AxisNode[] getAxisNode(Bone[] bones) {
		LinkedHashMap<Integer, AxisNode> nodes = new LinkedHashMap<Integer, AxisNode>();
		int free = 0;
		for (Bone bone : bones) {
			if (bone != null && bone.npoints > 0) {
				for (int end = 0; end < 2; end++) {
					// Each free end gets its own negative key, so it never shares a node; junction
					// labels are positive and cannot clash.
					Integer key = bone.node[end] > 0 ? bone.node[end] : --free;
					AxisNode node = nodes.get(key);
					if (node == null) {
						node = new AxisNode();
						nodes.put(key, node);
					}
					node.add(bone);
				}
			}
		}
		return nodes.values().toArray(new AxisNode[0]);
	}

	/**
	 * Adds the pixels from the start along the line until a free end, a junction (whose pixel
	 * closes the bone) or a pixel already taken; a junction touching the start opens the bone.
	 */
	private void trace(ByteProcessor skeleton, Point start, boolean[] done, int[] junction) {
		int w = skeleton.getWidth();
		Point j = getJunction(skeleton, start, junction);
		// A junction next to the start is added first, so the bone opens on the junction pixel.
		if (j != null) {
			node[0] = junction[j.y * w + j.x];
			addPoint(j.x, j.y);
		}
		Point current = start;
		while (current != null) {
			done[current.y * w + current.x] = true;
			addPoint(current.x, current.y);
			ArrayList<Point> next = getNeighbours(skeleton, current.x, current.y, done);
			Point previous = current;
			current = null;
			for (Point q : next) {
				// Straight steps first, so a corner is not cut
				if (current == null || q.x == previous.x || q.y == previous.y) {
					current = q;
				}
			}
			// A trace that stopped after a single pixel gets no closing junction.
			if (current == null && npoints > 1) {
				j = getJunction(skeleton, previous, junction);
				// A bone of fewer than three points would close on the junction it opened from;
				// its end is left free instead.
				if (j != null && !(npoints > 0 && node[0] == junction[j.y * w + j.x] && npoints < 3)) {
					node[1] = junction[j.y * w + j.x];
					addPoint(j.x, j.y);
				}
			}
		}
	}

	private static Point getJunction(ByteProcessor skeleton, Point p, int[] junction) {
		if (junction != null) {
			for (Point q : getNeighbours(skeleton, p.x, p.y, null)) {
				if (junction[q.y * skeleton.getWidth() + q.x] != 0) {
					return q;
				}
			}
		}
		return null;
	}

	/**
	 * The skeleton pixels around (x, y), 8-connected, without those already taken.
	 */
	private static ArrayList<Point> getNeighbours(ByteProcessor skeleton, int x, int y, boolean[] done) {
		ArrayList<Point> list = new ArrayList<Point>();
		int w = skeleton.getWidth();
		for (int dy = -1; dy <= 1; dy++) {
			for (int dx = -1; dx <= 1; dx++) {
				int qx = x + dx, qy = y + dy;
				// Pixels outside the image are skipped, so edge pixels have fewer neighbours.
				if ((dx != 0 || dy != 0) && qx >= 0 && qy >= 0 && qx < w && qy < skeleton.getHeight()
						&& skeleton.get(qx, qy) != 0 && (done == null || !done[qy * w + qx])) {
					list.add(new Point(qx, qy));
				}
			}
		}
		return list;
	}

	private static Point getFirstPixel(ByteProcessor skeleton) {
		for (int y = 0; y < skeleton.getHeight(); y++) {
			for (int x = 0; x < skeleton.getWidth(); x++) {
				if (skeleton.get(x, y) != 0) {
					return new Point(x, y);
				}
			}
		}
		return null;
	}
}
