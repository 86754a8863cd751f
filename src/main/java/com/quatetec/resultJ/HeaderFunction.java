/*
 * Maps each statistic name to a function that pulls a column of values for one data id from a
 * Result and reduces it to a single value. Every constant's getValue reads its columns through
 * getDataD (numbers) or getDataO (objects) and then hands them to Geometry, wraps them in a
 * FrapValue or computes the result inline. getFunction is the entry point: it picks a constant by
 * name and by how many arguments were written, so a call with the wrong number of arguments yields
 * null rather than a function.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.FrapValue;

public enum HeaderFunction {

	MEAN("mean", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.mean(d);
		}
	},
	MEDIAN("median", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.median(d);
		}
	},
	MIN("min", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.min(d);
		}
	},
	MAX("max", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.max(d);
		}
	},
	COUNT("count", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			// An empty column name counts every entry of the returned array, while a named column
			// is counted by Geometry.count.
			return arg[0].isEmpty() ? d.length : Geometry.count(d);
		}
	},
	PERCENTAGE("percentage", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			return result.getPercentage(arg[0], id);
		}
	},
	FIRST("first", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			Object observation[] = result.getDataO(arg[0], id);
			return Geometry.first(observation);
		}
	},
	LAST("last", 1) {
		public Object getValue(Result results, String id, String[] arg) {
			Object observation[] = results.getDataO(arg[0], id);
			return Geometry.last(observation);
		}
	},
	GET("get", 2) {
		public Object getValue(Result results, String id, String[] arg) {
			String property = arg[1];
			// The position is written 1-based, so "2" reads element 1; any position outside the
			// array returns null.
			int index = Property.toInt(arg[0]) - 1;
			if (!property.isEmpty()) {
				Object observation[] = results.getDataO(property, id);
				if (index >= 0 && index < observation.length) {
					return observation[index];
				}
			}
			return null;
		}
	},
	/**
	 * The lookup name is "stdv", not "stdev", so headings must use that spelling.
	 */
	STDEV("stdv", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.stdev(d);
		}
	},
	SEM("sem", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.sem(d);
		}
	},
	AMPLITUDE("amplitude", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.amplitude(d);
		}
	},
	IQR("iqr", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.iqr(d);
		}
	},
	MEAN_STDEV("meanstdv", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.getStatObject(15, d);
		}
	},
	MEAN_SEM("meansem", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.getStatObject(17, d);
		}
	},
	MEDIAN_IQR("medianiqr", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.getStatObject(16, d);
		}
	},

	SUM("sum", 1) {
		public Object getValue(Result result, String id, String[] arg) {
			double d[] = result.getDataD(arg[0], id);
			return Geometry.sum(d);
		}
	},
	/**
	 * Needs exactly three arguments even though the time column is optional; an empty third
	 * argument passes a null time array.
	 */
	FRAP("frap", 3) {
		public Object getValue(Result result, String id, String[] arg) {
			double f1[] = result.getDataD(arg[0], id);
			double f2[] = result.getDataD(arg[1], id);
			double t[] = arg[2].isEmpty() ? null : result.getDataD(arg[2], id);
			return new FrapValue(f1, f2, t);
		}
	},
	RATIO("ratio", 2) {
		public Object getValue(Result result, String id, String[] arg) {
			double[] d = result.getDataD(arg[0], id);
			// Only a two-element column gives a ratio, smaller over larger: {-2, 4} gives 0.5,
			// positive because the signs differ, and {2, 4} gives -0.5; any other length gives
			// NaN.
			if (d.length == 2) {
				double min = Math.min(d[0], d[1]);
				double max = Math.max(d[0], d[1]);
				if ((min < 0 && max > 0) || (min > 0 && max < 0)) {
					return Math.abs(min / max);
				} else {
					return -Math.abs(min / max);
				}
			} else {
				return Double.NaN;
			}
		}
	};

	private final String name;
	private final int minCount;
	private final int maxCount;

	/**
	 * A single count fixes the argument count exactly, by making it both the minimum and the
	 * maximum.
	 */
	private HeaderFunction(String name, int count) {
		this(name, count, count);
	}

	private HeaderFunction(String name, int minCount, int maxCount) {
		this.name = name;
		this.minCount = minCount;
		this.maxCount = maxCount;
	}

	public abstract Object getValue(Result result, String id, String[] arg);

	public String getName() {
		return name;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose name matches and whose
	 * argument range holds count; returns null for an unknown name or an out-of-range count.
	 */
	public static HeaderFunction getFunction(String name, int count) {
		for (HeaderFunction function : HeaderFunction.values()) {
			if (function.name.equals(name)) {
				if (count >= function.minCount && count <= function.maxCount) {
					return function;
				}
			}
		}
		return null;
	}

}
