package com.quatetec.resultJ;

import java.io.Serializable;

import javax.swing.table.DefaultTableModel;

/**
 * A result panel showing tables computed from the result data. The settings are read by set(),
 * which runs at construction.
 */
public abstract class ResultTab extends ResultSubPanel implements Serializable {

	protected transient DefaultTableModel[] dataModels;

	private static final long serialVersionUID = 1L;

	public ResultTab(Result result, Property parameters) {
		// The set(this.parameters) call below runs before the subclass's field initializers, which
		// would then overwrite any field that set() assigned.
		super(result, parameters);
		set(this.parameters);
	}

	/**
	 * Reads the settings.
	 */
	public abstract void set(Property parameters);

	/**
	 * The tables; recomputed when asked, otherwise cached.
	 */
	public abstract DefaultTableModel[] getTableModels(boolean reload);
}
