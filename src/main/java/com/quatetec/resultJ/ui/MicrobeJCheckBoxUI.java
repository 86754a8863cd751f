/*
 * Paints check boxes flat. installUI sets rollover and, in option mode, a white opaque frame once
 * per box. getDefaultIcon gives BasicCheckBoxUI a new BoxIcon, which reads the button's model each
 * time it paints, so the box follows the enabled, rollover and selected state without storing any
 * of it.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Flat check box: a small white square with a dark tick. In option mode the box is drawn as the
 * right end of the text field placed just before it (white, framed on top, right and bottom).
 */
public class MicrobeJCheckBoxUI extends BasicCheckBoxUI {

	private final boolean option;

	public MicrobeJCheckBoxUI() {
		this(false);
	}

	public MicrobeJCheckBoxUI(boolean option) {
		this.option = option;
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		b.setRolloverEnabled(true);
		b.setFocusPainted(false);
		if (option) {
			b.setOpaque(true);
			b.setBackground(Color.WHITE);
			// The matte border is 1 pixel on top, right and bottom and 0 on the left, so the left
			// edge stays open and meets the frame of MicrobeJTextOptionUI, which is open on its
			// right.
			b.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, RJ.BORDER));
			b.setBorderPainted(true);
		} else {
			b.setOpaque(false);
		}
	}

	@Override
	public Icon getDefaultIcon() {
		return new BoxIcon();
	}

	private class BoxIcon implements Icon {

		private static final int SIZE = 11;

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			AbstractButton b = (AbstractButton) c;
			ButtonModel model = b.getModel();
			g.setColor(b.isEnabled() ? Color.WHITE : RJ.BACKGROUND);
			g.fillRect(x, y, SIZE, SIZE);
			g.setColor(model.isRollover() && b.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
			g.drawRect(x, y, SIZE - 1, SIZE - 1);
			// The tick is two pixels thick: each stroke is drawn twice, one pixel lower. The short
			// leg runs from (2,5) to (4,7) and the long one up to (8,3), all inside the 11-pixel
			// box.
			if (model.isSelected()) {
				g.setColor(b.isEnabled() ? Color.DARK_GRAY : RJ.BORDER);
				g.drawLine(x + 2, y + 5, x + 4, y + 7);
				g.drawLine(x + 2, y + 6, x + 4, y + 8);
				g.drawLine(x + 4, y + 7, x + 8, y + 3);
				g.drawLine(x + 4, y + 8, x + 8, y + 4);
			}
		}

		@Override
		public int getIconWidth() {
			return SIZE;
		}

		@Override
		public int getIconHeight() {
			return SIZE;
		}
	}
}
