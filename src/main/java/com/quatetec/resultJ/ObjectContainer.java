package com.quatetec.resultJ;

/**
 * Holds the objects (e.g. the particles) that a chart value was computed from.
 */
public interface ObjectContainer {
	public Object[] getObjects();
	/**
	 * The objects are stored so a chart click can select them later.
	 */
	public void setObjects(Object[] objects);
}
