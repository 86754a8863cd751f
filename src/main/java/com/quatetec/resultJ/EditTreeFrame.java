package com.quatetec.resultJ;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.resultJ.panels.PanelTreeFrame;

/**
 * Window showing the particles of a list as a tree (parents and their children) for editing.
 */
public class EditTreeFrame extends PanelTreeFrame {

	private static final long serialVersionUID = 1L;

	public EditTreeFrame(ListOfParticle list) {
		// The title is the list title followed by " Editor"; list must not be null.
		super(list.getTitle() + " Editor", list);
	}

	@Override
	public String getWindowType() {
		return "editFrame";
	}
}
