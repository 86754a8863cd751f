package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Flat button: a light background framed by a thin grey line that darkens under the mouse.
 */
public class MicrobeJButtonUI extends BasicButtonUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		b.setRolloverEnabled(true);
		b.setFocusPainted(false);
		// The content area is not filled by the superclass; paintBackground draws it.
		b.setContentAreaFilled(false);
		b.setOpaque(false);
		// A border set by the form is kept; only the look-and-feel one is replaced.
		if (b.getBorder() == null || b.getBorder() instanceof UIResource) {
			b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		// The background goes first, so the text and icon are drawn over it.
		paintBackground(g, b);
		super.paint(g, c);
	}

	/**
	 * Fills the button and draws its frame: white under the mouse, grey while pressed.
	 */
	protected void paintBackground(Graphics g, AbstractButton b) {
		ButtonModel model = b.getModel();
		int w = b.getWidth();
		int h = b.getHeight();
		// Pressing and then dragging out of the button disarms it, so it is no longer painted as
		// pressed.
		if (model.isPressed() && model.isArmed()) g.setColor(RJ.BORDER);
		else if (model.isRollover() && b.isEnabled()) g.setColor(Color.WHITE);
		else g.setColor(RJ.BACKGROUND);
		g.fillRect(0, 0, w, h);
		g.setColor(model.isRollover() && b.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
		// One pixel less on each side keeps the frame inside the button's bounds.
		g.drawRect(0, 0, w - 1, h - 1);
	}
}
