package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Flat text field: thin grey frame with a small inner margin.
 */
public class MicrobeJTextUI extends BasicTextFieldUI {

	@Override
	protected void installDefaults() {
		super.installDefaults();
		JTextComponent c = getComponent();
		// A border set by the form is kept; only the look-and-feel one is replaced.
		if (c.getBorder() == null || c.getBorder() instanceof UIResource) {
			c.setBorder(getFieldBorder());
		}
	}

	/**
	 * Subclasses override this to change only the frame. The 3 px inner margin is on the left and
	 * right only.
	 */
	protected Border getFieldBorder() {
		return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(RJ.BORDER), BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}
}
