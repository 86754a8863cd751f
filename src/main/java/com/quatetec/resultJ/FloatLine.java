package com.quatetec.resultJ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Line through two points t1 and t2. With the SEGMENT type only the part between the two points
 * is used; otherwise the line is unbounded.
 */
public class FloatLine {

	private static final int LINE = 0;
	private static final int SEGMENT = 1;

	public final FloatPoint t1;
	public final FloatPoint t2;
	private final int type;

	public FloatLine(FloatPoint t1, FloatPoint t2) {
		this(t1, t2, LINE);
	}

	public FloatLine(FloatPoint t1, FloatPoint t2, int type) {
		this.t1 = t1;
		this.t2 = t2;
		this.type = type;
	}

	/**
	 * Returns the crossing with the polygon nearest to t1, or null when there is none.
	 */
	public FloatPoint getIntersection(DoublePolygon polygon) {
		FloatPoint[] points = getIntersections(polygon);
		FloatPoint nearest = null;
		for (FloatPoint p : points) {
			// Nearest is by absolute r, so on an unbounded line a crossing behind t1 can win.
			if (nearest == null || Math.abs(((FloatIntersection) p).r) < Math.abs(((FloatIntersection) nearest).r)) {
				nearest = p;
			}
		}
		return nearest;
	}

	/**
	 * Returns the crossings with the edges of the polygon, ordered along the line from t1 to t2.
	 */
	public FloatPoint[] getIntersections(DoublePolygon polygon) {
		ArrayList<FloatIntersection> list = new ArrayList<FloatIntersection>();
		double dx = t2.x - t1.x;
		double dy = t2.y - t1.y;
		// Shape type 1 is an open line, so the last point is not joined back to the first.
		int edges = polygon.getShapeType() == 1 ? polygon.npoints - 1 : polygon.npoints;
		for (int i = 0; i < edges; i++) {
			int j = (i + 1) % polygon.npoints;
			double x1 = polygon.xpoints[i], y1 = polygon.ypoints[i];
			double ex = polygon.xpoints[j] - x1, ey = polygon.ypoints[j] - y1;
			// Cross product of the two directions; 0 means parallel, and such an edge gives no
			// crossing.
			double d = dx * ey - dy * ex;
			if (d != 0) {
				// r is the position along this line and s the position along the edge.
				double r = ((x1 - t1.x) * ey - (y1 - t1.y) * ex) / d;
				double s = ((x1 - t1.x) * dy - (y1 - t1.y) * dx) / d;
				// s within 0-1 keeps the crossing on the edge; r is bounded only for a segment.
				if (s >= 0 && s <= 1 && (type != SEGMENT || (r >= 0 && r <= 1))) {
					list.add(new FloatIntersection(t1.x + r * dx, t1.y + r * dy, r));
				}
			}
		}
		FloatIntersection[] points = list.toArray(new FloatIntersection[0]);
		// Negative r sorts first, so crossings behind t1 come before it.
		Arrays.sort(points, Comparator.comparingDouble(p -> p.r));
		return points;
	}
}
