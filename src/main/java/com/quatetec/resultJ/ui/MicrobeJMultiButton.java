package com.quatetec.resultJ.ui;

import javax.swing.JButton;

/**
 * JButton with several actions, drawn with MicrobeJMultiButtonUI.
 */
public class MicrobeJMultiButton extends JButton {

	public MicrobeJMultiButton() {
		super();
	}

	@Override
	public void updateUI() {
		// setUI is called on every look-and-feel change, so the multi-button UI is kept.
		setUI(new MicrobeJMultiButtonUI());
	}
}
