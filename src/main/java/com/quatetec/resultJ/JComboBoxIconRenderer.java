/*
 * Renders combo box cells with one reused opaque label, showing an item's icon and label when it
 * implements JComboBoxIconItem and its toString text otherwise.
 */
package com.quatetec.resultJ;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JComboBoxIconRenderer extends JLabel implements ListCellRenderer {
	
	public JComboBoxIconRenderer() {
		// Opaque so that the selection or list background set for each cell is actually painted.
		this.setOpaque(true);
        this.setHorizontalAlignment(LEFT);
        this.setVerticalAlignment(CENTER);
    }
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		
		if (value instanceof JComboBoxIconItem) {
			JComboBoxIconItem item = (JComboBoxIconItem)value;
			setIcon(item.getIcon());
			setText(item.getLabel());
		} else {
			// A null value shows empty text.
			setText(value != null ? value.toString() : "");
		}
		
		return this;
    }
	
	@Override
    public Dimension getMinimumSize() {
        // A fixed 40x20 size, whatever the label text or icon.
        return new Dimension(40, 20);
    }
	
	@Override
    public Dimension getPreferredSize() {
		return new Dimension(40, 20);
    }

}
