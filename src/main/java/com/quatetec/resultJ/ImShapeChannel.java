package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The straightened channel images of a shape, one per channel, with their size and scale (pixels
 * per unit). The area is centred on the origin.
 */
public class ImShapeChannel implements Serializable {

	public final Dimension dimension;
	public final Scale2D scale;
	private final ImProcessor[] processors;
	/**
	 * Straightened outline the images are warped from.
	 */
	private transient DoublePolygon polygon;

	private static final long serialVersionUID = 1L;

	public ImShapeChannel(ImProcessor[] processors) {
		this.processors = processors;
		// Largest width and height among the images; 0 by 0 when none is set.
		dimension = new Dimension(0, 0);
		Scale2D s = null;
		for (ImProcessor p : processors) {
			ImageProcessor ip = p != null ? p.getProcessor() : null;
			if (ip != null) {
				dimension.width = Math.max(dimension.width, ip.getWidth());
				dimension.height = Math.max(dimension.height, ip.getHeight());
				// The scale of the first image present is used for all; 1 pixel per unit if there
				// is none.
				if (s == null) {
					s = p.getScale2D();
				}
			}
		}
		scale = s != null ? s : new Scale2D(1.0, 1.0);
	}

	/**
	 * Number of channel images.
	 */
	public int size() {
		return processors.length;
	}

	/**
	 * The image of the channel, or null.
	 */
	public ImageProcessor getProcessor(int c) {
		// An index out of range gives null rather than an exception.
		return c >= 0 && c < processors.length && processors[c] != null ? processors[c].getProcessor() : null;
	}

	public Scale2D getScale() {
		return scale;
	}

	/**
	 * Area covered by the images, in units, centred on the origin.
	 */
	public Rectangle2D getArea() {
		return getArea(dimension);
	}

	/**
	 * Area covered by an image of the given size, in units, centred on the origin.
	 */
	public Rectangle2D getArea(Dimension d) {
		// Pixels to units: 100 pixels at 20 pixels per unit span 5 units, from -2.5 to 2.5.
		double w = d.width / scale.x;
		double h = d.height / scale.y;
		return new Rectangle2D.Double(-w / 2, -h / 2, w, h);
	}

	public void setPolygon(DoublePolygon polygon) {
		this.polygon = polygon;
	}

	/**
	 * Copy holding copies of the images.
	 */
	public ImShapeChannel duplicate() {
		return getImShapeChannel(0);
	}

	/**
	 * Copy oriented as the shape orientation mode: 1 swaps the sides (vertical flip), 2 swaps the
	 * poles (horizontal flip), 3 does both; any other mode keeps the orientation.
	 */
	public ImShapeChannel getImShapeChannel(int mode) {
		ImProcessor[] copies = new ImProcessor[processors.length];
		for (int i = 0; i < copies.length; i++) {
			ImageProcessor ip = getProcessor(i);
			if (ip != null) {
				ImageProcessor copy = ip.duplicate();
				if (mode == 1 || mode == 3) {
					copy.flipVertical();
				}
				if (mode == 2 || mode == 3) {
					copy.flipHorizontal();
				}
				copies[i] = new ImProcessor(copy);
				// processors[i] is not null here, since getProcessor returned an image for it.
				copies[i].setScale2D(processors[i].getScale2D());
			}
		}
		ImShapeChannel channel = new ImShapeChannel(copies);
		// The copy holds the same outline object, which is not flipped with the images.
		channel.polygon = polygon;
		return channel;
	}

	/**
	 * The images warped from their straightened outline onto the target outline, at the given
	 * size: each pixel takes the value found at the same mean value coordinates (the weights of
	 * the outline points, taken in pairs) in the straightened outline.
	 */
	public ImageProcessor[] getWarpProcessors(DoublePolygon target, Dimension dimension) {
		ImageProcessor[] warps = new ImageProcessor[processors.length];
		// polygon must have been set, or getPolygon throws NullPointerException. The straightened
		// outline needs at least as many points as target, matched by index.
		DoublePolygon to = getPolygon(target, dimension, scale);
		for (int c = 0; c < warps.length; c++) {
			ImageProcessor ip = getProcessor(c);
			if (ip != null) {
				DoublePolygon from = getPolygon(polygon, new Dimension(ip.getWidth(), ip.getHeight()), scale);
				warps[c] = ip.createProcessor(dimension.width, dimension.height);
				for (int y = 0; y < dimension.height; y++) {
					for (int x = 0; x < dimension.width; x++) {
						// Pixel centres: +0.5 going in, -0.5 coming out, since
						// getInterpolatedValue takes whole coordinates as pixel centres.
						double[] p = getWarpPoint(from, to, x + 0.5, y + 0.5);
						warps[c].putPixelValue(x, y, ip.getInterpolatedValue(p[0] - 0.5, p[1] - 0.5));
					}
				}
			}
		}
		return warps;
	}

	/**
	 * The point of from standing where (x, y) stands in to: the points of from weighted by the
	 * mean value coordinates of (x, y) in to.
	 */
	private static double[] getWarpPoint(DoublePolygon from, DoublePolygon to, double x, double y) {
		int n = to.npoints;
		double[] dx = new double[n], dy = new double[n], r = new double[n], t = new double[n];
		for (int i = 0; i < n; i++) {
			dx[i] = to.xpoints[i] - x;
			dy[i] = to.ypoints[i] - y;
			r[i] = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
			// On a vertex the weights would divide by r = 0, so that vertex of from is returned
			// directly.
			if (r[i] < 1e-9) {
				return new double[] { from.xpoints[i], from.ypoints[i] };
			}
		}
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			double cross = dx[i] * dy[j] - dy[i] * dx[j];
			double dot = dx[i] * dx[j] + dy[i] * dy[j];
			// The angle at (x, y) between i and j is near 180 degrees, where the half-angle
			// tangent is unbounded. For example r[i] = 1, r[j] = 3 gives f = 0.25 along the edge.
			if (r[i] * r[j] + dot < 1e-9 * r[i] * r[j]) {
				// on the edge from i to j
				double f = r[i] / (r[i] + r[j]);
				return new double[] { from.xpoints[i] + f * (from.xpoints[j] - from.xpoints[i]),
						from.ypoints[i] + f * (from.ypoints[j] - from.ypoints[i]) };
			}
			// tangent of half the angle seen from (x, y) between the points i and j
			t[i] = cross / (r[i] * r[j] + dot);
		}
		double sum = 0, px = 0, py = 0;
		for (int i = 0; i < n; i++) {
			// Weight of point i: the half-angle tangents of its two edges over its distance.
			double w = (t[(i + n - 1) % n] + t[i]) / r[i];
			sum += w;
			px += w * from.xpoints[i];
			py += w * from.ypoints[i];
		}
		// Normalised, so the weights sum to 1.
		return new double[] { px / sum, py / sum };
	}

	/**
	 * The straight image bent from the straight axis onto the curved axis (both in pixels): each
	 * pixel takes the value at the same distance along and across the straight axis as it stands
	 * from the curved one. The image grows on each side by as much as the curved axis goes past
	 * the straight one, its centre staying in place.
	 */
	public static ImageProcessor getCurvedProcessor(ImageProcessor ip, DoublePolygon straightAxis,
			DoublePolygon curvedAxis) {
		Rectangle2D.Float s = straightAxis.getFloatBounds();
		Rectangle2D.Float c = curvedAxis.getFloatBounds();
		// Padding covers the overhang on the wider side. A straight axis over x 10-50 and a curved
		// one over 5-58 give max(5, 8) = 8. The -0.01 keeps float noise from adding a pixel: 2.004
		// gives 2.
		int padX = (int) Math.ceil(Math.max(0, Math.max(s.x - c.x, c.x + c.width - s.x - s.width) - 0.01));
		int padY = (int) Math.ceil(Math.max(0, Math.max(s.y - c.y, c.y + c.height - s.y - s.height) - 0.01));
		ImageProcessor curved = ip.createProcessor(ip.getWidth() + 2 * padX, ip.getHeight() + 2 * padY);
		// Both axes go on along their end segments, far enough for every pixel to face them.
		double extension = curved.getWidth() + curved.getHeight();
		// Distances along the curved axis are scaled to the straight length, so both ends meet:
		// straight 100 and curved 125 give 0.8.
		double ratio = straightAxis.getLength(true) / curvedAxis.getLength(true);
		DoublePolygon straight = straightAxis.duplicate().extend(extension);
		DoublePolygon bent = curvedAxis.duplicate().extend(extension);
		// The curved axis moves with the padding to stay centred.
		bent.translate(padX, padY);
		double straightLength = straight.getLength(true);
		for (int y = 0; y < curved.getHeight(); y++) {
			for (int x = 0; x < curved.getWidth(); x++) {
				ProjectionPoint p = bent.getProjectionOrthogonal(new FloatPoint(x + 0.5, y + 0.5));
				double[] u = bent.getUnit(p.index, p.index + 1);
				// Signed distance of the pixel across the curved axis, on its nearest segment.
				double across = u[0] * (y + 0.5 - p.y) - u[1] * (x + 0.5 - p.x);
				// p.distance counts from the start of the extension. The extension is taken off,
				// the rest is scaled, and the straight extension is added back, as a fraction of
				// the extended straight length.
				FloatPoint q = straight.getPointRelative((extension + (p.distance - extension) * ratio) / straightLength);
				int j = straight.getProjectionOrthogonal(q).index;
				double[] v = straight.getUnit(j, j + 1);
				// The same offset, turned to the straight segment at q; -0.5 for pixel centres.
				curved.putPixelValue(x, y, ip.getInterpolatedValue(q.x - v[1] * across - 0.5, q.y + v[0] * across - 0.5));
			}
		}
		return curved;
	}

	/**
	 * The polygon (in units, centred on the origin) in pixels of an image of the given size.
	 */
	public static DoublePolygon getPolygon(DoublePolygon polygon, Dimension dimension, Scale2D scale) {
		DoublePolygon p = polygon.duplicate();
		// Scaled first, then moved to the image centre: (1, -0.5) at 20 pixels per unit in a 100 x
		// 40 image gives (70, 10).
		p.scale(scale.x, scale.y);
		p.translate(dimension.width / 2.0, dimension.height / 2.0);
		return p;
	}
}
