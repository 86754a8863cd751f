package com.quatetec.resultJ;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Empty icon of size 0, used to remove the check icon space of menu items.
 */
public class BlankIcon implements Icon {

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	@Override
	public int getIconWidth() {
		// A width and height of zero reserve no space.
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}
}
