/*
 * Lets a running task be asked to stop its execution.
 */
package com.quatetec.resultJ;

public interface Interruptible {

	/**
	 * Stops execution
	 */
	public void interrupt();
}
