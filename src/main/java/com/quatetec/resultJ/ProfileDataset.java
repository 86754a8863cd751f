package com.quatetec.resultJ;

import java.util.List;

import org.jfree.data.KeyedObjects2D;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.AbstractDataset;

/**
 * Category dataset of profiles: one ProfileItem per row and category, whose values are painted
 * through the scale axes (one per series). Items hold no single number, so getValue gives null.
 */
public class ProfileDataset extends AbstractDataset implements CategoryDataset, ScaleDataset {
	private final KeyedObjects2D data = new KeyedObjects2D();
	private final ListOfScaleAxis scaleAxes;
	private AbstractTree tree;
	private boolean tickLabelVisible = true;
	private boolean tickMarkVisible = true;

	private static final long serialVersionUID = 1L;

	public ProfileDataset(ListOfScaleAxis scaleAxes) {
		this.scaleAxes = scaleAxes;
	}

	public void add(ProfileItem item, int row, Index column) {
		data.setObject(item, row, column);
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
		return null;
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
		return null;
	}
}
