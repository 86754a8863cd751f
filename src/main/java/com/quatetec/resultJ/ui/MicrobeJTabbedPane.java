package com.quatetec.resultJ.ui;

import javax.swing.JTabbedPane;

/**
 * JTabbedPane that keeps the flat MicrobeJTabbedPaneUI.
 */
public class MicrobeJTabbedPane extends JTabbedPane {

	public MicrobeJTabbedPane() {
		super();
	}

	@Override
	public void updateUI() {
		// setUI is called on every look-and-feel change, so the flat tabs are kept.
		setUI(new MicrobeJTabbedPaneUI());
	}
}
