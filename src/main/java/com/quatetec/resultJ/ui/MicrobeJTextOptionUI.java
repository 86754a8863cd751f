package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Text field followed by an option control: its frame is open on the right, where the option
 * (for instance a MicrobeJCheckBox in option mode) closes it.
 */
public class MicrobeJTextOptionUI extends MicrobeJTextUI {

	@Override
	protected Border getFieldBorder() {
		// The right edge is left open for the option control; the inner margin is kept as in
		// MicrobeJTextUI.
		return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, RJ.BORDER), BorderFactory.createEmptyBorder(0, 3, 0, 3));
	}
}
