package com.quatetec.resultJ;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Text field that completes the word being typed from a list of names. A word starts after any
 * of the delimiter characters, so each term of an expression such as A+B is completed. The
 * completion is inserted selected, so typing on replaces it.
 */
public class AutoTextField extends JTextField {

	private static final long serialVersionUID = 1L;
	private ArrayList<String> words = new ArrayList<>();
	private ArrayList<Character> delimiters = new ArrayList<>();

	public AutoTextField() {
		super();
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				char c = evt.getKeyChar();
				// Control keys such as backspace and the delimiters do not trigger completion, so
				// deleting text does not bring the completion back.
				if (!Character.isISOControl(c) && !delimiters.contains(c)) {
					// Runs after the typed character has been inserted.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							complete();
						}
					});
				}
			}
		});
	}

	public void set(ArrayList<String> words, Character[] delimiters) {
		this.words = words != null ? words : new ArrayList<String>();
		this.delimiters = delimiters != null ? new ArrayList<>(Arrays.asList(delimiters)) : new ArrayList<Character>();
	}

	/**
	 * Completes the word ending at the caret with the first name that starts with it.
	 */
	private void complete() {
		String text = getText();
		int end = getCaretPosition();
		// Completion happens only when the caret is at the end of the text.
		if (end != text.length()) {
			return;
		}
		int start = end;
		// Walks back to the nearest delimiter, e.g. "A+Bo" with '+' gives the prefix "Bo".
		while (start > 0 && !delimiters.contains(text.charAt(start - 1))) {
			start--;
		}
		String prefix = text.substring(start, end);
		if (prefix.isEmpty()) {
			return;
		}
		for (String word : words) {
			// The first matching name in list order wins; a name equal to the prefix is skipped.
			if (word != null && word.length() > prefix.length() && word.startsWith(prefix)) {
				setText(text + word.substring(prefix.length()));
				// The caret moves to the end and then back to end, which selects the added part.
				setCaretPosition(getText().length());
				moveCaretPosition(end);
				return;
			}
		}
	}
}
