package com.quatetec.resultJ.ui;

import javax.swing.JTextField;

/**
 * JTextField that keeps the flat MicrobeJTextUI whatever the look and feel.
 */
public class MicrobeJTextField extends JTextField {

	public MicrobeJTextField() {
		super();
	}

	public MicrobeJTextField(String text) {
		super(text);
	}

	@Override
	public void updateUI() {
		// setUI is called on every look-and-feel change, so the flat UI is kept.
		setUI(new MicrobeJTextUI());
	}
}
