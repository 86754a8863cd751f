package com.quatetec.resultJ;

import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Histogram dataset that keeps its bin count and range, shared by all its series, and the fitted
 * curves drawn over the bars.
 */
public class HistoDataset extends HistogramDataset {

	/**
	 * Curves fitted to the series (e.g. Gaussian), drawn as a second dataset; null without a fit.
	 */
	public XYSeriesCollection fit;
	/**
	 * Setting the bin count or range only stores it. Series already added are not rebinned.
	 */
	private int bin;
	/**
	 * Empty range until setRange is called.
	 */
	private Range range = new Range();

	private static final long serialVersionUID = 1L;

	public int getBin() {
		return bin;
	}

	public void setBin(int bin) {
		this.bin = bin;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(double min, double max) {
		this.range = new Range(min, max);
	}
}
