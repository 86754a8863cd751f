package com.quatetec.resultJ;

/**
 * Notified when the data of a table model change.
 */
public interface DataListener {

	/**
	 * Takes no argument: a listener learns only that the data changed, not which part, and has to
	 * read the model again.
	 */
	public void dataChanged();
}
