package com.quatetec.resultJ;

import java.util.List;

import org.jfree.data.KeyedObjects2D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.AbstractDataset;

/**
 * Category dataset of profiles: one ProfileItem per row and category, whose values are painted
 * through the scale axes (one per series). The value of an item is the length of its range:
 * a category plot draws nothing when every value is null.
 */
public class ProfileDataset extends AbstractDataset implements CategoryDataset, ScaleDataset {
	/**
	 * Items are keyed by row and column. Only add stores objects here, so getItem's cast holds.
	 */
	private final KeyedObjects2D data = new KeyedObjects2D();
	private final ListOfScaleAxis scaleAxes;
	private AbstractTree tree;
	private boolean tickLabelVisible = true;
	private boolean tickMarkVisible = true;

	private static final long serialVersionUID = 1L;

	public ProfileDataset(ListOfScaleAxis scaleAxes) {
		this.scaleAxes = scaleAxes;
	}

	/**
	 * The scale axis of each series takes in the values of the item, so its paints run over them.
	 */
	public void add(ProfileItem item, int row, Index column) {
		// add needs scaleAxes and every item.values[s] to be non-null. Series s widens scale axis
		// s before the item is stored.
		for (int s = 0; s < item.values.length; s++) {
			scaleAxes.updateDataRange(s, new Range(item.values[s]));
		}
		data.setObject(item, row, column);
		// Listeners are notified on every add.
		fireDatasetChanged();
	}

	public ProfileItem getItem(int row, int column) {
		return (ProfileItem) data.getObject(row, column);
	}

	@Override
	public ListOfScaleAxis getScaleAxes() {
		return scaleAxes;
	}

	/**
	 * Tree ordering the profiles (null if none).
	 */
	public AbstractTree getTree() {
		return tree;
	}

	public void setTree(AbstractTree tree) {
		this.tree = tree;
	}

	public boolean isTickLabelVisible() {
		return tickLabelVisible;
	}

	public void setTickLabelVisible(boolean visible) {
		this.tickLabelVisible = visible;
	}

	public boolean isTickMarkVisible() {
		return tickMarkVisible;
	}

	public void setTickMarkVisible(boolean visible) {
		this.tickMarkVisible = visible;
	}

	@Override
	public Comparable getRowKey(int row) {
		return data.getRowKey(row);
	}

	@Override
	public int getRowIndex(Comparable key) {
		return data.getRowIndex(key);
	}

	@Override
	public List getRowKeys() {
		return data.getRowKeys();
	}

	@Override
	public Comparable getColumnKey(int column) {
		return data.getColumnKey(column);
	}

	@Override
	public int getColumnIndex(Comparable key) {
		return data.getColumnIndex(key);
	}

	@Override
	public List getColumnKeys() {
		return data.getColumnKeys();
	}

	@Override
	public Number getValue(Comparable rowKey, Comparable columnKey) {
		return getValue(getRowIndex(rowKey), getColumnIndex(columnKey));
	}

	@Override
	public int getRowCount() {
		return data.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return data.getColumnCount();
	}

	@Override
	public Number getValue(int row, int column) {
		ProfileItem item = getItem(row, column);
		// The value is the length of the item's range, not a sample value. An empty cell gives
		// null.
		return item != null ? item.range.getAmplitude() : null;
	}
}
