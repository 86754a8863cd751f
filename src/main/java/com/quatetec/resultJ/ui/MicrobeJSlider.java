package com.quatetec.resultJ.ui;

import javax.swing.JSlider;

/**
 * JSlider that keeps MicrobeJSliderUI; a centered slider shows its value from 0.
 */
public class MicrobeJSlider extends JSlider {

	private boolean centered;

	public MicrobeJSlider() {
		this(false);
	}

	public MicrobeJSlider(boolean centered) {
		super();
		this.centered = centered;
		// super() already ran updateUI while centered was still false, so the UI is installed
		// again with the real setting.
		updateUI();
	}

	@Override
	public void updateUI() {
		setUI(new MicrobeJSliderUI(this, centered));
	}
}
