/*
 * A menu item whose selection value is a class name string.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJMenuItemUI;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JMenuChartItem extends JMenuItem implements JComboBoxMenuItem {
	private final String title;
	private final String className;
	
	public JMenuChartItem(String title, Icon icon) {
		// With no class name given, the title serves as one, so getItem returns the title.
		this(title, icon, title);
	}
	
	public JMenuChartItem(String title, Icon icon, String className) {
		super(title, icon);
		this.title = title;
		this.className = className;
		setUI(new MicrobeJMenuItemUI());
	}
	
	public String getClassName() {
		return this.className;
	}
	
	public Object getItem() {
		return className;
	}

}
