package com.quatetec.resultJ;

/**
 * Grid dataset whose cells are painted through scale axes, one per value index.
 */
public class ScaleGridDataset extends GridDataset implements ScaleDataset {
	private final ListOfScaleAxis scaleAxes;

	private static final long serialVersionUID = 1L;

	public ScaleGridDataset(ListOfScaleAxis scaleAxes) {
		// Kept as given, so the caller's list and this dataset share the same axes.
		this.scaleAxes = scaleAxes;
	}

	@Override
	public ListOfScaleAxis getScaleAxes() {
		return scaleAxes;
	}
}
