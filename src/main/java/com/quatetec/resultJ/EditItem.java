package com.quatetec.resultJ;

/**
 * Marks a panel whose items can be edited.
 */
public interface EditItem {

	/**
	 * Rows of label and value describing the editable settings.
	 */
	public String[][] getEditModel();

	/**
	 * Sets the settings back from the edited values, in the row order of getEditModel.
	 */
	public void setEditModel(String[] editModel);

	/**
	 * Receives a status text for the panel.
	 */
	public void setStatus(String status);
}
