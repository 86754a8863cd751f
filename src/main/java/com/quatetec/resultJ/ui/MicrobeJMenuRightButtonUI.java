package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Graphics;

import javax.swing.AbstractButton;

/**
 * Button that opens a menu: a small down arrow is drawn on its right side.
 */
public class MicrobeJMenuRightButtonUI extends MicrobeJButtonUI {

	@Override
	protected void paintBackground(Graphics g, AbstractButton b) {
		super.paintBackground(g, b);
		// The arrow is 9 px from the right edge and centred in height. With a 60 x 20 button it
		// spans (51,9), (56,9) and (53,12).
		int x = b.getWidth() - 9;
		int y = b.getHeight() / 2 - 1;
		g.setColor(b.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
		g.fillPolygon(new int[]{x, x + 5, x + 2}, new int[]{y, y, y + 3}, 3);
	}
}
