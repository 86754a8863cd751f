package com.quatetec.resultJ;

/**
 * The listener interface for receiving list changed events.
 */
public interface ListListener {
	
	/**
	 * List changed.
	 * 
	 * @param listChangedEvent
	 *            the list changed event
	 */
	public void listChanged(ListChangedEvent listChangedEvent);

	/**
	 * List updated.
	 * 
	 * @param listChangedEvent
	 *            the list changed event
	 */
	public void listUpdated(ListChangedEvent listChangedEvent);
	
	/**
	 * List overlay changed.
	 * 
	 * @param listChangedEvent
	 *            the list changed event
	 */
	public void listOverlayChanged(ListChangedEvent listChangedEvent);
}
