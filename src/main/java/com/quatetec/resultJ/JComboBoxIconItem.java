/*
 * Supplies the label text and icon that JComboBoxIconRenderer shows for a list entry.
 */
package com.quatetec.resultJ;

import javax.swing.Icon;

public interface JComboBoxIconItem {
	
	public String getLabel();
	public Icon getIcon();
	
}
