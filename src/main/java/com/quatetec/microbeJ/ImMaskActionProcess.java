package com.quatetec.microbeJ;

/**
 * Mask step applying a binary process to an earlier mask (0-based index) a number of times.
 */
public class ImMaskActionProcess extends ImMaskAction {

	/**
	 * The calculator switches on this index, so the order must not change.
	 */
	public static final String[] PROCESS_NAME = { "Erode", "Dilate", "Open", "Close", "Fill Holes", "Outline",
			"Skeletonize", "Watershed" };

	/**
	 * This is the 0-based index of an earlier step.
	 */
	private final int processorIndex;
	private final int mode;
	/**
	 * Values below 1 run once.
	 */
	private final int iteration;
	private static final long serialVersionUID = 1L;

	public ImMaskActionProcess(int processorIndex, int mode, int iteration) {
		this.processorIndex = processorIndex;
		this.mode = mode;
		this.iteration = iteration;
	}

	public int getProcessorIndex() {
		return processorIndex;
	}

	/**
	 * Index into PROCESS_NAME.
	 */
	public int getMode() {
		return mode;
	}

	public int getIteration() {
		return iteration;
	}
}
