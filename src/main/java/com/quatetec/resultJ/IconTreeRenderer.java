/*
 * The superclass call first sets the row's text, colors and default icon; the node's own icon then
 * replaces that icon only when it is non-null, and the same renderer component is returned for
 * every row.
 */
package com.quatetec.resultJ;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each IconNode with its own icon; other nodes keep the default icons.
 */
public class IconTreeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof IconNode && ((IconNode) value).getIcon() != null) {
			setIcon(((IconNode) value).getIcon());
		}
		return this;
	}
}
