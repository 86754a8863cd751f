/*
 * Paints the hint after the normal text and repaints the field on each focus change, so the hint
 * appears or vanishes as soon as focus moves.
 */
package com.quatetec.resultJ.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * Flat text field that shows a grey hint while it is empty and has no focus.
 */
public class MicrobeJTextHintUI extends MicrobeJTextUI implements FocusListener {

	private final String hint;

	public MicrobeJTextHintUI(String hint) {
		this.hint = hint;
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getComponent().addFocusListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		// Removing the listener on uninstall stops a replaced UI from still repainting the field.
		getComponent().removeFocusListener(this);
	}

	@Override
	protected void paintSafely(Graphics g) {
		super.paintSafely(g);
		JTextComponent c = getComponent();
		if (c.getText().length() == 0 && !c.hasFocus()) {
			Insets insets = c.getInsets();
			FontMetrics fm = g.getFontMetrics(c.getFont());
			// Centres the text line. For a 20-pixel field with 2-pixel insets and a 14-pixel font
			// height, (20-4-14)/2 = 1 is added to the top inset, then the ascent places the
			// baseline.
			int y = insets.top + (c.getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent();
			g.setColor(Color.GRAY);
			g.setFont(c.getFont());
			g.drawString(hint, insets.left, y);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		getComponent().repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		getComponent().repaint();
	}
}
