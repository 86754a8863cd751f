/*
 * A submenu that can itself be chosen. A mouse click on it calls the stored listener with an event
 * whose source is this menu, so JComboBoxMenu selects its header. The header is built from prefix
 * and title as in JHeaderItem.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJMenuUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JMenu;

public class JHeaderMenu extends JMenu implements MouseListener, JComboBoxMenuItem {
	
	private final String title;
	private final String suffix;
	private ActionListener listener;
	
	public JHeaderMenu(String title, Icon icon, ActionListener listener) {
		this(title, icon, "", listener);
	}

	public JHeaderMenu(String title, Icon icon, String prefix, ActionListener listener) {
		// Trailing spaces widen the displayed text, while title is stored without them so the
		// header contains none.
		super(title+"       ");
		this.title = title;
		this.suffix = !prefix.isEmpty() && !prefix.endsWith(".") ? prefix+"." : prefix;
		this.listener = listener;
		addMouseListener(this);
		setUI(new MicrobeJMenuUI());
	}
	
	/**
	 * Replaces rather than adds, so a menu holds at most one listener; JComboBoxMenu.setListener
	 * relies on this.
	 */
	public void setActionListener(ActionListener l) {
		this.listener = l;
	}
	
	public void mouseClicked(MouseEvent e) {
		if (listener != null) {
			// The event has id 0 and an empty command, so receivers tell entries apart only by the
			// source.
			listener.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}
	
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	
	public String getHeader() {
		return suffix+title;
	}

	@Override
	public Object getItem() {
		return getHeader();
	}

}
