package com.quatetec.resultJ;

import java.awt.Color;

import org.jfree.chart.renderer.LookupPaintScale;
import org.jfree.chart.renderer.PaintScale;

/**
 * Bins of a set of values. Numeric values are split into nbBin equal bins over a range; any
 * other values give one bin per distinct value.
 */
public class ResultBin {
	public final int nbBin;
	public final Range range;
	private final Object[] categories;

	/**
	 * @param values values to bin (null values are left out)
	 * @param rangeText range of the bins, "auto" for the range of the values
	 * @param binText number of bins, "auto" for 10
	 */
	public ResultBin(Object[] values, String rangeText, String binText) {
		// A String that reads as NaN makes the whole set categorical; values of any other type
		// keep it numeric.
		boolean numeric = true;
		Range dataRange = new Range();
		for (Object value : values) {
			if (value != null) {
				double d = Property.toDouble(value);
				if (value instanceof String && Double.isNaN(d)) {
					numeric = false;
				}
				dataRange.update(d);
			}
		}
		if (numeric) {
			categories = null;
			range = ResultData.getRange(rangeText);
			range.updateIfNaN(dataRange);
			nbBin = ResultData.getBin(binText, 10);
		} else {
			categories = Result.getUniqueObject(values);
			nbBin = categories.length;
			// Each category spans one unit, so the range runs from 0 to the number of categories.
			range = new Range(0, nbBin);
		}
	}

	public boolean isNumeric() {
		return categories == null;
	}

	public int getBinCount() {
		return nbBin;
	}

	/**
	 * Index of the bin holding the value, -1 if it falls in none.
	 */
	public int getIndex(Object value) {
		if (isNumeric()) {
			return getIndex(Property.toDouble(value));
		}
		// A null value is matched against the category "null".
		Object key = value != null ? value : "null";
		for (int i = 0; i < categories.length; i++) {
			if (categories[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Index of the bin holding the value, -1 if it falls in none. The upper end of the range
	 * belongs to the last bin.
	 */
	public int getIndex(double value) {
		if (!isNumeric()) {
			// The boxed value is looked up among the categories.
			return getIndex((Object) value);
		}
		if (Double.isNaN(value) || value < range.min || value > range.max) {
			return -1;
		}
		// Range 0 to 10 with 10 bins: 3.7 gives bin 3, and 10 gives 10, clamped to the last bin 9.
		int index = (int) Math.floor((value - range.min) / range.getAmplitude() * nbBin);
		return Math.min(index, nbBin - 1);
	}

	/**
	 * The center of each numeric bin, or the index of each category.
	 */
	public double[] getBinValues() {
		double[] values = new double[nbBin];
		double step = range.getAmplitude() / nbBin;
		for (int i = 0; i < nbBin; i++) {
			// Range 0 to 10 with 10 bins gives centres 0.5, 1.5, ..., 9.5.
			values[i] = isNumeric() ? range.min + (i + 0.5) * step : i;
		}
		return values;
	}

	/**
	 * Labels of the bin axis: the nbBin + 1 bin edges for numeric values; for categories, an
	 * empty label then one label per category (so category i sits at i + 1).
	 */
	public String[] getLegend() {
		String[] legend = new String[nbBin + 1];
		double step = range.getAmplitude() / nbBin;
		for (int i = 0; i <= nbBin; i++) {
			if (isNumeric()) {
				// Range 0 to 10 with 10 bins gives the 11 edges 0, 1, ..., 10.
				legend[i] = RJ.d2s(range.min + i * step);
			} else {
				legend[i] = i > 0 ? categories[i - 1].toString() : "";
			}
		}
		return legend;
	}

	public PaintScale getPaintScale(int colorMode) {
		return getPaintScale(colorMode, false);
	}

	/**
	 * One colour per bin (ResultChart.getColors of the colour mode) over the bin indices, -1
	 * (no value) painted white; for the legend, over the values of its axis (bin i from i to i + 1,
	 * category i from i + 0.5 to i + 1.5, as in getLegend).
	 */
	public PaintScale getPaintScale(int colorMode, boolean legend) {
		// Colour i belongs to bin i.
		Color[] colors = ResultChart.getColors(colorMode, nbBin);
		double offset = legend && !isNumeric() ? 0.5 : 0;
		// The lower bound -1 lets index -1 fall below the first entry and take the white default.
		// For the legend, categories are shifted by 0.5 and the upper bound grows by 1; Math.max
		// keeps the bounds apart when there are no bins.
		LookupPaintScale scale = new LookupPaintScale(legend ? 0 : -1, Math.max(1, nbBin + 2 * offset), Color.WHITE);
		for (int i = 0; i < nbBin; i++) {
			scale.add(i + offset, colors[i]);
		}
		return scale;
	}
}
