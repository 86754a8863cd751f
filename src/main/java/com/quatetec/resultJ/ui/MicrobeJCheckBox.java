package com.quatetec.resultJ.ui;

import javax.swing.JCheckBox;

/**
 * JCheckBox that keeps MicrobeJCheckBoxUI; with option set, it is drawn as the end of the text
 * field before it.
 */
public class MicrobeJCheckBox extends JCheckBox {

	private boolean option;

	public MicrobeJCheckBox() {
		this(false);
	}

	public MicrobeJCheckBox(boolean option) {
		super();
		this.option = option;
		// super() already ran updateUI while option was still false, so the UI is installed again
		// with the real setting.
		updateUI();
	}

	@Override
	public void updateUI() {
		setUI(new MicrobeJCheckBoxUI(option));
	}
}
