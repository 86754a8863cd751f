package com.quatetec.resultJ;

import javax.swing.JFrame;

/**
 * Window that collects the training settings of a cellpose-like tool (name "Cellpose" or
 * "Omnipose") and starts the training.
 */
public class CellPoseTrainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public CellPoseTrainFrame(String name) {
		throw new UnsupportedOperationException("gap: CellPoseTrainFrame.CellPoseTrainFrame");
	}
}
