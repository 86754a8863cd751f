package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The intensity signal of an object in each channel of the image, with the correlation between
 * channels and the ratio to the signal of another region.
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Signal[] signals;
	/**
	 * Pearson coefficient between channels i and j inside the object (NaN when not computed).
	 */
	public double[][] correlation;
	/**
	 * Mean of each channel divided by the mean of the same channel in another region.
	 */
	public double[] ratio;

	public Channel() {
		this(0);
	}

	public Channel(int count) {
		signals = new Signal[count];
	}

	public int size() {
		return signals.length;
	}

	/**
	 * The signal of a channel, or null for a channel out of range.
	 */
	public Signal get(int channel) {
		return channel >= 0 && channel < signals.length ? signals[channel] : null;
	}

	/**
	 * Sets the signal of a channel; the list grows to hold it.
	 */
	public void set(int channel, Signal signal) {
		// Growing copies the array; channels between the old size and the new one stay null.
		if (channel >= signals.length) {
			signals = Arrays.copyOf(signals, channel + 1);
		}
		signals[channel] = signal;
	}

	/**
	 * Computes the Pearson coefficient between each pair of channels over the pixels of the object
	 * (the roi of the first signal of the pair, or the whole image without roi). With normalize,
	 * each channel is first scaled to [0, 1].
	 */
	public void setCorrelation(ImageProcessor[] ip, boolean normalize) {
		int n = ip.length;
		correlation = new double[n][n];
		for (double[] row : correlation) {
			Arrays.fill(row, Double.NaN);
		}
		for (int i = 0; i < n; i++) {
			// Only the upper triangle and the diagonal are computed, then mirrored; pairs with a
			// null processor stay NaN.
			for (int j = i; j < n; j++) {
				if (ip[i] != null && ip[j] != null) {
					// The roi of channel i is used, or that of channel j when channel i has no
					// signal.
					Signal s = get(i) != null ? get(i) : get(j);
					Roi roi = s != null ? s.roi : null;
					correlation[i][j] = getPearson(ip[i], ip[j], roi, normalize);
					correlation[j][i] = correlation[i][j];
				}
			}
		}
	}

	private static double getPearson(ImageProcessor ip1, ImageProcessor ip2, Roi roi, boolean normalize) {
		// Without roi the bounds come from ip1; pixels outside either processor are skipped below.
		Rectangle r = roi != null ? roi.getBounds() : new Rectangle(0, 0, ip1.getWidth(), ip1.getHeight());
		// getMin and getMax give the display range; a flat range keeps scale 1 to avoid dividing
		// by zero.
		double min1 = normalize ? ip1.getMin() : 0, scale1 = normalize && ip1.getMax() > ip1.getMin() ? 1 / (ip1.getMax() - ip1.getMin()) : 1;
		double min2 = normalize ? ip2.getMin() : 0, scale2 = normalize && ip2.getMax() > ip2.getMin() ? 1 / (ip2.getMax() - ip2.getMin()) : 1;
		double s1 = 0, s2 = 0, s11 = 0, s22 = 0, s12 = 0;
		int count = 0;
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				if (x < 0 || y < 0 || x >= ip1.getWidth() || y >= ip1.getHeight() || x >= ip2.getWidth() || y >= ip2.getHeight()) {
					continue;
				}
				if (roi != null && !roi.contains(x, y)) {
					continue;
				}
				double v1 = (ip1.getPixelValue(x, y) - min1) * scale1;
				double v2 = (ip2.getPixelValue(x, y) - min2) * scale2;
				s1 += v1;
				s2 += v2;
				s11 += v1 * v1;
				s22 += v2 * v2;
				s12 += v1 * v2;
				count++;
			}
		}
		// Fewer than two pixels give no coefficient.
		if (count < 2) {
			return Double.NaN;
		}
		// Sums of products minus the product of sums over count, e.g. values 1,2,3 against 2,4,6
		// give cov 4, var1 2, var2 8, so 4 / sqrt(16) = 1.
		double cov = s12 - s1 * s2 / count;
		double var1 = s11 - s1 * s1 / count;
		double var2 = s22 - s2 * s2 / count;
		// A constant channel gives a zero variance, so the result is NaN or infinite.
		return cov / Math.sqrt(var1 * var2);
	}

	/**
	 * Sets the ratio of the mean of each channel to the mean of the same channel in other.
	 */
	public void setRatio(Channel other) {
		// The ratio has one entry per channel of this object; a channel missing on either side
		// gives NaN, and a zero mean in other gives an infinite or NaN ratio.
		ratio = new double[signals.length];
		for (int c = 0; c < signals.length; c++) {
			Signal s = get(c);
			Signal o = other != null ? other.get(c) : null;
			ratio[c] = s != null && o != null ? s.mean / o.mean : Double.NaN;
		}
	}
}
