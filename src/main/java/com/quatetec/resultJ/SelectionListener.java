/*
 * Callback that receives an ObjectSelectionEvent through selectionPerformed.
 */
package com.quatetec.resultJ;

public interface SelectionListener
{

	public void selectionPerformed(ObjectSelectionEvent e);
	
}
