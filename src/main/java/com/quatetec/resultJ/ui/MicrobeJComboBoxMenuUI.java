package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.JComboBoxMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * UI of JComboBoxMenu: the arrow button opens the combo's menu popup instead of its list.
 */
public class MicrobeJComboBoxMenuUI extends MicrobeJComboBoxUI {

	@Override
	protected JButton createArrowButton() {
		JButton button = super.createArrowButton();
		// The listener sits on the button itself. It stays in place even though
		// configureArrowButton attaches none of the list popup listeners.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// On any other combo the arrow button does nothing.
				if (comboBox instanceof JComboBoxMenu) {
					((JComboBoxMenu) comboBox).setMenuPopupVisible(true);
				}
			}
		});
		return button;
	}

	/**
	 * The list popup listeners are not attached to the arrow button, so only the menu opens.
	 */
	@Override
	public void configureArrowButton() {
		if (arrowButton != null) {
			arrowButton.setEnabled(comboBox.isEnabled());
			arrowButton.setFocusable(comboBox.isFocusable());
			arrowButton.setRequestFocusEnabled(false);
			// Key bindings are cleared so the button has no keyboard trigger of its own.
			arrowButton.resetKeyboardActions();
			arrowButton.setInheritsPopupMenu(true);
		}
	}

	/**
	 * Left empty: configureArrowButton added no listeners, so there are none to remove.
	 */
	@Override
	public void unconfigureArrowButton() {
	}
}
