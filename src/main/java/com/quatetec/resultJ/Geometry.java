package com.quatetec.resultJ;

import ij.measure.CurveFitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.math3.stat.descriptive.moment.Skewness;

/**
 * Array, statistic and plane geometry helpers. Statistics are chosen by their code, the index in
 * STATISTIC_NAME. NaN values are left out of every statistic.
 */
public class Geometry {

	/**
	 * Statistic names indexed by code. Code 0 means no statistic; codes 15 to 17 give a value with
	 * its deviation.
	 */
	public static final String[] STATISTIC_NAME = { "*none*", "mean", "max", "min", "median", "stdev", "sem",
			"count", "sum", "percentage", "amplitude", "iqr", "variance", "skewness", "variation", "mean\u00b1stdev",
			"median[iqr]", "mean\u00b1sem" };

	/**
	 * Codes with special handling; each must match its position in STATISTIC_NAME.
	 */
	private static final int STAT_COUNT = 7;
	private static final int STAT_PERCENTAGE = 9;
	private static final int STAT_MEAN_STDEV = 15;
	private static final int STAT_MEDIAN_IQR = 16;
	private static final int STAT_MEAN_SEM = 17;

	// ########## STATISTICS ##########

	/**
	 * Returns the statistic of the values; code 0 or an unknown code gives NaN. The codes 15 to 17
	 * give their central value (mean or median).
	 */
	public static double getStat(int code, double[] values) {
		// NaN is dropped first, so count and percentage only see real values.
		double[] v = removeNullValues(values);
		switch (code) {
			case 1:
			case STAT_MEAN_STDEV:
			case STAT_MEAN_SEM:
				return mean(v);
			case 2:
				return max(v);
			case 3:
				return min(v);
			case 4:
			case STAT_MEDIAN_IQR:
				return median(v);
			case 5:
				return stdev(v);
			case 6:
				return sem(v);
			case STAT_COUNT:
				return v.length;
			case 8:
				return sum(v);
			case STAT_PERCENTAGE:
				// Without the total count, the percentage of the values themselves is 100.
				return v.length > 0 ? 100 : Double.NaN;
			case 10:
				return amplitude(v);
			case 11:
				return iqr(v);
			case 12:
				return variance(v);
			case 13:
				// Skewness needs at least three values; fewer give NaN.
				return v.length > 2 ? new Skewness().evaluate(v) : Double.NaN;
			case 14:
				// Coefficient of variation: stdev over mean.
				return stdev(v) / mean(v);
			default:
				return Double.NaN;
		}
	}

	public static float getStat(int code, float[] values) {
		// Computed in double, then narrowed to float.
		return (float) getStat(code, toDouble(values));
	}

	/**
	 * Statistic of each position over the arrays, e.g. the mean profile of several profiles. The
	 * arrays are read up to the longest one.
	 */
	public static double[] getStat(int code, double[][] values) {
		// Shorter arrays count as NaN past their end, which every statistic skips; e.g. lengths 3
		// and 5 give 5 results, the last two from one array.
		int n = 0;
		for (double[] v : values) {
			n = Math.max(n, v.length);
		}
		double[] stat = new double[n];
		// One column buffer is reused for every position; getStat works on a NaN-free copy of it.
		double[] column = new double[values.length];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < values.length; j++) {
				column[j] = i < values[j].length ? values[j][i] : Double.NaN;
			}
			stat[i] = getStat(code, column);
		}
		return stat;
	}

	/**
	 * Returns the statistic as a value: the codes 15 to 17 give a StatItem holding the value and
	 * its deviation, the others a Double.
	 */
	public static Object getStatObject(int code, double[] values) {
		if (isMultiDeviationActive(code)) {
			// No label or count map is needed for these codes.
			return getItem(code, values, "", null);
		}
		return getStat(code, values);
	}

	/**
	 * Returns the statistic as text, e.g. "1.25\u00b10.3" for a mean with its deviation.
	 */
	public static String getStatString(int code, double[] values) {
		if (isMultiDeviationActive(code)) {
			StatItem item = getItem(code, values, "", null);
			// The median gets its quartiles in brackets, the means a ± error.
			return code == STAT_MEDIAN_IQR
					? Property.toString(item.value) + "[" + Property.toString(item.lowerValue) + "-"
							+ Property.toString(item.upperValue) + "]"
					: Property.toString(item.value) + "\u00b1" + Property.toString(item.error);
		}
		return Property.toString(getStat(code, values));
	}

	/**
	 * True for the codes that give a value with a deviation around it (15 to 17).
	 */
	public static boolean isMultiDeviationActive(int code) {
		return code == STAT_MEAN_STDEV || code == STAT_MEDIAN_IQR || code == STAT_MEAN_SEM;
	}

	/**
	 * Returns the code of the statistic name (case is ignored), or -1.
	 */
	public static int getStatIndex(String name) {
		for (int i = 0; i < STATISTIC_NAME.length; i++) {
			if (STATISTIC_NAME[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the statistic names from the given code on.
	 */
	public static String[] getStatList(int start) {
		// start must be from 0 to the number of names, or copyOfRange throws.
		return Arrays.copyOfRange(STATISTIC_NAME, start, STATISTIC_NAME.length);
	}

	/**
	 * Returns the statistic names from the given code on, each followed by the suffix, after a
	 * first entry. With start 1 the position in the list is then the code.
	 */
	public static String[] getStatList(int start, String first, String suffix) {
		ArrayList<String> list = new ArrayList<String>();
		// With start 0 the list also holds "*none*" with the suffix.
		list.add(first);
		for (int i = start; i < STATISTIC_NAME.length; i++) {
			list.add(STATISTIC_NAME[i] + suffix);
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Returns the statistic of the values with its deviation: stdev for 15, quartiles for 16, sem
	 * for 17, nothing for the other codes. For the percentage, the count of the values is divided
	 * by the total count found in unique under the label.
	 */
	public static StatItem getItem(int code, double[] values, String label, HashMap unique) {
		double[] v = removeNullValues(values);
		// For the percentage this gives 100 (or NaN when empty) unless the map below holds the
		// total.
		double value = getStat(code, v);
		double error = Double.NaN;
		double lower = Double.NaN;
		double upper = Double.NaN;
		switch (code) {
			case STAT_MEAN_STDEV:
				error = stdev(v);
				lower = value - error;
				upper = value + error;
				break;
			case STAT_MEAN_SEM:
				error = sem(v);
				lower = value - error;
				upper = value + error;
				break;
			case STAT_MEDIAN_IQR:
				error = iqr(v);
				// The bounds are the quartiles, so error equals upper minus lower.
				lower = percentile(v, 25);
				upper = percentile(v, 75);
				break;
			case STAT_PERCENTAGE:
				// A missing or non-numeric total keeps 100; a total of 0 gives infinity or NaN.
				if (unique != null && unique.get(label) instanceof Number) {
					value = 100.0 * v.length / ((Number) unique.get(label)).doubleValue();
				}
				break;
			default:
				break;
		}
		// The range and raw values come from the NaN-free copy.
		return new StatItem(value, error, lower, upper, new Range(v), v);
	}

	public static StatItem getItem(int code, Object[] values, String label, HashMap unique) {
		return getItem(code, Property.toDouble(values), label, unique);
	}

	/**
	 * For the percentage, counts the values of all series by their value in the given column, so
	 * each percentage is taken over that total. A negative column counts everything under "". Other
	 * codes give an empty map.
	 */
	public static HashMap<String, Integer> getUniqueCount(int code, ResultData data, int col, Object criterion) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (code == STAT_PERCENTAGE && data != null) {
			for (Object serie : data.series()) {
				// A negative column still reads column 0, only to count its rows.
				Object[] values = data.getO(col >= 0 ? col : 0, serie, criterion);
				for (Object value : values) {
					// Values are grouped by their text, so 1 and "1" share a key; null becomes
					// "null".
					String key = col >= 0 ? String.valueOf(value) : "";
					map.put(key, map.containsKey(key) ? map.get(key) + 1 : 1);
				}
			}
		}
		return map;
	}

	/**
	 * For the percentage, maps each bin index (as text) to its count. Other codes give an empty map.
	 */
	public static HashMap<String, Integer> getUniqueCount(int code, int[] count) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (code == STAT_PERCENTAGE) {
			for (int i = 0; i < count.length; i++) {
				// Keys are the bin indices as text, e.g. bin 2 with 7 values gives "2" -> 7.
				map.put(Integer.toString(i), count[i]);
			}
		}
		return map;
	}

	public static double mean(double[] values) {
		double sum = 0;
		int n = 0;
		for (double v : values) {
			if (!Double.isNaN(v)) {
				sum += v;
				n++;
			}
		}
		// NaN when every value is NaN or the array is empty.
		return n > 0 ? sum / n : Double.NaN;
	}

	/**
	 * Mean of the values, or empty when there is none.
	 */
	public static float mean(float[] values, float empty) {
		double m = mean(toDouble(values));
		return Double.isNaN(m) ? empty : (float) m;
	}

	/**
	 * Mean of the values inside the range, or empty when there is none.
	 */
	public static float mean(float[] values, Range range, float empty) {
		double sum = 0;
		int n = 0;
		for (float v : values) {
			if (!Float.isNaN(v) && range.contains(v)) {
				sum += v;
				n++;
			}
		}
		return n > 0 ? (float) (sum / n) : empty;
	}

	/**
	 * Weighted mean between a and b: ratio 1 gives a and ratio 0 gives b.
	 */
	public static double mean(double a, double b, double ratio) {
		// e.g. a 10, b 20, ratio 0.25 gives 2.5 + 15 = 17.5.
		return a * ratio + b * (1 - ratio);
	}

	/**
	 * Mean of the values weighted by the weights.
	 */
	public static double meanW(double[] values, double[] weights) {
		double sum = 0;
		double sumW = 0;
		// Pairs are read up to the shorter array; a NaN on either side drops the pair.
		for (int i = 0; i < values.length && i < weights.length; i++) {
			if (!Double.isNaN(values[i]) && !Double.isNaN(weights[i])) {
				sum += values[i] * weights[i];
				sumW += weights[i];
			}
		}
		// No usable pair, or weights summing to 0, gives NaN or infinity.
		return sum / sumW;
	}

	public static double median(double[] values) {
		return percentile(values, 50);
	}

	/**
	 * Percentile of the values, with linear interpolation between ranks.
	 */
	private static double percentile(double[] values, double p) {
		// Works on a sorted copy, so the caller's array keeps its order.
		double[] v = removeNullValues(values);
		if (v.length == 0) {
			return Double.NaN;
		}
		Arrays.sort(v);
		// Rank runs from 0 to n - 1; e.g. 4 values at p 25 give rank 0.75, so v[0] + 0.75 (v[1] -
		// v[0]).
		double rank = p / 100 * (v.length - 1);
		int i = (int) Math.floor(rank);
		// At p 100 the rank lands on the last value, which has no next one.
		return i + 1 < v.length ? v[i] + (rank - i) * (v[i + 1] - v[i]) : v[i];
	}

	public static double iqr(double[] values) {
		return percentile(values, 75) - percentile(values, 25);
	}

	public static double iqr(float[] values) {
		return iqr(toDouble(values));
	}

	/**
	 * Sample variance (n - 1).
	 */
	public static double variance(double[] values) {
		double[] v = removeNullValues(values);
		if (v.length < 2) {
			// A single value has no spread, so 0; no value gives NaN.
			return v.length == 1 ? 0 : Double.NaN;
		}
		double m = mean(v);
		double sq = 0;
		for (double d : v) {
			sq += (d - m) * (d - m);
		}
		return sq / (v.length - 1);
	}

	public static double variance(float[] values) {
		return variance(toDouble(values));
	}

	public static double stdev(double[] values) {
		return Math.sqrt(variance(values));
	}

	public static double sem(double[] values) {
		// Divides by the count of non-NaN values; e.g. stdev 2 over 4 values gives 1.
		return stdev(values) / Math.sqrt(count(values));
	}

	/**
	 * Number of values that are not NaN.
	 */
	public static int count(double[] values) {
		int n = 0;
		for (double v : values) {
			if (!Double.isNaN(v)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Number of values from min to max.
	 */
	public static int getCount(double[] values, double min, double max) {
		int n = 0;
		for (double v : values) {
			// Both bounds are inclusive; NaN never matches.
			if (v >= min && v <= max) {
				n++;
			}
		}
		return n;
	}

	public static double sum(double[] values) {
		double sum = 0;
		for (double v : values) {
			if (!Double.isNaN(v)) {
				sum += v;
			}
		}
		// An empty or all-NaN array sums to 0, not NaN.
		return sum;
	}

	public static float sum(float[] values) {
		return (float) sum(toDouble(values));
	}

	public static double amplitude(double[] values) {
		return max(values) - min(values);
	}

	public static double max(double[] values) {
		double max = Double.NaN;
		for (double v : values) {
			// NaN is skipped; the result stays NaN only when no value is a number.
			if (!Double.isNaN(v) && (Double.isNaN(max) || v > max)) {
				max = v;
			}
		}
		return max;
	}

	public static float max(float[] values) {
		return (float) max(toDouble(values));
	}

	public static double max(float[][] values) {
		return max(toDouble(flatten(values)));
	}

	/**
	 * Largest value, or 0 for an empty array.
	 */
	public static int max(int[] values) {
		// Seeded from the first value so all-negative arrays give their true maximum.
		int max = values.length > 0 ? values[0] : 0;
		for (int v : values) {
			max = Math.max(max, v);
		}
		return max;
	}

	public static double min(double[] values) {
		double min = Double.NaN;
		for (double v : values) {
			if (!Double.isNaN(v) && (Double.isNaN(min) || v < min)) {
				min = v;
			}
		}
		return min;
	}

	public static double min(double a, double b) {
		return Math.min(a, b);
	}

	public static float min(float[] values) {
		return (float) min(toDouble(values));
	}

	public static double min(float[][] values) {
		return min(toDouble(flatten(values)));
	}

	/**
	 * Rows are joined in order; they may differ in length.
	 */
	private static float[] flatten(float[][] values) {
		int n = 0;
		for (float[] v : values) {
			n += v.length;
		}
		float[] flat = new float[n];
		int k = 0;
		for (float[] v : values) {
			System.arraycopy(v, 0, flat, k, v.length);
			k += v.length;
		}
		return flat;
	}

	/**
	 * Range (min, max) of the values that are not NaN.
	 */
	public static Range range(double[] values) {
		// Both ends are NaN when no value is a number.
		return new Range(min(values), max(values));
	}

	public static Range range(double[][] values) {
		Range range = new Range();
		for (double[] v : values) {
			for (double d : v) {
				if (!Double.isNaN(d)) {
					range.update(d);
				}
			}
		}
		return range;
	}

	/**
	 * Returns the index of the smallest value, or -1 when all are NaN.
	 */
	public static int minIndex(double[] values) {
		int index = -1;
		for (int i = 0; i < values.length; i++) {
			// Strict < keeps the first index on ties.
			if (!Double.isNaN(values[i]) && (index < 0 || values[i] < values[index])) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Returns the cell of the smallest value. When all are NaN, the pair is (0, 0) with a NaN
	 * value, so it is not active.
	 */
	public static Pair minIndex(double[][] values) {
		// Starts with a NaN value so the first real value replaces it; ties keep the earlier cell.
		Pair pair = new Pair(0, 0, Double.NaN);
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < values[i].length; j++) {
				if (!Double.isNaN(values[i][j]) && (Double.isNaN(pair.value) || values[i][j] < pair.value)) {
					pair = new Pair(i, j, values[i][j]);
				}
			}
		}
		return pair;
	}

	/**
	 * Returns the cell of the largest value, (0, 0) with a NaN value when all are NaN.
	 */
	public static Pair maxIndex(double[][] values) {
		// Ties keep the first cell in row order.
		Pair pair = new Pair(0, 0, Double.NaN);
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < values[i].length; j++) {
				if (!Double.isNaN(values[i][j]) && (Double.isNaN(pair.value) || values[i][j] > pair.value)) {
					pair = new Pair(i, j, values[i][j]);
				}
			}
		}
		return pair;
	}

	/**
	 * Pairs the indices of a matrix of distances between items, closest first. Each item is used
	 * once: after a pair is taken, the rows and columns of both items are left out.
	 */
	public static Pair[] getPairs(double[][] values) {
		// Rows are copied because taken items are cleared by setting them to NaN.
		double[][] d = new double[values.length][];
		for (int i = 0; i < values.length; i++) {
			d[i] = Arrays.copyOf(values[i], values[i].length);
		}
		ArrayList<Pair> pairs = new ArrayList<Pair>();
		Pair pair = minIndex(d);
		// Stops once every remaining cell is NaN, as minIndex then gives an inactive pair.
		while (pair.isActive()) {
			pairs.add(pair);
			// Both indices are cleared as rows and as columns, so each item is in one pair at
			// most; the bounds checks allow non-square matrices.
			for (int k : pair.getArray()) {
				if (k < d.length) {
					Arrays.fill(d[k], Double.NaN);
				}
				for (double[] row : d) {
					if (k < row.length) {
						row[k] = Double.NaN;
					}
				}
			}
			pair = minIndex(d);
		}
		return pairs.toArray(new Pair[0]);
	}

	/**
	 * Values outside the Tukey fences (1.5 IQR beyond the quartiles) are removed, as are NaN.
	 */
	public static double[] removeOutliers(double[] values) {
		double q1 = percentile(values, 25);
		double q3 = percentile(values, 75);
		// e.g. quartiles 10 and 20 keep values from -5 to 35.
		double fence = 1.5 * (q3 - q1);
		double[] out = new double[values.length];
		int n = 0;
		for (double v : values) {
			// NaN fails both comparisons, so it is dropped too.
			if (v >= q1 - fence && v <= q3 + fence) {
				out[n++] = v;
			}
		}
		return Arrays.copyOf(out, n);
	}

	/**
	 * Returns the values without the NaN ones.
	 */
	public static double[] removeNullValues(double[] values) {
		// Filled into a full-size buffer, then trimmed to the count kept.
		double[] out = new double[values.length];
		int n = 0;
		for (double v : values) {
			if (!Double.isNaN(v)) {
				out[n++] = v;
			}
		}
		return Arrays.copyOf(out, n);
	}

	/**
	 * Pearson correlation coefficient of two lists; NaN with fewer than two pairs.
	 */
	public static double getPearsonCoefficient(double[] a, double[] b) {
		int n = Math.min(a.length, b.length);
		double ma = 0, mb = 0;
		int k = 0;
		for (int i = 0; i < n; i++) {
			// Only pairs where both sides are numbers count, in both passes.
			if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])) {
				ma += a[i];
				mb += b[i];
				k++;
			}
		}
		if (k < 2) {
			return Double.NaN;
		}
		ma /= k;
		mb /= k;
		double sab = 0, saa = 0, sbb = 0;
		for (int i = 0; i < n; i++) {
			if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])) {
				sab += (a[i] - ma) * (b[i] - mb);
				saa += (a[i] - ma) * (a[i] - ma);
				sbb += (b[i] - mb) * (b[i] - mb);
			}
		}
		// A constant list gives 0 / 0, so NaN.
		return sab / Math.sqrt(saa * sbb);
	}

	/**
	 * Pearson coefficient of the two rows of the list.
	 */
	public static double getPearsonCoefficient(double[][] list) {
		return list.length > 1 ? getPearsonCoefficient(list[0], list[1]) : Double.NaN;
	}

	public static double getPearsonCoefficient(float[] a, float[] b) {
		return getPearsonCoefficient(toDouble(a), toDouble(b));
	}

	public static double getPearsonCoefficient(float[] a, double[] b) {
		return getPearsonCoefficient(toDouble(a), b);
	}

	/**
	 * Pearson coefficient of two images, over the pixels where the mask is above 0.
	 */
	public static double getPearsonCoefficient(float[][] a, float[][] b, float[][] mask) {
		ArrayList<Double> la = new ArrayList<Double>();
		ArrayList<Double> lb = new ArrayList<Double>();
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				// a, b and mask must share the same shape; pixels with mask 0 or NaN are skipped.
				if (mask[i][j] > 0) {
					la.add((double) a[i][j]);
					lb.add((double) b[i][j]);
				}
			}
		}
		return getPearsonCoefficient(toDouble(la.toArray(new Double[0])), toDouble(lb.toArray(new Double[0])));
	}

	/**
	 * Histogram of the values on bins from min to max: [0] the counts, [1] the bin centres.
	 */
	public static double[][] getHistogram(double[] values, double min, double max, int bins) {
		double[][] hist = new double[2][bins];
		// e.g. min 0, max 10, 5 bins give width 2 and centres 1, 3, 5, 7, 9.
		double width = (max - min) / bins;
		for (int i = 0; i < bins; i++) {
			hist[1][i] = min + (i + 0.5) * width;
		}
		for (double v : values) {
			if (!Double.isNaN(v) && v >= min && v <= max) {
				// The clamp puts a value equal to max into the last bin instead of one past it.
				hist[0][clamp((int) Math.floor((v - min) / width), 0, bins - 1)]++;
			}
		}
		return hist;
	}

	/**
	 * Regroups a histogram into the given number of bins.
	 */
	public static int[] getHisto(int[] histogram, int bins) {
		int[] histo = new int[bins];
		for (int i = 0; i < histogram.length; i++) {
			// Long arithmetic keeps i * bins from overflowing; e.g. 256 bins into 4 puts bins 0-63
			// in the first.
			histo[(int) ((long) i * bins / histogram.length)] += histogram[i];
		}
		return histo;
	}

	/**
	 * Range of the histogram bins kept once outliers are trimmed: the occupied bins, less the
	 * extreme bins at each end that hold together under 0.01% of the pixels times the factor. The
	 * maximum is exclusive.
	 */
	public static Range getHistoRange(int[] histogram, double factor) {
		long total = 0;
		for (int count : histogram) {
			total += count;
		}
		if (total == 0) {
			// No pixels: the whole histogram is kept.
			return new Range(0, histogram.length);
		}
		// e.g. 1,000,000 pixels with factor 1 allow 100 outlier pixels at each end.
		double outliers = total * 1e-4 * factor;
		int min = 0, max = histogram.length - 1;
		long cumul = 0;
		// Trimming stops before the two ends meet, so at least one bin remains.
		while (min < max && cumul + histogram[min] <= outliers) {
			cumul += histogram[min++];
		}
		cumul = 0;
		while (max > min && cumul + histogram[max] <= outliers) {
			cumul += histogram[max--];
		}
		// max + 1 makes the upper end exclusive.
		return new Range(min, max + 1);
	}

	/**
	 * Returns the first and the end (exclusive) index of the non-zero part of the profile, moved
	 * inward by the margin. An all-zero profile gives the whole length.
	 */
	public static int[] getRangeValue(int[] profile, int margin) {
		int first = -1, last = -1;
		for (int i = 0; i < profile.length; i++) {
			if (profile[i] != 0) {
				last = i;
				if (first < 0) {
					first = i;
				}
			}
		}
		if (first < 0) {
			return new int[] { 0, profile.length };
		}
		// e.g. non-zero from 3 to 8 with margin 2 gives {5, 7}.
		return new int[] { first + margin, last + 1 - margin };
	}

	/**
	 * Fits the points with the CurveFitter function of the given type.
	 */
	public static CurveFitter getFit(int type, double[] x, double[] y) {
		CurveFitter fitter = new CurveFitter(x, y);
		// type is a CurveFitter function code; the fitter is returned so callers read its
		// parameters.
		fitter.doFit(type);
		return fitter;
	}

	/**
	 * Exponential with offset: a * exp(-b * x) + c.
	 */
	public static double calcExponentialOffset(double a, double b, double c, double x) {
		return a * Math.exp(-b * x) + c;
	}

	/**
	 * a / b when a is the smaller, b / a otherwise, so the ratio is at most 1.
	 */
	public static double getRatio(double a, double b) {
		// e.g. 2 and 8 give 0.25 in either order.
		return Math.min(a, b) / Math.max(a, b);
	}

	// ########## ARRAYS ##########

	/**
	 * Moving statistic: each value is replaced by the statistic (code) of the values within the
	 * radius around it, e.g. code 1 and radius 2 give a moving mean over 5 values.
	 */
	public static double[] arrayFilter(double[] values, int code, double radius) {
		// The radius is rounded to whole positions; windows shrink at the ends, e.g. index 0 with
		// radius 2 uses 3 values.
		int r = (int) Math.round(radius);
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			int start = Math.max(0, i - r);
			int end = Math.min(values.length, i + r + 1);
			// Each window is read from the input, so results don't feed later windows.
			out[i] = getStat(code, Arrays.copyOfRange(values, start, end));
		}
		return out;
	}

	public static double[] arrayFilter(float[] values, int code, double radius) {
		return arrayFilter(toDouble(values), code, radius);
	}

	public static double[] getCumulative(double[] values) {
		double[] c = new double[values.length];
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			// NaN is not skipped here: one NaN makes every later sum NaN.
			sum += values[i];
			c[i] = sum;
		}
		return c;
	}

	public static float[] getCumulative(float[] values) {
		float[] c = new float[values.length];
		float sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
			c[i] = sum;
		}
		return c;
	}

	/**
	 * Inverse of getCumulative: the step from each value to the next one, the first being the
	 * first value.
	 */
	public static double[] getInvCumulative(double[] values) {
		double[] d = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			// e.g. {1, 3, 6} gives {1, 2, 3}, and getCumulative restores it.
			d[i] = i > 0 ? values[i] - values[i - 1] : values[i];
		}
		return d;
	}

	/**
	 * Derivative over delta positions: (v[i + delta] - v[i - delta]) / (2 delta), taken with the
	 * nearest position inside the array at both ends.
	 */
	public static double[] getDerivative(double[] values, int delta) {
		double[] d = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			int a = Math.max(0, i - delta);
			int b = Math.min(values.length - 1, i + delta);
			// At the ends the step shrinks to stay inside; e.g. delta 2 at index 0 gives (v[2] -
			// v[0]) / 2. A single value gives 0.
			d[i] = b > a ? (values[b] - values[a]) / (b - a) : 0;
		}
		return d;
	}

	/**
	 * Simplifies the series (x = the index, y = the value) with the Douglas-Peucker algorithm and
	 * returns it at every index, linearly interpolated between the kept points.
	 */
	public static double[] DouglasPeucker(double[] values, double epsilon) {
		return DouglasPeucker(values, epsilon, 1);
	}

	/**
	 * The same, with step the distance on x between two values.
	 */
	public static double[] DouglasPeucker(double[] values, double epsilon, int step) {
		int n = values.length;
		// With fewer than three points nothing can be dropped; a copy is returned.
		if (n < 3) {
			return Arrays.copyOf(values, n);
		}
		boolean[] keep = new boolean[n];
		// The ends are always kept, so the rebuilt series starts and ends on the real values.
		keep[0] = keep[n - 1] = true;
		simplify(values, epsilon, step, 0, n - 1, keep);
		double[] out = new double[n];
		int previous = 0;
		for (int i = 1; i < n; i++) {
			if (keep[i]) {
				for (int k = previous; k <= i; k++) {
					// Kept points keep their values; dropped ones lie on the straight line between
					// kept neighbours.
					out[k] = values[previous] + (values[i] - values[previous]) * (k - previous) / (i - previous);
				}
				previous = i;
			}
		}
		return out;
	}

	public static float[] DouglasPeucker(float[] values, double epsilon) {
		return toFloat(DouglasPeucker(toDouble(values), epsilon, 1));
	}

	private static void simplify(double[] v, double epsilon, int step, int first, int last, boolean[] keep) {
		// step scales x against y, so epsilon is in the same units as the values.
		double dx = (double) (last - first) * step;
		double dy = v[last] - v[first];
		double length = Math.sqrt(dx * dx + dy * dy);
		double dMax = 0;
		int index = -1;
		for (int i = first + 1; i < last; i++) {
			double px = (double) (i - first) * step;
			double py = v[i] - v[first];
			// Perpendicular distance from the chord: the cross product over the chord length.
			double d = Math.abs(dx * py - dy * px) / length;
			if (d > dMax) {
				dMax = d;
				index = i;
			}
		}
		// Only a point farther than epsilon splits the run; both halves share it.
		if (index >= 0 && dMax > epsilon) {
			keep[index] = true;
			simplify(v, epsilon, step, first, index, keep);
			simplify(v, epsilon, step, index, last, keep);
		}
	}

	/**
	 * Resamples the values to n points, linearly interpolated.
	 */
	public static double[] interpolate(double[] values, int n) {
		double[] out = new double[n];
		if (values.length == 0) {
			// No data gives n NaN values.
			Arrays.fill(out, Double.NaN);
			return out;
		}
		for (int i = 0; i < n; i++) {
			// e.g. 3 values to 5 points sample at 0, 0.5, 1, 1.5, 2; with n 1 the first value is
			// taken.
			double x = n > 1 ? (double) i * (values.length - 1) / (n - 1) : 0;
			int k = (int) Math.floor(x);
			out[i] = k + 1 < values.length ? values[k] + (x - k) * (values[k + 1] - values[k]) : values[k];
		}
		return out;
	}

	public static float[] interpolate(float[] values, int n) {
		return toFloat(interpolate(toDouble(values), n));
	}

	/**
	 * Each value divided by the reference, e.g. cumulated distances over the total length.
	 */
	public static double[] relative(double[] values, double reference) {
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = values[i] / reference;
		}
		return out;
	}

	/**
	 * Values scaled from 0 (min) to 1 (max).
	 */
	public static double[] normalize(double[] values) {
		double min = min(values);
		double amplitude = max(values) - min;
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			// Equal values give 0 / 0, so NaN everywhere.
			out[i] = (values[i] - min) / amplitude;
		}
		return out;
	}

	/**
	 * Values scaled from 1 (min) to 0 (max).
	 */
	public static double[] normalizeInv(double[] values) {
		double[] out = normalize(values);
		for (int i = 0; i < out.length; i++) {
			out[i] = 1 - out[i];
		}
		return out;
	}

	/**
	 * Divides every value of the matrix by its maximum, in place.
	 */
	public static void normalize(double[][] values) {
		// The scale is the largest non-NaN value; e.g. max 4 turns 2 into 0.5.
		double max = range(values).max;
		for (double[] v : values) {
			for (int i = 0; i < v.length; i++) {
				v[i] /= max;
			}
		}
	}

	/**
	 * The values with their sign reversed.
	 */
	public static double[] inv(double[] values) {
		return reverseSign(values);
	}

	public static double[] reverseSign(double[] values) {
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = -values[i];
		}
		return out;
	}

	public static float[] reverseSign(float[] values) {
		float[] out = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = -values[i];
		}
		return out;
	}

	public static double[] abs(double[] values) {
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = Math.abs(values[i]);
		}
		return out;
	}

	/**
	 * The values in reverse order.
	 */
	public static double[] reverse(double[] values) {
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = values[values.length - 1 - i];
		}
		return out;
	}

	public static float[] reverse(float[] values) {
		float[] out = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = values[values.length - 1 - i];
		}
		return out;
	}

	public static double[] copyOf(double[] values) {
		return Arrays.copyOf(values, values.length);
	}

	public static void fill(double[] values, double value) {
		Arrays.fill(values, value);
	}

	public static void fill(double[][] values, double value) {
		for (double[] v : values) {
			Arrays.fill(v, value);
		}
	}

	public static void fill(float[][] values, float value) {
		for (float[] v : values) {
			Arrays.fill(v, value);
		}
	}

	/**
	 * Part of the matrix from x1 to x2 and y1 to y2 (both exclusive).
	 */
	public static double[][] sub(double[][] values, int x1, int x2, int y1, int y2) {
		// x1 and y1 are included, x2 and y2 not; reversed bounds give empty parts.
		double[][] out = new double[Math.max(0, x2 - x1)][];
		for (int i = 0; i < out.length; i++) {
			out[i] = Arrays.copyOfRange(values[x1 + i], y1, Math.max(y1, y2));
		}
		return out;
	}

	public static double[][] transpose(double[][] values) {
		// The column count comes from the first row; every row must be at least that long.
		int n = values.length > 0 ? values[0].length : 0;
		double[][] out = new double[n][values.length];
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < n; j++) {
				out[j][i] = values[i][j];
			}
		}
		return out;
	}

	public static float[][] transpose(float[][] values) {
		int n = values.length > 0 ? values[0].length : 0;
		float[][] out = new float[n][values.length];
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < n; j++) {
				out[j][i] = values[i][j];
			}
		}
		return out;
	}

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * A NaN value stays NaN.
	 */
	public static double clamp(double value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	// ########## CONVERSIONS ##########

	public static double[] toDouble(float[] values) {
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = values[i];
		}
		return out;
	}

	public static double[][] toDouble(float[][] values) {
		double[][] out = new double[values.length][];
		for (int i = 0; i < values.length; i++) {
			out[i] = toDouble(values[i]);
		}
		return out;
	}

	/**
	 * Null numbers become NaN.
	 */
	public static double[] toDouble(Number[] values) {
		double[] out = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			// Null entries become NaN so the statistics skip them.
			out[i] = values[i] != null ? values[i].doubleValue() : Double.NaN;
		}
		return out;
	}

	public static float[] toFloat(double[] values) {
		float[] out = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (float) values[i];
		}
		return out;
	}

	public static float[][] toFloat(double[][] values) {
		float[][] out = new float[values.length][];
		for (int i = 0; i < values.length; i++) {
			out[i] = toFloat(values[i]);
		}
		return out;
	}

	/**
	 * Values rounded and clamped to 0-255.
	 */
	public static byte[] toByte(float[] values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Values over 127 are stored as negative bytes; read them as unsigned to get 0-255
			// back.
			out[i] = (byte) clamp(Math.round(values[i]), 0, 255);
		}
		return out;
	}

	/**
	 * Values rounded and clamped to 0-65535.
	 */
	public static short[] toShort(float[] values) {
		short[] out = new short[values.length];
		for (int i = 0; i < values.length; i++) {
			// Values over 32767 are stored as negative shorts; read them as unsigned.
			out[i] = (short) clamp(Math.round(values[i]), 0, 65535);
		}
		return out;
	}

	public static double toDegree(double radian) {
		return Math.toDegrees(radian);
	}

	/**
	 * The range converted from degrees to radians.
	 */
	public static Range toRadian(Range degree) {
		return new Range(Math.toRadians(degree.min), Math.toRadians(degree.max));
	}

	// ########## OBJECTS AND STRINGS ##########

	public static Object first(Object[] objects) {
		return objects.length > 0 ? objects[0] : null;
	}

	public static Object last(Object[] objects) {
		return objects.length > 0 ? objects[objects.length - 1] : null;
	}

	public static String implode(String[] values, String separator) {
		return String.join(separator, values);
	}

	public static boolean inArray(String[] values, String value) {
		return findIndex(values, value) >= 0;
	}

	/**
	 * Index of the value in the array, or -1.
	 */
	public static int findIndex(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			// values must hold no null; a null value is simply not found.
			if (values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	// ########## PLANE GEOMETRY ##########

	public static double getDist(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static double getDist(FloatPoint p1, FloatPoint p2) {
		return getDist(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * Angle at (x2, y2) between the directions to (x1, y1) and to (x3, y3), from 0 to PI.
	 */
	public static double getAngle(double x1, double y1, double x2, double y2, double x3, double y3) {
		// Vectors from the vertex; abs folds the signed angle to 0-PI.
		return Math.abs(getSignedAngle(x1 - x2, y1 - y2, x3 - x2, y3 - y2));
	}

	/**
	 * Angle between the direction from (x1, y1) to (x2, y2) and the direction from (x3, y3) to
	 * (x4, y4), from 0 to PI.
	 */
	public static double getAngle(double x1, double y1, double x2, double y2, double x3, double y3, double x4,
			double y4) {
		return Math.abs(getSignedAngle(x2 - x1, y2 - y1, x4 - x3, y4 - y3));
	}

	/**
	 * Signed angle at p2 from the direction to p1 to the direction to p3, from -PI to PI.
	 */
	public static double getSignedAngle(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
		return getSignedAngle(p1.x - p2.x, p1.y - p2.y, p3.x - p2.x, p3.y - p2.y);
	}

	private static double getSignedAngle(double ux, double uy, double vx, double vy) {
		// atan2 of the cross and dot products gives the angle from u to v with its sign, e.g. (1,
		// 0) to (0, 1) gives PI/2.
		return Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
	}

	/**
	 * Orientation of the direction from p1 to p2, from -PI to PI.
	 */
	public static double getSignedOrientation(FloatPoint p1, FloatPoint p2) {
		return Math.atan2(p2.y - p1.y, p2.x - p1.x);
	}
}
