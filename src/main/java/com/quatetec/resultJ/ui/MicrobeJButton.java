package com.quatetec.resultJ.ui;

import javax.swing.JButton;

/**
 * JButton that keeps the flat MicrobeJButtonUI whatever the look and feel.
 */
public class MicrobeJButton extends JButton {

	public MicrobeJButton() {
		super();
	}

	/**
	 * A look-and-feel change calls updateUI, which here keeps the flat UI.
	 */
	@Override
	public void updateUI() {
		setUI(new MicrobeJButtonUI());
	}
}
