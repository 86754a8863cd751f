package com.quatetec.resultJ;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import org.jfree.data.general.AbstractDataset;

/**
 * Columns of result data (one per heading) split by series and groups, read from a result model
 * with a filter. Values are read per column index, series and group ("all" for every one).
 */
public class ResultData {

	public ResultData(EditListTableModel model, Object headings, Object series, Object filter) {
		throw new UnsupportedOperationException("gap: ResultData.ResultData");
	}

	public ResultData(ResultModel model, String[] headings, CategoryHeading series, CategoryHeading groups,
			String filter, String criteria, Property parameters) {
		throw new UnsupportedOperationException("gap: ResultData.ResultData");
	}

	public Object[] series() {
		throw new UnsupportedOperationException("gap: ResultData.series");
	}

	public Object[] groups() {
		throw new UnsupportedOperationException("gap: ResultData.groups");
	}

	public int seriesCount() {
		return series().length;
	}

	public int groupsCount() {
		return groups().length;
	}

	public Object[] getO(int column) {
		return getO(column, "all", "all");
	}

	public Object[] getO(int column, Object series) {
		return getO(column, series, "all");
	}

	public Object[] getO(int column, Object series, Object group) {
		throw new UnsupportedOperationException("gap: ResultData.getO");
	}

	/**
	 * Values of the column whose values in column filterColumn equal filterValue.
	 */
	public Object[] getO(int column, Object series, Object group, int filterColumn, Object filterValue) {
		return getSubData(filterValue, getO(filterColumn, series, group), getO(column, series, group));
	}

	public double[] getD(int column) {
		return Property.toDouble(getO(column));
	}

	public double[] getD(int column, Object series) {
		return Property.toDouble(getO(column, series));
	}

	public double[] getD(int column, Object series, Object group) {
		return Property.toDouble(getO(column, series, group));
	}

	/**
	 * The items (e.g. particles) the values come from.
	 */
	public Object[] getP(Object series) {
		return getP(series, "all");
	}

	public Object[] getP(Object series, Object group) {
		throw new UnsupportedOperationException("gap: ResultData.getP");
	}

	/**
	 * Columns 0 and 2 of the data and the items, sorted by the values of the given column.
	 */
	public Object[][] getSortedO(Object series, Object group, int column) {
		Object[][] data = { getO(0, series, group), getO(1, series, group), getP(series, group) };
		return getSortedArrayCol(data, column);
	}

	public Scorable[] getScorable(int column, Object group) {
		Object[] values = getO(column, "all", group);
		ArrayList<Scorable> list = new ArrayList<>();
		for (Object value : values) {
			Scorable scorable = toScorable(value);
			if (scorable != null) {
				list.add(scorable);
			}
		}
		return list.toArray(new Scorable[0]);
	}

	public SeriesTitle getCategoryHeading(Object series, int count) {
		throw new UnsupportedOperationException("gap: ResultData.getCategoryHeading");
	}

	public SeriesTitle getSeriesHeading(Object series, int count) {
		throw new UnsupportedOperationException("gap: ResultData.getSeriesHeading");
	}

	public String getLabelHeading(Object category) {
		throw new UnsupportedOperationException("gap: ResultData.getLabelHeading");
	}

	public AbstractDataset getDataset(Object group) {
		throw new UnsupportedOperationException("gap: ResultData.getDataset");
	}

	public void setDataset(Object group, AbstractDataset dataset) {
		throw new UnsupportedOperationException("gap: ResultData.setDataset");
	}

	/**
	 * Sorts the rows of the columns (data[column][row]) by the values of one column, numbers by
	 * value and anything else by text.
	 */
	public Object[][] getSortedArrayCol(Object[][] data, int column) {
		int n = data[column].length;
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		final Object[] key = data[column];
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				Object o1 = key[a];
				Object o2 = key[b];
				if (o1 instanceof Number && o2 instanceof Number) {
					return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
				}
				return String.valueOf(o1).compareTo(String.valueOf(o2));
			}
		});
		Object[][] sorted = new Object[data.length][];
		for (int c = 0; c < data.length; c++) {
			sorted[c] = new Object[data[c].length];
			for (int i = 0; i < n && i < data[c].length; i++) {
				sorted[c][i] = data[c][order[i]];
			}
		}
		return sorted;
	}

	/**
	 * Number of bins: "auto" (or any non-number) gives defaultBin.
	 */
	public static int getBin(String text, int defaultBin) {
		double bin = Property.toDouble(text);
		return !Double.isNaN(bin) && bin > 0 ? (int) bin : defaultBin;
	}

	/**
	 * Range read from text, "auto" giving NaN ends.
	 */
	public static Range getRange(String text) {
		return "auto".equals(text) || text.isEmpty() ? new Range() : new Range(text);
	}

	/**
	 * Range read from text, "auto" giving min to max.
	 */
	public static Range getRange(String text, double min, double max) {
		return "auto".equals(text) || text.isEmpty() ? new Range(min, max) : new Range(text);
	}

	public static Range getRange(String text, int min, int max) {
		return getRange(text, (double) min, (double) max);
	}

	public static Object[] getUniqueObject(Object[] values) {
		return Result.getUniqueObject(values);
	}

	/**
	 * The keys equal to key (a null key matching "null", as in getUniqueObject).
	 */
	public static Object[] getSubData(Object key, Object[] keys) {
		return getSubData(key, keys, keys);
	}

	/**
	 * The values whose key equals key.
	 */
	public static Object[] getSubData(Object key, Object[] keys, Object[] values) {
		ArrayList<Object> list = new ArrayList<>();
		for (int i = 0; i < keys.length && i < values.length; i++) {
			if (isKey(key, keys[i])) {
				list.add(values[i]);
			}
		}
		return list.toArray(new Object[0]);
	}

	/**
	 * The rows of every column (data[column][row]) whose value in column 0 equals key.
	 */
	public static Object[][] getSubDataObject(Object key, Object[][] data) {
		return getSubDataObject(key, data, 0);
	}

	/**
	 * The rows of every column (data[column][row]) whose value in the given column equals key.
	 */
	public static Object[][] getSubDataObject(Object key, Object[][] data, int column) {
		Object[][] sub = new Object[data.length][];
		for (int c = 0; c < data.length; c++) {
			sub[c] = getSubData(key, data[column], data[c]);
		}
		return sub;
	}

	/**
	 * The x and y values whose key equals key.
	 */
	public static Object[][] getSubDataObject(Object key, Object[] keys, Object[] x, Object[] y) {
		return new Object[][] { getSubData(key, keys, x), getSubData(key, keys, y) };
	}

	public static Scorable toScorable(Object object) {
		if (object instanceof Scorable) {
			return (Scorable) object;
		} else if (object instanceof ScorableContainer) {
			return ((ScorableContainer) object).getScorable();
		}
		return null;
	}

	private static boolean isKey(Object key, Object value) {
		return Objects.equals(key, value != null ? value : "null");
	}
}
