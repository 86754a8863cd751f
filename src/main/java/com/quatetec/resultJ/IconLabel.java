package com.quatetec.resultJ;

import javax.swing.ImageIcon;

/**
 * A text shown with an icon, e.g. the conclusion of a statistical test.
 */
public class IconLabel {

	public final String label;
	public final ImageIcon icon;

	public IconLabel(String label, ImageIcon icon) {
		this.label = label;
		this.icon = icon;
	}

	@Override
	public String toString() {
		// Text alone, so plain text views still show the label.
		return label;
	}
}
