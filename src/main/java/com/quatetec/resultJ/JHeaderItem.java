/*
 * A menu item whose selection value is a dotted header made of the given prefix followed by the
 * title.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJMenuItemUI;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JHeaderItem extends JMenuItem implements JComboBoxMenuItem {
	
	private final String title;
	private final String suffix;
	
	public JHeaderItem (String title, Icon icon, ActionListener listener) {
		this(title, icon, "", listener);
	}

	public JHeaderItem (String title, Icon icon, String prefix, ActionListener listener) {
		super(title, icon);
		this.title = title;
		// For example, prefix "cell" and title "length" give "cell.length", prefix "cell." is kept
		// as it is, and an empty prefix gives "length"; a null prefix throws.
		this.suffix = !prefix.isEmpty() && !prefix.endsWith(".") ? prefix+"." : prefix;
		if (listener != null) {
			addActionListener(listener);
		}
		setUI(new MicrobeJMenuItemUI());
	}
	
	public Object getItem() {
		return getHeader();
	}
	
	public String getHeader() {
		return suffix+title;
	}

}
