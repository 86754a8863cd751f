package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ResultTreeDisplay;

import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.JPanel;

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
		// A new orientation redraws at once.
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
	 * The tree of the scorable items of the first heading (HEADING), filtered, clustered with the
	 * tree parameters and drawn by its panel with the colours, fonts and widths of Tree Options;
	 * without a heading, the empty panel.
	 */
	@Override
	public JPanel getPanel(int dx, int dy) {
		String[] headings = parameters.getArrayS("HEADING", new String[0]);
		// Only the first heading is used. Without a model or a heading, or when its label is
		// empty, the base panel is shown.
		ResultData data = resultModel != null && headings.length > 0 && !PanelTree.getLabel(headings[0]).isEmpty()
				? resultModel.getResultData(headings, null, null, parameters.getS("FILTER", "")) : null;
		if (data == null) {
			return super.getPanel(dx, dy);
		}
		AbstractTree tree = new AbstractTree(data.getScorable(0, ResultData.ALL), new TreeParameters(parameters));
		tree.setScaleAxis(getScaleAxis());
		tree.setRenderer(new TreeRenderer(parameters, 0.5));
		JPanel panel = tree.getPanel(this);
		// The tree panel takes this panel's own size.
		panel.setPreferredSize(new Dimension(getWidth(), getHeight()));
		return panel;
	}

	/**
	 * The colour scale of the shapes drawn at the leaves, made on first use.
	 */
	public ScaleAxis getScaleAxis() {
		// The scale axis is transient, so after deserialization it is null and is made again here.
		if (scaleAxis == null) {
			scaleAxis = new ScaleAxis("Scale");
		}
		return scaleAxis;
	}
}
