package com.quatetec.resultJ;

import javax.swing.JFrame;

/**
 * Window that runs cellpose segmentation with a search over its parameters.
 */
public class CellPoseFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public CellPoseFrame() {
		throw new UnsupportedOperationException("gap: CellPoseFrame.CellPoseFrame");
	}
}
