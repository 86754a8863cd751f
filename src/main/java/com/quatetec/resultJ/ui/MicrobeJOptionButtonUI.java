package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * Small option button placed beside a field: no frame, only a light fill under the mouse.
 */
public class MicrobeJOptionButtonUI extends MicrobeJButtonUI {

	@Override
	protected void paintBackground(Graphics g, AbstractButton b) {
		// super.paintBackground is not called, so nothing is painted unless the button is enabled
		// and under the mouse or pressed.
		ButtonModel model = b.getModel();
		if (b.isEnabled() && (model.isRollover() || model.isPressed())) {
			// Pressed takes precedence over rollover.
			g.setColor(model.isPressed() ? RJ.BORDER : RJ.BACKGROUND);
			g.fillRect(0, 0, b.getWidth(), b.getHeight());
		}
	}
}
