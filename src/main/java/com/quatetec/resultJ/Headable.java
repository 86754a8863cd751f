package com.quatetec.resultJ;

import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A named value whose fields can be read by key and listed as headings.
 */
public interface Headable {
	/**
	 * The value itself. get(key) reads one of its fields by key.
	 */
	public Object get();
	public Object get(String key);
	public String getName();
	public void setName(String name);
	/**
	 * keys(prefix, inner) narrows the listing to keys under a prefix.
	 */
	public Set<String> keys();
	public Set<String> keys(String prefix, boolean inner);
	public JMenu getJMenu(String name, String prefix, ActionListener listener);
	public JPopupMenu getJPopupMenu(ActionListener listener);
	public JPopupMenu getJPopupMenu(String name, ActionListener listener);
}
