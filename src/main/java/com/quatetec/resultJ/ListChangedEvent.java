/*
 * Describes a change to a list: a type code from the constants below, plus the parent and child
 * objects it concerns. TYPE_EVENT holds one name per code.
 */
package com.quatetec.resultJ;

public class ListChangedEvent {

	public final int type;
	
	private final Object[] parents;
	private final Object[] childs;
	
	// events
	public final static String[] TYPE_EVENT = {
		"UNDEFINED",
		"ADDED",
		"REMOVED",
		"ACCEPTED",
		"CHANGED",
		"CLEARED"
	};
	
	public final static int UNDEFINED = 0;
	public final static int ADDED = 1;
	public final static int REMOVED = 2;
	public final static int ACCEPTED = 3;
	public final static int CHANGED = 4;
	public final static int CLEARED = 5;
	
	public ListChangedEvent(int type, Object[] parents, Object[] childs) {
		this.type = type;
		this.parents = parents;
		this.childs = childs;
	}
	
	public Object[] getParents() {
		return parents;
	}
	
	public Object[] getChilds() {
		return childs;
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	public String toString() {
		// type must lie between 0 and 5, and parents must not be null, because the name is looked
		// up by index and the parent count is printed.
		return "ListChangedEvent [" + TYPE_EVENT[type] + "] (" + parents.length + ")";
	}

}
