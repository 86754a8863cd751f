/*
 * An editable combo box whose choices come from a popup menu instead of its list. setMenuPopup
 * walks the menu tree and registers this box as the action listener of every item and header menu.
 * When an entry fires, its getItem value becomes the selected item and the popup is hidden.
 * setMenuPopupVisible shows the menu under the box at the box's width.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJComboBoxMenuUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class JComboBoxMenu extends JComboBox implements MouseListener, ActionListener {
	
	private JPopupMenu menuPopup;
	
	public JComboBoxMenu() {
		super();
		// Editable, because JComboBox ignores setSelectedItem for values not in its model when
		// uneditable, and menu values are never added to the model.
		this.setEditable(true);
		this.setFont(new Font("Tahoma", Font.PLAIN, 10));
		this.setUI(new MicrobeJComboBoxMenuUI());
		this.addMouseListener(this);
		this.setSelectedItem("");
	}
	
	/**
	 * Only the items present now are registered; calling this twice adds the listener twice to
	 * plain menu items.
	 */
	public void setMenuPopup(JPopupMenu menuPopup) {
		this.menuPopup = menuPopup;
		setListener(menuPopup, this);
	}
	
	public JPopupMenu getMenuPopup() {
		return menuPopup;
	}
	
	public void toggleMenuPopup() {
		if (menuPopup != null) {
		}
	}
	
	public void setMenuPopupVisible(boolean visible) {
		if (menuPopup != null && visible) {
			// Shown at the bottom-left corner of the box, then resized to the box's width while
			// keeping its own height.
			menuPopup.show(this, 0, getHeight());
			Dimension d = menuPopup.getSize();
			menuPopup.setPopupSize(getWidth(), d.height);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only sources implementing JComboBoxMenuItem give a value; other sources, or a null item,
		// change nothing.
		Object o = e.getSource();
		Object item = null;
		if (o instanceof JComboBoxMenuItem) {
			item = ((JComboBoxMenuItem)o).getItem();
		}
		if (item != null) {
			this.setSelectedItem(item);
			menuPopup.setVisible(false);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (menuPopup != null && e.getButton() == MouseEvent.BUTTON1 && e.getX() >= this.getWidth() - 20) {
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * Recurses through header menus' popups. JHeaderMenu is tested first because it is also a
	 * JMenuItem; header menus get the listener through setActionListener, replacing any earlier
	 * one, while plain items have it added.
	 */
	public void setListener(JPopupMenu menu, ActionListener listener) {
		if (menu != null) {
			for (MenuElement element : menu.getSubElements()) {
				if (element instanceof JHeaderMenu) {
					((JHeaderMenu)element).setActionListener(listener);
					for (MenuElement subElement : ((JHeaderMenu)element).getSubElements()) {
						if (subElement instanceof JPopupMenu) {
							setListener((JPopupMenu)subElement, listener);
						}
					}
				} else if (element instanceof JMenuItem) {
					((JMenuItem)element).addActionListener(listener);
				}
			}
		}
	}
	
	

}
