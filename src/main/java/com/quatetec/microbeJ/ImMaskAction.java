package com.quatetec.microbeJ;

import java.io.Serializable;

/**
 * One step of the mask calculator. Steps are applied in order and each one produces the mask
 * with its own 1-based row number, which later steps refer to.
 */
public abstract class ImMaskAction implements Serializable {

	/**
	 * Calculator steps are stored in THRESHOLD_CALCULATOR_ACTIONS, so every subclass stays
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
