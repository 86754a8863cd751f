package com.quatetec.resultJ.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Progress bar UI. When flat, a determinate bar is filled with its foreground colour, with no
 * gradient and no text.
 */
public class MicrobeJProgressBarUI extends BasicProgressBarUI {

	private final boolean flat;

	public MicrobeJProgressBarUI(boolean flat) {
		this.flat = flat;
	}

	@Override
	protected void paintDeterminate(Graphics g, JComponent c) {
		// Only the determinate bar is changed. Indeterminate painting stays the basic one.
		if (!flat) {
			super.paintDeterminate(g, c);
			return;
		}
		Insets b = progressBar.getInsets();
		int width = progressBar.getWidth() - (b.left + b.right);
		int height = progressBar.getHeight() - (b.top + b.bottom);
		// A bar with no room left inside its insets paints nothing, and getAmountFull is never
		// reached.
		if (width <= 0 || height <= 0) return;
		int amount = getAmountFull(b, width, height);
		g.setColor(progressBar.getForeground());
		// The fill starts at the left inset and is amount pixels wide. No text is drawn, even when
		// string painting is on.
		g.fillRect(b.left, b.top, amount, height);
	}
}
