/*
 * Lets a menu entry give the value JComboBoxMenu selects when that entry fires an action.
 */
package com.quatetec.resultJ;

public interface JComboBoxMenuItem {
	
	public Object getItem();

}
