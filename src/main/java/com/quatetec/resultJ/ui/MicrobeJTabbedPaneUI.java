/*
 * Restyles the basic tabbed pane through its paint hooks. installDefaults tightens the insets, the
 * tab hooks draw flat fills and one-pixel frames, focus painting is left empty, and
 * paintContentBorder draws a single rectangle around the content area.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Flat tabs: the selected tab is white, the others light grey, all framed by a thin grey line.
 */
public class MicrobeJTabbedPaneUI extends BasicTabbedPaneUI {

	@Override
	protected void installDefaults() {
		super.installDefaults();
		tabAreaInsets = new Insets(2, 2, 0, 2);
		contentBorderInsets = new Insets(1, 1, 1, 1);
		// Zero pad insets keep the selected tab the same size as the others instead of raised.
		selectedTabPadInsets = new Insets(0, 0, 0, 0);
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		g.setColor(isSelected ? Color.WHITE : RJ.BACKGROUND);
		g.fillRect(x, y, w, h);
	}

	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		g.setColor(RJ.BORDER);
		g.drawRect(x, y, w - 1, h - 1);
	}

	@Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
			Rectangle iconRect, Rectangle textRect, boolean isSelected) {
	}

	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		int width = tabPane.getWidth();
		int height = tabPane.getHeight();
		Insets insets = tabPane.getInsets();
		int x = insets.left;
		int y = insets.top;
		int w = width - insets.right - insets.left;
		int h = height - insets.top - insets.bottom;
		// The content area is the pane minus the tab area on the placement's side. For TOP, with
		// insets.top 0 and a 20-pixel tab area in a 200-high pane, y becomes 20 and h becomes 180.
		switch (tabPlacement) {
			case LEFT:
				x += calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
				w -= (x - insets.left);
				break;
			case RIGHT:
				w -= calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
				break;
			case BOTTOM:
				h -= calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
				break;
			case TOP:
			default:
				y += calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
				h -= (y - insets.top);
		}
		g.setColor(RJ.BORDER);
		g.drawRect(x, y, w - 1, h - 1);
	}
}
