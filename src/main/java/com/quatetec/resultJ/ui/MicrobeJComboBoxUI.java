package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Flat combo box: thin grey frame and a plain arrow button.
 */
public class MicrobeJComboBoxUI extends BasicComboBoxUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// A border set by the form is kept; only the look-and-feel one is replaced.
		if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
			c.setBorder(BorderFactory.createLineBorder(RJ.BORDER));
		}
	}

	@Override
	protected JButton createArrowButton() {
		// The arrow uses the shared RJ colours, with a white highlight.
		JButton button = new BasicArrowButton(SwingConstants.SOUTH, RJ.BACKGROUND, RJ.BORDER, RJ.BORDER_RAISED, Color.WHITE);
		// Only a left edge is drawn, which separates the arrow from the value next to it.
		button.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, RJ.BORDER));
		// This is the same name the basic UI gives its own arrow button.
		button.setName("ComboBox.arrowButton");
		return button;
	}
}
