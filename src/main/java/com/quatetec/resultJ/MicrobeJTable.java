package com.quatetec.resultJ;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table of a result model. Cells holding an IconLabel are shown with their icon.
 */
public class MicrobeJTable extends JTable {

	private static final long serialVersionUID = 1L;

	private final TableCellRenderer iconRenderer = new DefaultTableCellRenderer() {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The one renderer component is reused for every cell, so the icon is cleared when the
			// value has none.
			setIcon(value instanceof IconLabel ? ((IconLabel) value).icon : null);
			return this;
		}
	};

	public MicrobeJTable(DefaultTableModel model) {
		super(model);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The renderer is picked per cell from its value, so one column can mix icon and plain
		// cells.
		if (getValueAt(row, column) instanceof IconLabel) {
			return iconRenderer;
		}
		return super.getCellRenderer(row, column);
	}

	/**
	 * Returns the column names, then each row, as lines of text joined by the separator. A value
	 * whose text holds the separator (a polar coordinate "(1.57;0.02;0.93)") has it written as ","
	 * (as ";" when the separator is ","), so that every row has as many fields as the header.
	 */
	public static ArrayList<String> getLines(DefaultTableModel model, String separator) {
		// The first line holds the column names, which are written as they are.
		ArrayList<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		for (int col = 0; col < model.getColumnCount(); col++) {
			if (col > 0) {
				line.append(separator);
			}
			line.append(model.getColumnName(col));
		}
		lines.add(line.toString());
		for (int row = 0; row < model.getRowCount(); row++) {
			line = new StringBuilder();
			for (int col = 0; col < model.getColumnCount(); col++) {
				if (col > 0) {
					line.append(separator);
				}
				Object value = model.getValueAt(row, col);
				// With separator ";", "(1.57;0.02;0.93)" becomes "(1.57,0.02,0.93)". With ",", any
				// comma turns into ";". A null value gives an empty field.
				line.append(value != null ? value.toString().replace(separator, ",".equals(separator) ? ";" : ",") : "");
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
