/*
 * Shows read-only HTML that looks like a label: no background, no border, and the look-and-feel
 * label font, which HONOR_DISPLAY_PROPERTIES makes the HTML use. Activating a link opens it in the
 * desktop browser, and any failure is logged through RJ.log rather than thrown.
 */
package com.quatetec.resultJ;

import java.awt.Desktop;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

/**
 * Read-only HTML message whose links open in the browser, for use in a JOptionPane.
 */
public class MessageWithLink extends JEditorPane {

	private static final long serialVersionUID = 1L;

	public MessageWithLink(String htmlBody) {
		super("text/html", htmlBody);
		setEditable(false);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		addHyperlinkListener(e -> {
			if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
				try {
					Desktop.getDesktop().browse(e.getURL().toURI());
				} catch (Exception ex) {
					RJ.log(ex.getMessage());
				}
			}
		});
	}
}
