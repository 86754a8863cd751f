package com.quatetec.microbeJ;

/**
 * Mask step joining the masks listed in the text (mask numbers).
 */
public class ImMaskActionMerge extends ImMaskAction {

	/**
	 * Mask numbers are 1-based, separated by commas, semicolons or spaces.
	 */
	private final String processorList;
	private static final long serialVersionUID = 1L;

	public ImMaskActionMerge(String processorList) {
		this.processorList = processorList;
	}

	public String getProcessorList() {
		return processorList;
	}
}
