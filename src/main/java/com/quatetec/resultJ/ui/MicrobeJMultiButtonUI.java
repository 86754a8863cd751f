package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Graphics;

import javax.swing.AbstractButton;

/**
 * Button with several actions (switched with the mouse wheel): a small corner mark shows that more
 * than one action is available.
 */
public class MicrobeJMultiButtonUI extends MicrobeJButtonUI {

	@Override
	protected void paintBackground(Graphics g, AbstractButton b) {
		super.paintBackground(g, b);
		int w = b.getWidth();
		int h = b.getHeight();
		g.setColor(b.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
		// The corner triangle is 2 px inside the bottom-right corner. On a 40 x 20 button its
		// points are (34,18), (38,14) and (38,18).
		g.fillPolygon(new int[]{w - 6, w - 2, w - 2}, new int[]{h - 2, h - 6, h - 2}, 3);
	}
}
