package com.quatetec.resultJ;

import com.quatetec.microbeJ.ListOfParticle;

import javax.swing.JFrame;

/**
 * Window showing the particles of a list as a tree (parents and their children) for editing.
 */
public class EditTreeFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public EditTreeFrame(ListOfParticle list) {
		throw new UnsupportedOperationException("gap: EditTreeFrame.EditTreeFrame");
	}
}
