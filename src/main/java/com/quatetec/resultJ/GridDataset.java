package com.quatetec.resultJ;

import java.awt.Font;
import java.io.Serializable;
import java.util.List;

import org.jfree.chart.plot.Plot;
import org.jfree.chart.util.PublicCloneable;
import org.jfree.data.KeyedObjects2D;
import org.jfree.data.general.AbstractDataset;

/**
 * A dataset storing one object per cell of a grid, addressed by row and
 * column keys, for use with a {@link GridPlot}.
 *
 */
public class GridDataset extends AbstractDataset implements PublicCloneable,
		Serializable {

	/** For serialization. */
	private static final long serialVersionUID = -8168173757291644622L;

	/**
	 * Every dataset returns this 8-point font from getValueFont. The renderer shrinks it one point
	 * at a time when a value is wider than its cell.
	 */
	public static final Font DEFAULT_VALUE_FONT = new Font("Tahoma", Font.PLAIN, 8);

	/**
	 * Number of decimals for formatted values, 2 by default. It is public, so it can change
	 * without going through setPrecision.
	 */
	public int precision = 2;

	/** Storage for the data. */
	private KeyedObjects2D data;

	/**
	 * Held only for getPlot. Clones share the same plot, and equals and hashCode ignore it.
	 */
	private Plot plot;

	/**
	 * Default constructor.
	 */
	public GridDataset() {
		this.data = new KeyedObjects2D();
	}

	public int getRowCount() {
		return this.data.getRowCount();
	}

	public int getColumnCount() {
		return this.data.getColumnCount();
	}

	public Object getValue(final int row, final int column) {
		return data.getObject(row, column);
	}

	public Font getValueFont() {
		return DEFAULT_VALUE_FONT;
	}

	/**
	 * Returns the precision used when formatting value.
	 *
	 * @return the precision
	 */
	public int getPrecision() {
		return this.precision;
	}

	/**
	 * Sets the precision used when formatting value.
	 *
	 * @param precision
	 *            the new precision
	 */
	public void setPrecision(final int precision) {
		this.precision = precision;
	}

	/**
	 * Returns <code>true</code> if the Font must be auto adjusted.
	 *
	 * @return <code>true</code> if the Font must be auto adjusted,
	 *         <code>false</code> otherwise
	 */
	public boolean isValueFontAutoAdjust() {
		return true;
	}

	/**
	 * Sets the Plot associated with the dataset.
	 *
	 * @param plot
	 *            the Plot
	 */
	public void setPlot(final Plot plot) {
		this.plot = plot;
	}

	/**
	 * Returns the Plot associated with the dataset.
	 *
	 * @return the Plot
	 */
	public Plot getPlot() {
		return this.plot;
	}

	public Comparable getRowKey(final int row) {
		return this.data.getRowKey(row);
	}

	public int getRowIndex(final Comparable rowKey) {
		return this.data.getRowIndex(rowKey);
	}

	public List getRowKeys() {
		return this.data.getRowKeys();
	}

	public Comparable getColumnKey(final int column) {
		return this.data.getColumnKey(column);
	}

	public int getColumnIndex(final Comparable columnKey) {
		return this.data.getColumnIndex(columnKey);
	}

	public List getColumnKeys() {
		return this.data.getColumnKeys();
	}

	public Object getValue(final Comparable rowKey, final Comparable columnKey) {
		return this.data.getObject(rowKey, columnKey);
	}

	/**
	 * Each mutator fires a change event after updating the table, so listeners always see the new
	 * state. A batch of n calls fires n events.
	 */
	public void addValue(final Object value, final Comparable rowKey,
			final Comparable columnKey) {
		this.data.addObject(value, rowKey, columnKey);
		fireDatasetChanged();
	}

	/**
	 * The number is boxed as a Double, so the renderer draws it as a number: a shape plus
	 * formatted text.
	 */
	public void addValue(final double value, final Comparable rowKey,
			final Comparable columnKey) {
		addValue(new Double(value), rowKey, columnKey);
	}

	public void setValue(final Object value, final Comparable rowKey,
			final Comparable columnKey) {
		this.data.setObject(value, rowKey, columnKey);
		fireDatasetChanged();
	}

	public void setValue(final double value, final Comparable rowKey,
			final Comparable columnKey) {
		setValue(new Double(value), rowKey, columnKey);
	}

	/**
	 * Removes a value from the table.
	 *
	 * @param rowKey
	 *            the row key.
	 * @param columnKey
	 *            the column key.
	 */
	public void removeValue(final Comparable rowKey, final Comparable columnKey) {
		this.data.removeObject(rowKey, columnKey);
		fireDatasetChanged();
	}

	/**
	 * Removes a row from the table.
	 *
	 * @param row
	 *            the row index (zero-based).
	 */
	public void removeRow(final int row) {
		// Later rows move up by one, so row indexes held from before the call point at different
		// rows.
		this.data.removeRow(row);
		fireDatasetChanged();
	}

	/**
	 * Removes a row from the table.
	 *
	 * @param rowKey
	 *            the row key.
	 */
	public void removeRow(final Comparable rowKey) {
		this.data.removeRow(rowKey);
		fireDatasetChanged();
	}

	/**
	 * Removes a column from the table.
	 *
	 * @param column
	 *            the column index (zero-based).
	 */
	public void removeColumn(final int column) {
		this.data.removeColumn(column);
		fireDatasetChanged();
	}

	/**
	 * Removes a column from the table.
	 *
	 * @param columnKey
	 *            the column key.
	 */
	public void removeColumn(final Comparable columnKey) {
		this.data.removeColumn(columnKey);
		fireDatasetChanged();
	}

	/**
	 * Clears all data from the dataset and sends a {@link DatasetChangeEvent}
	 * to all registered listeners.
	 */
	public void clear() {
		// Keys are cleared too, so the row and column counts drop to 0.
		this.data.clear();
		fireDatasetChanged();
	}

	/**
	 * Tests this <code>GridDataset</code> instance for equality with
	 * an arbitrary object. This method returns <code>true</code> if and only
	 * if:
	 * <ul>
	 * <li><code>o</code> is not <code>null</code>;</li>
	 * <li><code>o</code> is an instance of
	 * <code>GridDataset</code>;</li>
	 * <li>both datasets have the same row and column keys, containing exactly the
	 * same values in the same order.</li>
	 * </ul>
	 *
	 * @param o
	 *            the object (<code>null</code> permitted).
	 *
	 * @return A boolean.
	 */
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof GridDataset)) {
			return false;
		}
		GridDataset d = (GridDataset) o;
		// Keys are compared first, in order, so the index loop below visits cells with the same
		// keys in both datasets.
		if (!getRowKeys().equals(d.getRowKeys())) {
			return false;
		}
		if (!getColumnKeys().equals(d.getColumnKeys())) {
			return false;
		}
		// Precision and plot take no part in equality.
		int r = getRowCount();
		int c = getColumnCount();
		for (int i = 0; i < r; i++) {
			for (int ii = 0; ii < c; ii++) {
				Object v1 = getValue(i, ii);
				Object v2 = d.getValue(i, ii);
				if (v1 == null) {
					if (v2 != null) {
						return false;
					}
				} else if (!v1.equals(v2)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns a hash code for this instance.
	 *
	 * @return A hash code.
	 */
	public int hashCode() {
		// Built from the table alone, which stays consistent with equals ignoring precision and
		// plot.
		return this.data.hashCode();
	}

	/**
	 * Returns a clone.
	 *
	 * @return A clone.
	 *
	 * @throws CloneNotSupportedException
	 *             not thrown by this class, but possibly by subclasses.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The shallow copy shares the plot reference with this dataset.
		GridDataset clone = (GridDataset) super.clone();
		// The table is cloned so that adding or removing cells in the clone leaves this dataset
		// unchanged.
		clone.data = (KeyedObjects2D) this.data.clone();

		return clone;
	}

	public void setDomainAxis(GridAxis domainAxis) {
	}

	public void setRangeAxis(GridAxis rangeAxis) {
	}

}
