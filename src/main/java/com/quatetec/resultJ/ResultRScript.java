package com.quatetec.resultJ;

/**
 * An R script run on the result table, which writes its output into a new column.
 */
public class ResultRScript {
	private final Property parameters;
	private final boolean active;

	public ResultRScript(Property parameters) {
		this.parameters = parameters;
		// ACTIVE defaults to true and is read once; later changes to the parameters are not seen
		// here.
		active = parameters.getB("ACTIVE", true);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Runs the script on the model and returns the label of the column it filled.
	 */
	public String runScript(EditListTableModel model, int index) {
		throw new UnsupportedOperationException("gap: ResultRScript.runScript");
	}
}
