package com.quatetec.resultJ;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node shown with its own icon (see IconTreeRenderer).
 */
public class IconNode extends DefaultMutableTreeNode {

	/**
	 * May be null; IconTreeRenderer then keeps the default icon.
	 */
	private final Icon icon;
	private static final long serialVersionUID = 1L;

	public IconNode(Object userObject, Icon icon) {
		super(userObject);
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}
}
