package com.quatetec.resultJ;

import javax.swing.ImageIcon;

/**
 * A tool button of an editing panel: its icon, its tooltip and the key that triggers it.
 */
public class EditTool {

	public final ImageIcon icon;
	public final String tip;
	public final String key;

	public EditTool(ImageIcon icon, String tip, String key) {
		this.icon = icon;
		this.tip = tip;
		// Matched against one typed character, ignoring case; a null or longer key never triggers
		// the tool.
		this.key = key;
	}

	/**
	 * The icon is loaded by name from the plug-in icons.
	 */
	public EditTool(String iconName, String tip, String key) {
		this(RJ.getIcon(iconName), tip, key);
	}
}
