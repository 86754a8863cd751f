package com.quatetec.resultJ;

import java.awt.event.MouseEvent;

/**
 * Image selection that also carries the list items found under it, with their row indices.
 */
public class OverlaySelectionEvent extends ImageSelectionEvent {

	private final Object[] selectedItems;
	private final int[] selectedIndices;

	/**
	 * Both arrays are stored as given and may be null.
	 */
	public OverlaySelectionEvent(MouseEvent pressed, MouseEvent released, Object[] selectedItems, int[] selectedIndices) {
		super(pressed, released);
		this.selectedItems = selectedItems;
		this.selectedIndices = selectedIndices;
	}

	public Object[] getSelectedItem() {
		return selectedItems;
	}

	public int[] getSelectedItemIndex() {
		return selectedIndices;
	}

	public int getSelectedItemCount() {
		// Null items count as zero.
		return selectedItems != null ? selectedItems.length : 0;
	}
}
