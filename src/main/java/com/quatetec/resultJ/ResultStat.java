package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import java.awt.GridLayout;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A statistic computed on headings of a result, split by series and groups; one table per group.
 */
public abstract class ResultStat extends ResultSubPanel implements Serializable {

	protected int stat;
	protected String[] aHeading;
	protected String criteria;
	protected CategoryHeading series;
	protected CategoryHeading groups;
	protected String filter;
	protected transient DefaultTableModel[] dataModels;

	private static final long serialVersionUID = 1L;

	public ResultStat(Result result, Property parameters) {
		super(result, parameters);
		// All settings are read once at construction; later changes to parameters do not reach
		// these fields.
		stat = this.parameters.getI("STAT", 0);
		aHeading = this.parameters.getArrayS("HEADING", new String[0]);
		criteria = this.parameters.getS("CRITERIA", "");
		series = new CategoryHeading(this.parameters, "SERIE");
		groups = new CategoryHeading(this.parameters, "GROUP");
		filter = this.parameters.getS("FILTER", "");
	}

	/**
	 * The tables of the statistic, one per group; recomputed when asked, otherwise cached.
	 */
	public abstract DefaultTableModel[] getTableModels(boolean recompute);

	/**
	 * The table of the first group (an empty table if there is none).
	 */
	public TableModel getStatModel() {
		DefaultTableModel[] models = getTableModels(false);
		return models.length > 0 ? models[0] : new DefaultTableModel();
	}

	/**
	 * Saves the table of each group as CSV (ResultSubPanel.saveDataModel) in the folder of the
	 * panel given by getPath, numbered from 1 when there are several groups.
	 */
	@Override
	public ArrayList<File> save(String folder, String name) {
		ArrayList<File> files = new ArrayList<>();
		// Saving recomputes the tables, while getStatModel and getPanel use the cached ones.
		DefaultTableModel[] models = getTableModels(true);
		for (int i = 0; i < models.length; i++) {
			// -1 leaves the file unnumbered when there is a single group.
			File file = saveDataModel(models[i], getPath(folder, name, models.length > 1 ? i + 1 : -1, "csv"));
			// A table that gives no file (null) is left out of the returned list.
			if (file != null) {
				files.add(file);
			}
		}
		return files;
	}

	/**
	 * The window of the statistic shows its tables, one per group, one under the other.
	 */
	@Override
	public JPanel getPanel(int dx, int dy) {
		// One column, so each group's table takes its own row.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (DefaultTableModel model : getTableModels(false)) {
			MicrobeJTable table = new MicrobeJTable(model);
			// With auto resize off, the columns keep their widths and the pane scrolls sideways.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			MicrobeJScrollPane scrollPane = new MicrobeJScrollPane();
			scrollPane.setViewportView(table);
			panel.add(scrollPane);
		}
		return panel;
	}
}
