package com.quatetec.resultJ;

/**
 * Object holding an item that can be scored.
 */
public interface ScorableContainer {

	/**
	 * The item used for scoring, which may be null.
	 */
	public Scorable getScorable();
}
