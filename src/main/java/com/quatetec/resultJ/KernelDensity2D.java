/*
 * Builds a density map on an n-by-n grid from the points of a set of shapes, and exposes it
 * through Map2D so callers can read cells, the value range and the covered area. The constructor
 * gathers every point to find the x and y extents and estimates a bandwidth per axis with getH,
 * which the parameters may override. It then widens both ranges by three bandwidths and fills z,
 * either with getKDE2D, which adds up Gaussian kernels shape by shape, or with getKDE1DY, which
 * bins the points by x and estimates a density of y in each bin. The map may be normalized, and
 * its value range and a contrast scale range are stored; getValue reads the nearest cell through
 * getIndex.
 */
package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class KernelDensity2D implements Map2D {

	/**
	 * Number of grid pixel in each dimension
	 */
	private final int n;
	/**
	 * Density values indexed as [x index][y index], which is how getValue reads them.
	 */
	private final double[][] z;
	private final Range zRange;
	/**
	 * After construction these hold the data extent widened by three bandwidths on each side, and
	 * getIndex maps coordinates against them.
	 */
	private final Range xRange;
	private final Range yRange;

	private final FloatPoint ph;
	/**
	 * Covers the widened ranges; translate moves only this rectangle, so getValue still uses
	 * xRange and yRange.
	 */
	private final Rectangle2D area;

	public KernelDensity2D(FloatShape[] values, DensityParameters param) {
		if (param.resolution <= 0) throw new RuntimeException("must have a positive number of grid points");
		n = param.resolution;

		xRange = new Range();
		yRange = new Range();
		// All points of all shapes, flattened into one list for the bandwidth estimate and the
		// binned path.
		ArrayList<FloatPoint> samples = new ArrayList();
		for (FloatShape shape : values) {
			for (FloatPoint point : shape.getShapePoints()) {
				xRange.update(point.x);
				yRange.update(point.y);
				samples.add(point);
			}
		}
		double W = xRange.getAmplitude();
		double H = yRange.getAmplitude();
		// maxIsOne is false, so no cap applies; each axis gets its reference bandwidth divided by
		// four.
		ph = KernelDensity2D.getH(samples.toArray(new FloatPoint[0]), false); // the bandwidth on x and y axes
		boolean hasWidth = false;
		// Overrides are applied per axis, and only for components that are neither NaN nor zero;
		// for example, a bandWidth of (0, 2) keeps the estimated x value and sets y to 2.
		if (param.bandWidth != null) {
			if (!Float.isNaN(param.bandWidth.x) && param.bandWidth.x != 0) {
				ph.x = param.bandWidth.x;
				hasWidth = true;
			}
			if (!Float.isNaN(param.bandWidth.y) && param.bandWidth.y != 0) {
				ph.y = param.bandWidth.y;
				hasWidth = true;
			}
		}
		// Points that all coincide have no spread on either axis; they are drawn with a bandwidth
		// of one unit, so the grid and the kernels never have zero width.
		if (!hasWidth && ph.x == 0 && ph.y == 0) {
			ph.x = ph.y = 1;
		}
		// Without overrides, uniform uses the larger bandwidth on both axes, so (0.5, 2) becomes
		// (2, 2).
		if (param.uniform && !hasWidth) {
			double h = Math.max(ph.x, ph.y);
			ph.x = ph.y = (float) h;
		} else {
			// fix h
			if (W == 0) {
				xRange.setAmplitude(H);
				ph.x = ph.y;
			} else if (H == 0) {
				yRange.setAmplitude(W);
				ph.y = ph.x;
			}
		}

		// Add the offset for full support of the Gaussian bell
		xRange.min -= 3 * ph.x;
		xRange.max += 3 * ph.x;
		yRange.min -= 3 * ph.y;
		yRange.max += 3 * ph.y;

		if (!param.normalizeX) {
			z = getKDE2D(values, n, xRange, yRange, ph);
		} else {
			// Uses param.normalizeXBin bins along x and interpolation mode 1 for the resize to n
			// by n.
			z = KernelDensity2D.getKDE1DY(samples.toArray(new FloatPoint[0]), n, xRange, yRange, ph, param.normalizeXBin, 1);
		}
		if (param.normalize) {
			Geometry.normalize(z);
		}
		zRange = Geometry.range(z);
		// The scale range from ImProcessor's contrast enhancement is attached to zRange.
		Range scaleRange = ImProcessor.getEnhanceContrastRange(z, 0.35);
		zRange.setScaleRange(scaleRange);
		area = new Rectangle2D.Double(xRange.min, yRange.min, xRange.max - xRange.min, yRange.max - yRange.min);
	}

	/**
	 * Sorts the samples into bin columns by x, estimates a one-dimensional density of their y
	 * values in each column with bandwidth ph.y, normalizes each column, and resizes the bin-by-n
	 * result to n by n.
	 */
	public static double[][] getKDE1DY(FloatPoint[] samples, int n, Range x, Range y, FloatPoint ph, int bin, int interpolation) {
		// A bin count of zero falls back to 20.
		if (bin == 0) bin = 20;
		// Each row is sized for every sample because any bin may receive all of them; count[k]
		// tracks how far row k is filled.
		double[][] x0a = new double[bin][samples.length];
		int[] count = new int[bin];
		for (FloatPoint point : samples) {
			// For example, with 20 bins and x from 0 to 10, a point at x = 5 goes to round(19 *
			// 0.5) = 10; x.min maps to bin 0 and x.max to bin 19.
			int index = (int)Math.round((bin - 1) * (point.x - x.min) / x.getAmplitude());
			x0a[index][count[index]++] = point.y;
		}
		double[][] z = new double[bin][];
		for (int k = 0; k < bin; k++) {
			// Each row is passed together with its fill count count[k].
			z[k] = Geometry.normalize(KernelDensity1D.getKDE1D(x0a[k], n, y, ph.y, count[k]));
		}
		double[][] data =  ImProcessor.resize(z, n, n, interpolation);
		return data;
	}

	/**
	 * Computes the 2D kernel density of the shapes on a n x n grid.
	 * Type 1 shapes are fitted as splines and type 2 shapes are converted to vertical strips.
	 */
	public static double[][] getKDE2D(FloatShape[] values, int n, Range x, Range y, FloatPoint ph) {
		double[][] grid = new double[2][];
		// n evenly spaced positions from min to max on each axis.
		grid[0] = makeSequence(x, n);
		grid[1] = makeSequence(y, n);
		// rescale h to the grid
		double T = Math.min(ph.x, ph.y) / 4;
		double[][] z = new double[n][n];
		Geometry.fill(z, 0);
		int nshape = 0;
		for (FloatShape shape : values) {
			nshape++;
			double[][] zShape;
			// Types 1 and 2 are drawn into a fresh zShape that keeps the per-cell maximum of their
			// strip kernels, so overlapping strips of one shape do not pile up; only the touched
			// bounds are then added to z. Any other type adds one Gaussian per point straight into
			// z.
			switch (shape.getShapeType()) {
				case 1:
					FloatStrip[] outerBorderY = DoublePolygon.fitSpline(shape.getShapePoints(), T, false);
					zShape = new double[n][n];
					Interval2D bounds = setTo(zShape, outerBorderY, grid, ph, true);
					addTo(z, zShape, bounds);
					break;
				case 2:
					FloatStrip[] outerBorder = shape.getShapePolygon().toVerticalStrip(T);
					zShape = new double[n][n];
					bounds = setTo(zShape, outerBorder, grid, ph, true);
					addTo(z, zShape, bounds);
					break;
				default:
					setTo(z, shape.getShapePoints(), grid, ph, false);
					break;
			}
		}
		// The divisor counts shapes rather than points, so a point shape with many points adds
		// more mass; for example, 3 shapes with ph = (2, 1) divide each cell by 6.
		for (int sx = 0; sx < n; sx++) {
			for (int sy = 0; sy < n; sy++) {
				z[sx][sy] /= nshape * ph.x * ph.y;
			}
		}
		return z;
	}

	/**
	 * Each vertical strip at x spanning y1 to y2 becomes a separable kernel: a Gaussian of the
	 * distance to strip.x along x, and Gaussians of the distance past either end along y.
	 */
	public static Interval2D setTo(double[][] z, FloatStrip[] border, double[][] grid, FloatPoint ph, boolean computeMax) {
		Interval2D bounds = new Interval2D();
		Interval2D iBounds = new Interval2D();
		for (FloatStrip strip : border) {
			double[] kx = new double[grid[0].length];
			double[] ky = new double[grid[1].length];
			// bounds is reset for each strip and fed every kernel value with a 0.001 cutoff; set
			// writes only inside it, and iBounds gathers the bounds of all strips for addTo.
			bounds.reset();
			for (int sx = 0; sx < kx.length; sx++) {
				kx[sx] = pdf((grid[0][sx] - strip.x) / ph.x, 0, 1);
				bounds.updateX(sx, kx[sx], 0.001);
			}
			// The strip's ends may come in either order.
			double y1 = Math.min(strip.y1, strip.y2);
			double y2 = Math.max(strip.y1, strip.y2);
			double pdf = Double.NaN;
			for (int sy = 0; sy < ky.length; sy++) {
				if (grid[1][sy] <= y1) {
					ky[sy] = pdf = pdf((grid[1][sy] - y1) / ph.y, 0, 1);
					bounds.updateY(sy, ky[sy], 0.001);
				} else if (grid[1][sy] >= y2) {
					ky[sy] = pdf((grid[1][sy] - y2) / ph.y, 0, 1);
					bounds.updateY(sy, ky[sy], 0.001);
				} else {
					// Inside the span, ky reuses the value of the last row at or below y1, which
					// gives a flat top; it stays NaN if no row lies at or below y1.
					ky[sy] = pdf;
				}
			}
			set(z, bounds, kx, ky, computeMax);
			iBounds.update(bounds);
		}
		return iBounds;
	}

	/**
	 * Loops over the half-open index ranges [min, max); computeMax keeps the larger of the old
	 * value and kx*ky, and otherwise the product is added.
	 */
	public static void set(double[][] z, Interval2D bounds, double[] kx, double[] ky, boolean computeMax) {
		if (computeMax) {
			for (int sx = bounds.x.min; sx < bounds.x.max; sx++) {
				for (int sy = bounds.y.min; sy < bounds.y.max; sy++) {
					z[sx][sy] = Math.max(z[sx][sy], kx[sx] * ky[sy]);
				}
			}
		} else {
			for (int sx = bounds.x.min; sx < bounds.x.max; sx++) {
				for (int sy = bounds.y.min; sy < bounds.y.max; sy++) {
					z[sx][sy] += kx[sx] * ky[sy];
				}
			}
		}
	}

	/**
	 * Same scheme with a plain Gaussian centred on each sample along both axes; getKDE2D calls it
	 * with computeMax false, so the kernels add up.
	 */
	public static Interval2D setTo(double[][] z, FloatPoint[] samples, double[][] grid, FloatPoint ph, boolean computeMax) {
		Interval2D bounds = new Interval2D();
		Interval2D iBounds = new Interval2D();
		for (FloatPoint sample : samples) {
			double[] kx = new double[grid[0].length];
			double[] ky = new double[grid[1].length];
			bounds.reset();
			for (int sx = 0; sx < kx.length; sx++) {
				kx[sx] = pdf((grid[0][sx] - sample.x) / ph.x, 0, 1);
				bounds.updateX(sx, kx[sx], 0.001);
			}
			for (int sy = 0; sy < ky.length; sy++) {
				ky[sy] = pdf((grid[1][sy] - sample.y) / ph.y, 0, 1);
				bounds.updateY(sy, ky[sy], 0.001);
			}
			set(z, bounds, kx, ky, computeMax);
			iBounds.update(bounds);
		}
		return iBounds;
	}


	/**
	 * Only cells inside bounds are copied, and anything z2 holds outside them is ignored.
	 */
	public static void addTo(double[][] z1, double[][] z2, Interval2D bounds) {
		for (int sx = bounds.x.min; sx < bounds.x.max; sx++) {
			for (int sy = bounds.y.min; sy < bounds.y.max; sy++) {
				z1[sx][sy] += z2[sx][sy];
			}
		}
	}

	/**
	 *
	 * @param x x samples of XY data (length n)
	 * @param y y samples of XY data (same length as x)
	 * @param gridpoints number of x- and y-gridpoints to use in grid
	 * @param limits x-min, x-max, y-min, y-max
	 * @param h bandwidth on x and y
	 * @return the density grid
	 */
	public static double[][] getKDE2D(double[] x, double[] y, int gridpoints, double[] limits, double[] h) {
		int gp = gridpoints;

		//compute grid
		double[][] grid = new double[2][];
		// limits holds x-min, x-max, y-min and y-max, in that order.
		grid[0] = makeSequence(limits[0], limits[1], gp);
		grid[1] = makeSequence(limits[2], limits[3], gp);

		// kx[row][i] starts as the scaled distance (grid x - x[i]) / h[0], and normalize turns it
		// in place into a standard normal density.
		double[][] kx = outerMinusScaled(grid[0], x, h[0]);
		double[][] ky = outerMinusScaled(grid[1], y, h[1]);
		normalize(kx);
		normalize(ky);

		int n = x.length;
		double[][] z = new double[gp][gp];
		// For example, 100 samples with h = (0.5, 2) give fac = 100, which divides each summed
		// product of kernels.
		double fac = n * h[0] * h[1];
		for (int row=0; row<gp; row++) {
			for (int col=0; col<gp; col++) {
				double cumsum = 0;
				for (int i=0; i<n; i++) {
					cumsum += kx[row][i] * ky[col][i];
				}
				z[row][col] = cumsum / fac;
			}
		}
		return z;
	}

	@Override
	public double[][] getMap() {
		return z;
	}

	@Override
	public float[][] getMapMask() {
		return null;
	}

	@Override
	public int getInterpolationMethod() {
		return 1;
	}

	@Override
	public double getValue(double x, double y) {
		// A NaN coordinate yields 0 rather than a cell value.
		if (Double.isNaN(x) || Double.isNaN(y)) return 0;
		int ix = getIndex(x, xRange, n);
		int iy = getIndex(y, yRange, n);
		return z[ix][iy];
	}

	public static int getIndex(double x, Range xRange, int n) {
		// Clamps to the edge cells; for example, with n = 11 and a range from 0 to 10, x = 4.6
		// gives round(4.6) = 5.
		if (x < xRange.min) return 0;
		if (x >= xRange.max) return n - 1;
		return (int)Math.round((n - 1) * (x - xRange.min) / (xRange.max - xRange.min));
	}

	@Override
	public Range getRange() {
		return zRange;
	}

	@Override
	public Rectangle2D getArea() {
		return area;
	}

	@Override
	public void translate(double dx, double dy) {
		// Only area moves; z and the ranges stay put.
		if (area != null) {
			area.setRect(area.getX() + dx, area.getY() + dy, area.getWidth(), area.getHeight());
		}
	}

	/**
	 * Replaces x input with pdf(x,0,1)
	 * @param x input matrix
	 */
	public static void normalize(double[][] x) {
		for (int r=0; r<x.length; r++) {
			// The column count is taken from row 0, so every row must be at least that long.
			for (int c=0; c<x[0].length; c++) {
				x[r][c] = pdf(x[r][c], 0, 1);
			}
		}
	}

	/**
	 * Subtracts x from each grid value and divides the result by h.
	 */
	public static double[] outerMinusScaled(double[] grid, double x, double h) {
		double[] retM = new double[grid.length];
		for (int r=0; r<grid.length; r++) {
			retM[r] = (grid[r] - x) / h;
		}
		return retM;
	}

	public static double[][] outerMinusScaled(double[] grid, double[] x, double h) {
		double[][] retM = new double[grid.length][x.length];
		for (int r=0; r<grid.length; r++) {
			for (int c=0; c<x.length; c++) {
				// Scaled distance from grid point r to sample c.
				retM[r][c] = (grid[r] - x[c]) / h;
			}
		}
		return retM;
	}

	/**
	 * A sequence of values with start and end indices.
	 */
	public class Sequence {
		public final double[] value;
		public final int start;
		public final int end;
		public Sequence(double[] value, int start, int end) {
			this.value = value;
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Make a sequence    =seq(xmin, xmax, ..)
	 * from x to y by length of l
	 */
	public static double[] makeSequence(double x, double y, int l) {
		double[] retS = new double[l];
		// The values are built by repeated addition, so the last one may differ from y by
		// rounding; for example, (0, 1, 5) gives 0, 0.25, 0.5, 0.75, 1.
		double step = (y-x) / (l-1);
		double val = x;
		for (int i=0; i<l; i++) {
			retS[i] = val;
			val += step;
		}
		return retS;
	}

	public static double[] makeSequence(Range range, int n) {
		double[] retS = new double[n];
		double step = (range.max - range.min) / (n-1);
		double val = range.min;
		for (int i=0; i<n; i++) {
			retS[i] = val;
			val += step;
		}
		return retS;
	}

	/**
	 * Estimates the bandwidth on each axis from the samples,
	 * capped at 0.5 when maxIsOne is set.
	 */
	public static FloatPoint getH(FloatPoint[] samples, boolean maxIsOne) {
		// Row 0 holds the x coordinates and row 1 the y coordinates, as their use for h.x and h.y
		// shows.
		float[][] x = FloatPoint.toArray(samples);
		FloatPoint h = new FloatPoint();
		h.x = (float)bandwidthNRD(x[0]) / 4;
		h.y = (float)bandwidthNRD(x[1]) / 4;
		if (maxIsOne) {
			if (h.x > 0.5) h.x = 0.5f;
			if (h.y > 0.5) h.y = 0.5f;
		}
		return h;
	}

	public static double pdf(double x, double mean, double stdDev) {
		// Normal density; for example, pdf(0, 0, 1) is about 0.3989.
		return ( 1 / (Math.sqrt(2 * Math.PI) * stdDev)) * Math.exp(-((x - mean) * (x - mean)) / (2 * stdDev * stdDev));
	}

	public static double bandwidthNRD(float[] x) {
		double iqr = Geometry.iqr(x) / 1.34;
		// sigma is the smaller of the standard deviation and IQR / 1.34; identical values give 0,
		// which triggers the constructor's fallback to 1.
		double sigma = Math.min(Math.sqrt(Geometry.variance(x)), iqr);
		// For example, sigma = 1 with 32 samples gives 4.24 * 0.5 = 2.12, and getH divides that by
		// 4 to get 0.53.
		return 4.24 * sigma * Math.pow(x.length, -0.2);
	}
}
