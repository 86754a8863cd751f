/*
 * Restyles the basic scroll bar through its hooks. configureScrollBarColors sets the colours,
 * zero-size buttons replace the arrows so the track takes the whole length, and the track and
 * thumb painters draw with those colours.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Thin flat scroll bar: a grey thumb on a light track, without arrow buttons.
 */
public class MicrobeJScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void configureScrollBarColors() {
		super.configureScrollBarColors();
		thumbColor = RJ.BORDER;
		trackColor = RJ.BACKGROUND;
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return createEmptyButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return createEmptyButton();
	}

	/**
	 * Zero preferred, minimum and maximum sizes leave the buttons no room in the layout. A new
	 * button is made for each end.
	 */
	private JButton createEmptyButton() {
		JButton button = new JButton();
		Dimension zero = new Dimension(0, 0);
		button.setPreferredSize(zero);
		button.setMinimumSize(zero);
		button.setMaximumSize(zero);
		return button;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(trackColor);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) return;
		g.setColor(isThumbRollover() ? RJ.BORDER_RAISED : thumbColor);
		// The thumb is inset 2 pixels on every side, so on a 10-pixel-wide bar it shows 6 pixels
		// wide.
		g.fillRect(thumbBounds.x + 2, thumbBounds.y + 2, thumbBounds.width - 4, thumbBounds.height - 4);
	}
}
