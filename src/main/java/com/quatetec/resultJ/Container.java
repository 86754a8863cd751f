package com.quatetec.resultJ;

/**
 * Wraps an object; getObject(int) returns it for a given modifier, such as an orientation.
 */
public interface Container {

	/**
	 * Returns the wrapped object without a modifier.
	 */
	public Object getObject();

	public Object getObject(int modifier);
}
