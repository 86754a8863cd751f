package com.quatetec.resultJ;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a panel tree: a label, the panel it shows and its icon.
 */
public class PanelTreeNode extends DefaultMutableTreeNode {
	private final String label;
	private final PanelTree panel;
	private final ImageIcon icon;

	private static final long serialVersionUID = 1L;

	public PanelTreeNode(String label, PanelTree panel, ImageIcon icon) {
		// The panel is also the node's user object.
		super(panel);
		this.label = label;
		this.panel = panel;
		this.icon = icon;
	}

	public PanelTree getPanel() {
		return panel;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * The tree shows the label, because it displays each node's toString.
	 */
	@Override
	public String toString() {
		return label;
	}
}
