/*
 * Declares one no-argument callback, listRoiChanged, that implementers must provide.
 */
package com.quatetec.resultJ;

public interface ListRoiListener {

	public void listRoiChanged();

}
