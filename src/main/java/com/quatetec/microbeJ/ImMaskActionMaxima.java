package com.quatetec.microbeJ;

/**
 * Mask step built from detected maxima.
 */
public class ImMaskActionMaxima extends ImMaskAction {

	/**
	 * This step has no setting; it works on the mask of the step before it.
	 */
	private static final long serialVersionUID = 1L;
}
