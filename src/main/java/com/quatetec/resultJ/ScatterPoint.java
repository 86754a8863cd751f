package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A point of a scatter drawn with a shape centred on (x, y). With a paint the shape is filled
 * with it; without, its outline is drawn with the current paint.
 */
public class ScatterPoint {
	/**
	 * Not final: swapCoord and adjustX change the position after construction.
	 */
	private double x;
	private double y;
	private final Shape shape;
	private final Paint paint;

	public ScatterPoint(double x, double y, Shape shape) {
		this(x, y, shape, null);
	}

	public ScatterPoint(double x, double y, Shape shape, Paint paint) {
		this.x = x;
		this.y = y;
		this.shape = shape;
		this.paint = paint;
	}

	public void swapCoord() {
		double t = x;
		x = y;
		y = t;
	}

	public void draw(Graphics2D g2) {
		draw(g2, new Point2D.Double(0, 0));
	}

	/**
	 * Draws the point moved by translate.
	 */
	public void draw(Graphics2D g2, Point2D.Double translate) {
		// The shape is expected to be centred on its own origin, which is placed at (x, y) plus
		// translate.
		Shape s = AffineTransform.getTranslateInstance(x + translate.x, y + translate.y).createTransformedShape(shape);
		if (paint != null) {
			// The paint is restored, so later drawing is unaffected. Outlines use the paint and
			// stroke already set.
			Paint old = g2.getPaint();
			g2.setPaint(paint);
			g2.fill(s);
			g2.setPaint(old);
		} else {
			g2.draw(s);
		}
	}

	/**
	 * Sorts the array in place. Double.compare puts NaN coordinates last.
	 */
	public static void sortX(ScatterPoint[] points) {
		Arrays.sort(points, new Comparator<ScatterPoint>() {
			@Override
			public int compare(ScatterPoint p1, ScatterPoint p2) {
				return Double.compare(p1.x, p2.x);
			}
		});
	}

	/**
	 * Spreads the points across x (beeswarm): taken in order of y, each point goes to the x
	 * offset nearest 0 (0, +d, -d, +2d, ...) where its shape overlaps no point already placed,
	 * d being the shape width. Offsets stay within half the width given.
	 */
	public static void adjustX(ScatterPoint[] points, double width) {
		// The copy keeps the caller's array order. The points themselves are shared, so the new x
		// values reach the caller.
		ScatterPoint[] sorted = Arrays.copyOf(points, points.length);
		Arrays.sort(sorted, new Comparator<ScatterPoint>() {
			@Override
			public int compare(ScatterPoint p1, ScatterPoint p2) {
				return Double.compare(p1.y, p2.y);
			}
		});
		for (int i = 0; i < sorted.length; i++) {
			ScatterPoint p = sorted[i];
			Rectangle2D bounds = p.shape.getBounds2D();
			// A zero-width shape steps by 1, so the search still moves outward.
			double d = bounds.getWidth() > 0 ? bounds.getWidth() : 1;
			double h = bounds.getHeight();
			// The largest centre offset that keeps the shape inside the width. For example, width
			// 20 and d 6 give 7.
			double max = Math.max(0, width / 2 - d / 2);
			double offset = 0;
			for (int k = 0; ; k++) {
				// k = 0, 1, 2, 3, 4 gives 0, +d, -d, +2d, -2d.
				offset = (k % 2 == 1 ? 1 : -1) * ((k + 1) / 2) * d;
				// With no free slot inside the limit, the point is clamped to the edge and may
				// overlap others.
				if (Math.abs(offset) > max) {
					offset = Math.max(-max, Math.min(max, offset));
					break;
				}
				boolean free = true;
				// Only points already placed, and closer than the shape height in y, can collide.
				// Sorting by y lets the scan stop at the first one farther away.
				for (int j = i - 1; j >= 0 && p.y - sorted[j].y < h; j--) {
					if (Math.abs(sorted[j].x - offset) < d) {
						free = false;
						break;
					}
				}
				if (free) {
					break;
				}
			}
			// The original x is discarded, and the result is an offset around 0.
			p.x = offset;
		}
	}
}
