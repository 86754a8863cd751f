package com.quatetec.resultJ;

import ij.process.ImageProcessor;

/**
 * Intensity profile of an image along a polyline, taken over a line width.
 */
public class Profile {
	private double[] profile;
	private DoublePolygon polygon;

	/**
	 * @param ip image
	 * @param line polyline the profile follows
	 * @param width line width, in pixels
	 * @param method statistic taken across the line width
	 * @param resolution resolution of the profile
	 * @param boundary only the pixels inside it are used (all if null)
	 */
	public Profile(ImageProcessor ip, DoublePolygon line, int width, int method, double resolution, DoublePolygon boundary) {
		// interpolate changes the points, so it works on a copy and the caller's line keeps its
		// points.
		polygon = line.duplicate();
		polygon.interpolate(resolution);
		profile = getProfile(ip, polygon, width, method, boundary);
	}

	public double[] getProfile() {
		return profile;
	}

	/**
	 * The points the profile values were taken at.
	 */
	public DoublePolygon getPolygon() {
		return polygon;
	}

	/**
	 * Profile along the polyline: at each point, the statistic (Geometry.getStat method) of the
	 * pixels across the line width that lie inside the boundary (NaN where none does).
	 */
	public static double[] getProfile(ImageProcessor ip, DoublePolygon line, int width, int method, DoublePolygon boundary) {
		// A width below 1 is raised to 1.
		ImageProcessor straight = ImProcessor.straightenLine(line, ip, Math.max(width, 1), boundary);
		// When no straightened image can be made, the profile is empty.
		if (straight == null) {
			return new double[0];
		}
		ImageProcessor mask = straight.getMask();
		int w = straight.getWidth();
		int h = straight.getHeight();
		double[] profile = new double[w];
		for (int x = 0; x < w; x++) {
			double[] values = new double[h];
			int n = 0;
			for (int y = 0; y < h; y++) {
				// Without a mask, every pixel counts. Otherwise only pixels whose mask value is
				// nonzero count.
				if (mask == null || mask.get(x, y) != 0) {
					values[n++] = straight.getPixelValue(x, y);
				}
			}
			// The values are cut to the n filled entries, so unused zeros do not enter the
			// statistic.
			profile[x] = n > 0 ? Geometry.getStat(method, java.util.Arrays.copyOf(values, n)) : Double.NaN;
		}
		return profile;
	}
}
