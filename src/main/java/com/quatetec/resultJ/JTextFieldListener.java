/*
 * Colours a text field's background as it is edited: after each insert or removal the whole text
 * is matched against a regular expression, with white for a full match and light red otherwise.
 * The constants are patterns for common input kinds; for example, NUMBER accepts "12" and "-1.5"
 * but not "-".
 */
package com.quatetec.resultJ;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JTextFieldListener implements DocumentListener {

	public final JTextField target;
	public String regex;
	public boolean active;
	
	private final Color wrong;
	private final Color good;
	public final static String ALPHANUMERIC = "[A-Za-z0-9_;.-]+";
	public final static String NUMBER = "[-]{0,1}[0-9]+[.]{0,1}[0-9]*";
	public final static String RANGE = "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*";
	public final static String CRITERIA = "[A-Za-z0-9_;+-/<>=.]+";
	public final static String INTEGER = "[-]{0,1}[0-9]*";
	
	public JTextFieldListener(JTextField text, String regex) {
		this.target = text;
		this.regex = regex;
		// An empty pattern turns checking off and leaves the field white; setRule later changes
		// the pattern but not this flag.
		this.active = regex.length() > 0;
		wrong = new Color(0xff, 0xcc, 0xcc);
		good = Color.white;
	}
	
	public void setRule(String regex) {
		this.regex = regex;
	}
	
	private void updateData() {
		String value = target.getText();
		if (active) {
			if (value.matches(regex)) {
				target.setBackground(good);
			} else if (regex.equals(ALPHANUMERIC) && value.length() == 0){
				target.setBackground(good);
			} else {
				target.setBackground(wrong);
			}
		} else {
			target.setBackground(good);
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updateData();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateData();
	}

}
