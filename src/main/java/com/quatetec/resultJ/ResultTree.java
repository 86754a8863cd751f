package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ResultTreeDisplay;

import java.io.Serializable;

/**
 * A result panel showing the items of a result as a clustering tree.
 */
public class ResultTree extends ResultSubPanel implements Serializable {

	public static final String[] ORIENTATION = { "Vertical", "Horizontal" };
	public static final String[] INFORMATION = TreeCluster.INFORMATION;

	private transient ScaleAxis scaleAxis;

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

	/**
	 * Opens the option window of the tree (Properties of its right-click menu).
	 */
	@Override
	public void showProperties() {
		new ResultTreeDisplay(this).setVisible(true);
	}

	/**
	 * The colour scale of the shapes drawn at the leaves, made on first use.
	 */
	public ScaleAxis getScaleAxis() {
		if (scaleAxis == null) {
			scaleAxis = new ScaleAxis("Scale");
		}
		return scaleAxis;
	}
}
