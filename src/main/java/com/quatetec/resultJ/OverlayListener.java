package com.quatetec.resultJ;

/**
 * Notified when an ImOverlay changes.
 */
public interface OverlayListener {
	/**
	 * No details are passed, so a listener must read the overlay's new state itself.
	 */
	public void overlayChanged();
}
