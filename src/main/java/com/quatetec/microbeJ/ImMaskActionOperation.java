package com.quatetec.microbeJ;

/**
 * Mask step combining two earlier masks (0-based mask indices) with a binary operation.
 */
public class ImMaskActionOperation extends ImMaskAction {

	/**
	 * The order matches the Blitter modes in ImMaskCalculator; Subtract removes the second mask
	 * from the first.
	 */
	public static final String[] OPERATION_NAME = { "AND", "OR", "XOR", "Subtract" };

	/**
	 * Both indices are 0-based. An index that does not name an earlier step makes the step return
	 * the previous mask.
	 */
	private final int processorIndex1;
	private final int operationIndex;
	private final int processorIndex2;
	private static final long serialVersionUID = 1L;

	public ImMaskActionOperation(int processorIndex1, int operationIndex, int processorIndex2) {
		this.processorIndex1 = processorIndex1;
		this.operationIndex = operationIndex;
		this.processorIndex2 = processorIndex2;
	}

	public int getProcessorIndex1() {
		return processorIndex1;
	}

	/**
	 * Index into OPERATION_NAME.
	 */
	public int getOperationIndex() {
		return operationIndex;
	}

	public int getProcessorIndex2() {
		return processorIndex2;
	}
}
