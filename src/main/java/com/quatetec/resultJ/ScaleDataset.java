package com.quatetec.resultJ;

/**
 * Dataset whose values are drawn through scale axes (e.g. a colour bar).
 */
public interface ScaleDataset {

	/**
	 * One axis for each value index the dataset draws.
	 */
	public ListOfScaleAxis getScaleAxes();
}
