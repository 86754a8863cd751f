package com.quatetec.resultJ;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Objects;

import org.jfree.data.general.AbstractDataset;

/**
 * Columns of result data (one per heading) split by series and groups, read from a result model
 * with a filter. Values are read per column index, series and group ("all" for every one).
 */
public class ResultData {

	/**
	 * Key of the series or group that takes every row, and of the only series (or group) when no
	 * heading splits the data.
	 */
	public static final String ALL = "all";

	private final String[] headings;
	private final Object[][] values;
	private final Object[] items;
	private final Object[] seriesKeys;
	private final Object[] groupKeys;
	private final Object[] series;
	private final Object[] groups;
	private final String seriesHeading;
	private final String groupHeading;
	/**
	 * Datasets are kept per group key, one for each chart; setting a group again replaces its
	 * dataset.
	 */
	private final HashMap<Object, AbstractDataset> datasets = new HashMap<>();

	/**
	 * Data of the headings (a String[] or one heading) split by the series heading (a
	 * CategoryHeading or its name), read from any table model; filter is a criteria on the rows.
	 */
	public ResultData(EditListTableModel model, Object headings, Object series, Object filter) {
		// A null or non-array headings gives one heading from String.valueOf; a null series gives
		// an empty heading, so the data is not split.
		this(model, headings instanceof String[] ? (String[]) headings : new String[] { String.valueOf(headings) },
				series instanceof CategoryHeading ? (CategoryHeading) series
						: new CategoryHeading(series != null ? series.toString() : ""),
				null, filter != null ? filter.toString() : "", null, null);
	}

	public ResultData(ResultModel model, String[] headings, CategoryHeading series, CategoryHeading groups,
			String filter, String criteria, Property parameters) {
		// The cast picks the private constructor; without it this call would resolve to this same
		// constructor.
		this((EditListTableModel) model, headings, series, groups, filter, criteria, parameters);
	}

	/**
	 * Reads the active rows of the model that pass the filter and the criteria (both criteria on
	 * the values of a row, see Criteria); an empty heading, or the pickers' "*none*", gives a
	 * column of nulls, or no split.
	 */
	private ResultData(EditListTableModel model, String[] headings, CategoryHeading series, CategoryHeading groups,
			String filter, String criteria, Property parameters) {
		this.headings = headings != null ? headings : new String[0];
		seriesHeading = series != null ? PanelTree.getLabel(series.heading) : "";
		groupHeading = groups != null ? PanelTree.getLabel(groups.heading) : "";
		Criteria filterCriteria = new Criteria(filter);
		Criteria rowCriteria = new Criteria(criteria);
		EditListItem[] rows = model != null ? model.getActiveItem(false) : new EditListItem[0];
		// The two extra columns hold the series and group values, read in the same pass as the
		// headings; a heading's column is at its index, the series at headings.length and the
		// group just after.
		Object[][] all = new Object[this.headings.length + 2][];
		String[] labels = Arrays.copyOf(this.headings, this.headings.length + 2);
		labels[this.headings.length] = seriesHeading;
		labels[this.headings.length + 1] = groupHeading;
		for (int c = 0; c < labels.length; c++) {
			// An empty label gives a column of nulls as long as the rows, so all[c][r] can still
			// be indexed for every row.
			all[c] = PanelTree.getLabel(labels[c]).isEmpty() ? new Object[rows.length]
					: model.getValues(new String[] { labels[c] }, null)[0];
		}
		ArrayList<Integer> kept = new ArrayList<>();
		for (int r = 0; r < rows.length; r++) {
			Property row = rows[r] instanceof Property ? (Property) rows[r] : null;
			// A row that is not a Property cannot be checked against the criteria, so it is kept.
			if (row == null || filterCriteria.eval(row) && rowCriteria.eval(row)) {
				kept.add(r);
			}
		}
		values = new Object[this.headings.length][kept.size()];
		items = new Object[kept.size()];
		seriesKeys = new Object[kept.size()];
		groupKeys = new Object[kept.size()];
		for (int i = 0; i < kept.size(); i++) {
			int r = kept.get(i);
			for (int c = 0; c < this.headings.length; c++) {
				values[c][i] = all[c][r];
			}
			items[i] = rows[r];
			// A null series value becomes the key "null", so rows without a value form a series of
			// their own rather than being lost.
			seriesKeys[i] = seriesHeading.isEmpty() ? ALL : key(all[this.headings.length][r]);
			groupKeys[i] = groupHeading.isEmpty() ? ALL : key(all[this.headings.length + 1][r]);
		}
		// The keys are distinct and sorted once here, so series() and groups() keep a stable
		// order.
		this.series = seriesHeading.isEmpty() ? new Object[] { ALL } : sorted(seriesKeys);
		this.groups = groupHeading.isEmpty() ? new Object[] { ALL } : sorted(groupKeys);
	}

	/**
	 * The series keys: the distinct values of the series heading, numbers by value then texts,
	 * or ALL alone when no heading splits the data.
	 */
	public Object[] series() {
		// A copy is returned so callers cannot reorder or change the stored keys.
		return Arrays.copyOf(series, series.length);
	}

	/**
	 * The group keys (one chart each), in the same way as series().
	 */
	public Object[] groups() {
		return Arrays.copyOf(groups, groups.length);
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

	/**
	 * Values of the column on the rows of the series and the group (ALL for any); a column
	 * beyond the headings gives nulls.
	 */
	public Object[] getO(int column, Object series, Object group) {
		ArrayList<Object> list = new ArrayList<>();
		for (int i = 0; i < items.length; i++) {
			if (matches(series, seriesKeys[i]) && matches(group, groupKeys[i])) {
				// A column outside the headings still adds one null per matching row, so the
				// result lines up with the other columns and getP.
				list.add(column >= 0 && column < values.length ? values[column][i] : null);
			}
		}
		return list.toArray(new Object[0]);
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
		ArrayList<Object> list = new ArrayList<>();
		for (int i = 0; i < items.length; i++) {
			if (matches(series, seriesKeys[i]) && matches(group, groupKeys[i])) {
				list.add(items[i]);
			}
		}
		return list.toArray(new Object[0]);
	}

	/**
	 * Columns 0 and 2 of the data and the items, sorted by the values of the given column.
	 */
	public Object[][] getSortedO(Object series, Object group, int column) {
		// The items are the third array of the result, so a column of 2 sorts by the items' text.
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

	/**
	 * Legend key of a series of count values: the series value, or the data heading when no
	 * heading splits the data.
	 */
	public SeriesTitle getCategoryHeading(Object series, int count) {
		Object value = series instanceof SeriesTitle ? ((SeriesTitle) series).value : series;
		return new SeriesTitle(value, seriesHeading.isEmpty() && ALL.equals(value) ? getDataHeading() : String.valueOf(value));
	}

	/**
	 * Legend key of a series of count values, named with the series heading ("TYPE: rod").
	 */
	public SeriesTitle getSeriesHeading(Object series, int count) {
		SeriesTitle title = getCategoryHeading(series, count);
		return seriesHeading.isEmpty() ? title : new SeriesTitle(title.value, seriesHeading + ": " + title);
	}

	/**
	 * Label of a category value on a category axis.
	 */
	public String getLabelHeading(Object category) {
		return category instanceof Number ? RJ.d2s(((Number) category).doubleValue()) : String.valueOf(key(category));
	}

	/**
	 * The dataset kept for the group by setDataset, null if none.
	 */
	public AbstractDataset getDataset(Object group) {
		return datasets.get(group);
	}

	public void setDataset(Object group, AbstractDataset dataset) {
		datasets.put(group, dataset);
	}

	/**
	 * The data heading (column 1, else column 0) that names the only series.
	 */
	private String getDataHeading() {
		// The loop starts at column 1, or at column 0 with one heading; with no headings it starts
		// at -1, does not run, and ALL is returned.
		for (int i = Math.min(1, headings.length - 1); i >= 0; i--) {
			if (headings[i] != null && !headings[i].isEmpty()) {
				return headings[i];
			}
		}
		return ALL;
	}

	private static Object key(Object value) {
		return value != null ? value : "null";
	}

	private static boolean matches(Object wanted, Object key) {
		Object value = wanted instanceof SeriesTitle ? ((SeriesTitle) wanted).value : wanted;
		// ALL matches every key; a wanted null matches the "null" key made by key().
		return ALL.equals(value) || Objects.equals(key, key(value));
	}

	/**
	 * Distinct keys, numbers by value before texts in text order.
	 */
	private static Object[] sorted(Object[] keys) {
		Object[] unique = getUniqueObject(keys);
		Arrays.sort(unique, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				boolean n1 = o1 instanceof Number, n2 = o2 instanceof Number;
				if (n1 && n2) {
					// Double.compare puts NaN after every other number.
					return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
				}
				// Numbers sort before texts, so [3, "b", 1.5, "a"] gives [1.5, 3, "a", "b"]; the
				// "null" key is a text and sorts among the texts.
				return n1 != n2 ? (n1 ? -1 : 1) : String.valueOf(o1).compareTo(String.valueOf(o2));
			}
		});
		return unique;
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
				// A pair that is not two numbers compares by text, so "10" sorts before "9".
				return String.valueOf(o1).compareTo(String.valueOf(o2));
			}
		});
		Object[][] sorted = new Object[data.length][];
		for (int c = 0; c < data.length; c++) {
			sorted[c] = new Object[data[c].length];
			// A column shorter than the sort column is filled only to its own length; a longer one
			// keeps nulls after n.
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
		// The value is cut toward zero, so "12.9" gives 12 bins.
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
		// Only the first min(keys.length, values.length) entries are compared.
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
			// Every column is filtered on the same key column, so the rows of the result stay
			// aligned.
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
		// A null value compares as "null", the same key that key() gives to null series and group
		// values.
		return Objects.equals(key, value != null ? value : "null");
	}
}
