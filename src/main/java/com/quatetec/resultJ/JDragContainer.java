/*
 * Gives the path a JDragButton carries in a drag; here it is always empty, and an empty path stops
 * the drag from starting.
 */
package com.quatetec.resultJ;

public class JDragContainer {

	public String getPath() {
		return "";
	}

}
