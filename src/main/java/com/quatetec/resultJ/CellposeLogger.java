package com.quatetec.resultJ;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Log window for the output of the cellpose-like tools run through conda. The window is built on
 * the first setVisible(true), so a logger can be created where no display is available.
 */
public class CellposeLogger {

	/**
	 * The text area is created at once, so lines added before the window exists are kept and shown
	 * later.
	 */
	private final JTextArea text;
	private JFrame frame;

	public CellposeLogger() {
		text = new JTextArea(20, 80);
		text.setEditable(false);
		text.setFont(new Font("Monospaced", Font.PLAIN, 11));
	}

	public boolean isShowing() {
		return frame != null && frame.isShowing();
	}

	public void setVisible(boolean visible) {
		// In a headless session no frame is ever built and setVisible does nothing.
		if (frame == null && visible && !GraphicsEnvironment.isHeadless()) {
			frame = new JFrame("Cellpose Log");
			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
			// Hiding keeps the frame and its text for the next setVisible(true).
			frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			frame.pack();
		}
		if (frame != null) {
			frame.setVisible(visible);
		}
	}

	/**
	 * Appends one line and scrolls to it.
	 */
	public void add(String line) {
		text.append(line + "\n");
		// Moving the caret to the end makes the scroll pane follow the last line.
		text.setCaretPosition(text.getDocument().getLength());
	}

	public void clear() {
		text.setText("");
	}
}
