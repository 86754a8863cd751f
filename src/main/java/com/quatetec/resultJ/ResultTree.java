package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A result panel showing the items of a result as a clustering tree.
 */
public class ResultTree extends ResultSubPanel implements Serializable {

	public static final String[] ORIENTATION = { "Vertical", "Horizontal" };
	public static final String[] INFORMATION = TreeCluster.INFORMATION;

	private static final long serialVersionUID = 1L;

	public ResultTree(Result result, Property parameters) {
		super(result, parameters);
	}

	@Override
	public ResultTree duplicate() {
		return new ResultTree(result, parameters);
	}

	public int getOrientation() {
		return parameters.getI("ORIENTATION", 0);
	}

	public void setOrientation(int orientation) {
		parameters.set("ORIENTATION", orientation);
		updateDisplay();
	}

	/**
	 * Adds the display settings to the parameters and redraws.
	 */
	public void updateTreeProperty(Property property) {
		parameters.add(property);
		updateDisplay();
	}

	public ScaleAxis getScaleAxis() {
		throw new UnsupportedOperationException("gap: ResultTree.getScaleAxis");
	}
}
