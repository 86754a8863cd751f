/*
 * Sets the look in installDefaults after the basic defaults, so these values replace the
 * look-and-feel ones.
 */
package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Flat menu item: white background, small font, light grey selection.
 */
public class MicrobeJMenuItemUI extends BasicMenuItemUI {

	@Override
	protected void installDefaults() {
		super.installDefaults();
		menuItem.setBackground(Color.WHITE);
		menuItem.setOpaque(true);
		menuItem.setFont(new Font("Tahoma", Font.PLAIN, 10));
		menuItem.setBorderPainted(false);
		// BasicMenuItemUI paints an armed item with these two selection fields.
		selectionBackground = RJ.BORDER;
		selectionForeground = Color.BLACK;
	}
}
