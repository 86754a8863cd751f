package com.quatetec.resultJ;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * 2D Savitzky-Golay smoothing: each pixel is replaced by the value at the center of the polynomial
 * fitted by least squares over its neighbourhood.
 */
public class SavitzkyGolayFilter {

	/**
	 * Smoothing kernel of (2 * radius + 1) x (2 * radius + 1) for a 2D polynomial of the given
	 * order (all terms x^i y^j with i + j <= order). Indexed [x][y].
	 */
	public static double[][] getKernel(int radius, int order) {
		// For example, radius 2 gives a 5 x 5 window and 25 equations.
		int size = 2 * radius + 1;
		// Order 2 gives 6 terms: 1, y, y^2, x, xy, x^2.
		int terms = (order + 1) * (order + 2) / 2;
		RealMatrix a = new Array2DRowRealMatrix(size * size, terms);
		int row = 0;
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				int col = 0;
				for (int i = 0; i <= order; i++) {
					// Column 0 is always x^0 y^0, the constant term read back below. Math.pow(0,
					// 0) is 1, so that column is all ones.
					for (int j = 0; i + j <= order; j++) {
						a.setEntry(row, col++, Math.pow(x, i) * Math.pow(y, j));
					}
				}
				// Row index is (x + radius) * size + (y + radius).
				row++;
			}
		}
		// The constant term of the fit is the smoothed center value: its row of the
		// pseudo-inverse gives the weight of each neighbour.
		RealMatrix pinv = new SingularValueDecomposition(a).getSolver().getInverse();
		double[][] kernel = new double[size][size];
		row = 0;
		// Rows are walked in the same x-major order as above, so kernel[x][y] is the weight at
		// offset (x - radius, y - radius). With radius 1 and order 1, every weight is 1/9, a plain
		// mean.
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				kernel[x][y] = pinv.getEntry(0, row++);
			}
		}
		return kernel;
	}
}
