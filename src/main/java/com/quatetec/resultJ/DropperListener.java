package com.quatetec.resultJ;

/**
 * Receives the paths of files dropped on a component through a FileDropper.
 */
public interface DropperListener {

	/**
	 * Called once per drop, with all the dropped paths together.
	 */
	public void loadFile(String[] paths);
}
