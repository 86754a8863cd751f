package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * JScrollPane with a thin grey frame and MicrobeJScrollBarUI scroll bars.
 */
public class MicrobeJScrollPane extends JScrollPane {

	public MicrobeJScrollPane() {
		super();
		setBorder(BorderFactory.createLineBorder(RJ.BORDER));
		// The UIs are set on the bars the pane creates here.
		getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
		getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
	}
}
