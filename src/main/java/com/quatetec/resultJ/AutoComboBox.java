/*
 * Widens a combo box's popup list to fit its widest item. Each time the popup is about to open,
 * the popup listener registered in the constructor measures every item with the list's cell
 * renderer and resizes the popup, keeping its height.
 */
package com.quatetec.resultJ;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box whose popup list widens itself to the widest item, so long entries stay readable in a
 * narrow combo.
 */
public class AutoComboBox<T> extends JComboBox<T> implements PopupMenuListener {

	private static final long serialVersionUID = 1L;

	public AutoComboBox() {
		super();
		addPopupMenuListener(this);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		// The popup is reached as accessible child 0 of the combo; if that child is not a
		// BasicComboPopup, the popup keeps its default size.
		Object child = getAccessibleContext().getAccessibleChild(0);
		if (child instanceof BasicComboPopup) {
			BasicComboPopup popup = (BasicComboPopup) child;
			JList<Object> list = popup.getList();
			ListCellRenderer<Object> renderer = list.getCellRenderer();
			// Starting from the combo's width means the popup never becomes narrower than the
			// combo itself.
			int width = getWidth();
			for (int i = 0; i < getItemCount(); i++) {
				Component c = renderer.getListCellRendererComponent(list, getItemAt(i), i, false, false);
				// Each item adds a 20-pixel margin to its preferred width; for example, a combo
				// 100 wide with a widest item of 150 gives a popup 170 wide.
				width = Math.max(width, c.getPreferredSize().width + 20);
			}
			Dimension d = popup.getPreferredSize();
			popup.setPreferredSize(new Dimension(width, d.height));
			// Both the preferred size and the popup size are set, with the height unchanged.
			popup.setPopupSize(width, d.height);
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent evt) {
	}
}
