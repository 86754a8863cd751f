package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;

/**
 * Series collection whose first series is binned on a grid: the count of points in each cell,
 * divided by the largest count, is added as a map drawn over the data.
 */
public class ContourDataset extends XYScaleSeriesCollection {

	private static final long serialVersionUID = 1L;

	public ContourDataset(ListOfScaleAxis scaleAxes) {
		super(scaleAxes);
	}

	/**
	 * Bins the points (values[0] the x, values[1] the y) on xBin by yBin cells spanning their
	 * range, and adds the normalized counts, indexed [x][y], as a map. Points with a NaN
	 * coordinate are skipped.
	 */
	public void setRawValues(double[][] values, int xBin, int yBin) {
		// values[1] is read with the length of values[0], so it must be at least as long.
		if (values.length < 2 || values[0].length == 0 || xBin < 1 || yBin < 1) {
			return;
		}
		Range xRange = new Range(values[0]);
		Range yRange = new Range(values[1]);
		double dx = (xRange.max - xRange.min) / xBin;
		double dy = (yRange.max - yRange.min) / yBin;
		double[][] grid = new double[xBin][yBin];
		double max = 0;
		for (int i = 0; i < values[0].length; i++) {
			double x = values[0][i], y = values[1][i];
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			// The largest value lands on the upper edge and gives index xBin, so it is clamped
			// into the last cell. A zero span (all x equal) puts every point in cell 0.
			int ix = dx > 0 ? Math.min(xBin - 1, (int) ((x - xRange.min) / dx)) : 0;
			int iy = dy > 0 ? Math.min(yBin - 1, (int) ((y - yRange.min) / dy)) : 0;
			grid[ix][iy]++;
			max = Math.max(max, grid[ix][iy]);
		}
		// The densest cell becomes 1. When every point was skipped, max stays 0 and the grid is
		// added as zeros.
		if (max > 0) {
			for (double[] column : grid) {
				for (int j = 0; j < column.length; j++) {
					column[j] /= max;
				}
			}
		}
		setXRange(xRange);
		setYRange(yRange);
		addMap2D(new Rectangle2D.Double(xRange.min, yRange.min, xRange.max - xRange.min, yRange.max - yRange.min), grid, 0);
	}
}
