package com.quatetec.resultJ;

import java.util.EventObject;

/**
 * Sent when objects are selected from a list model, e.g. by a click on a chart item.
 */
public class ObjectSelectionEvent extends EventObject {

	private final Object[] objects;
	/**
	 * Tells whether the objects join the current selection.
	 */
	private final boolean addToSelection;
	private static final long serialVersionUID = 1L;

	public ObjectSelectionEvent(EditListTableModel source, Object[] objects, boolean addToSelection) {
		// The source is the list model the objects came from, read back through getSource.
		super(source);
		this.objects = objects;
		this.addToSelection = addToSelection;
	}

	public Object[] getObjects() {
		return objects;
	}

	public boolean isAddToSelection() {
		return addToSelection;
	}
}
