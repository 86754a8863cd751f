package com.quatetec.resultJ;

/**
 * Scaled grid dataset whose rows can be ordered by a tree drawn along the range axis.
 */
public class ScaleRangeTreeGridDataset extends ScaleGridDataset {
	private AbstractTree rangeAxisTree;
	/**
	 * The defaults give 15% of the data area to the domain tick items and 20% of the plot to the
	 * tree.
	 */
	private double domainDrawableRatio = 0.15;
	private double rangeAnnotationRatio = 0.2;

	private static final long serialVersionUID = 1L;

	public ScaleRangeTreeGridDataset(ListOfScaleAxis scaleAxes) {
		super(scaleAxes);
	}

	public AbstractTree getRangeAxisTree() {
		return rangeAxisTree;
	}

	public void setRangeAxisTree(AbstractTree tree) {
		this.rangeAxisTree = tree;
	}

	/**
	 * Share of the data area given to the items drawn as domain axis ticks (GridAxis's drawable
	 * tick ratio, 0.15 by default).
	 */
	public double getDomainDrawableRatio() {
		return domainDrawableRatio;
	}

	/**
	 * No range check is made here.
	 */
	public void setDomainDrawableRatio(double ratio) {
		this.domainDrawableRatio = ratio;
	}

	/**
	 * Share of the plot given to the tree along the range axis (GridAxis.getAnnotationRatio); 0
	 * draws no tree.
	 */
	public double getRangeAnnotationRatio() {
		return rangeAnnotationRatio;
	}

	/**
	 * No range check is made here. A value of 0 draws no tree.
	 */
	public void setRangeAnnotationRatio(double ratio) {
		this.rangeAnnotationRatio = ratio;
	}
}
