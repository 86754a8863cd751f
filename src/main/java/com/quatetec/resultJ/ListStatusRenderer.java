/*
 * Draws each Status entry of a Swing list as one reused label carrying its icon, label text and
 * colour, greyed when selected.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ListStatusRenderer extends JLabel implements ListCellRenderer {
		
		public ListStatusRenderer() {
			// A label paints no background unless opaque, and the selection shows as a background.
			setOpaque(true);
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
			// Other values skip these setters, so they keep the icon, text and colour of the
			// previously drawn cell.
			if (value instanceof Status) { 
				Status status = (Status) value;
				setIcon(status.getIcon());
				setText(status.getLabel());
				setForeground(status.getColor());
			}
			if (isSelected)
				setBackground(Color.GRAY);
			else
				setBackground(list.getBackground());
			// The same label instance serves every cell.
			return this;
		}
	
	}
