package com.quatetec.resultJ.ui;

import javax.swing.JComboBox;

/**
 * JComboBox that keeps the flat MicrobeJComboBoxUI whatever the look and feel.
 */
public class MicrobeJComboBox<T> extends JComboBox<T> {

	public MicrobeJComboBox() {
		super();
	}

	@Override
	public void updateUI() {
		// setUI is called on every look-and-feel change, so the flat UI is never replaced by the
		// default one.
		setUI(new MicrobeJComboBoxUI());
	}
}
