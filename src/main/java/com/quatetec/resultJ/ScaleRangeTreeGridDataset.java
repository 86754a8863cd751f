package com.quatetec.resultJ;

/**
 * Scaled grid dataset whose rows can be ordered by a tree drawn along the range axis.
 */
public class ScaleRangeTreeGridDataset extends ScaleGridDataset {
	private AbstractTree rangeAxisTree;
	private double domainDrawableRatio;
	private int rangeAnnotationRatio;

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
	 * Share of the domain axis given to the drawn items.
	 */
	public double getDomainDrawableRatio() {
		return domainDrawableRatio;
	}

	public void setDomainDrawableRatio(double ratio) {
		this.domainDrawableRatio = ratio;
	}

	/**
	 * Share of the range axis given to the tree.
	 */
	public int getRangeAnnotationRatio() {
		return rangeAnnotationRatio;
	}

	public void setRangeAnnotationRatio(int ratio) {
		this.rangeAnnotationRatio = ratio;
	}
}
