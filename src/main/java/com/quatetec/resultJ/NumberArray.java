package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A profile of values spread over a range, e.g. an intensity profile along an axis from -length/2
 * to length/2. Profiles are scored like FloatArray: both are stretched to the longer length before
 * comparing.
 */
public class NumberArray implements Scorable, Serializable {

	private final double[] values;
	private final Range range;
	/**
	 * Series and parent are transient, so both are null after deserialization.
	 */
	private transient Object series;
	private transient Object parent;

	private static final long serialVersionUID = 1L;

	public NumberArray(double[] values, Range range) {
		this.values = values;
		this.range = range;
	}

	public NumberArray(float[] values, Range range) {
		this(Geometry.toDouble(values), range);
	}

	/**
	 * The value at the index, or null outside the array.
	 */
	public Number get(int index) {
		// A valid index gives a boxed Double.
		return index >= 0 && index < values.length ? values[index] : null;
	}

	public double[] getDoubleValues() {
		// This is the array itself, so any change to it changes the profile.
		return values;
	}

	public float[] getFloatValues() {
		return Geometry.toFloat(values);
	}

	public Range getRange() {
		return range;
	}

	@Override
	public Score getScore(int mode, Scorable scorable) {
		// Stays NaN when the other item is not a NumberArray.
		double s = Double.NaN;
		int orientation = 0;
		if (scorable instanceof NumberArray) {
			double[] other = ((NumberArray) scorable).getDoubleValues();
			// Both profiles are stretched to the longer length, e.g. 40 and 60 values both become
			// 60.
			int length = Math.max(values.length, other.length);
			double[] av = Geometry.interpolate(values, length);
			double[] bv = Geometry.interpolate(other, length);
			s = Geometry.getPearsonCoefficient(av, bv);
			// mode 1 also tests the reversed orientation and keeps the lower coefficient.
			if (mode == 1) {
				double c = Geometry.getPearsonCoefficient(av, Geometry.reverse(bv));
				if (c < s) {
					s = c;
					// Orientation 1 tells getItem(Score) to return a reversed copy.
					orientation = 1;
				}
			}
		}
		return new Score(s, orientation, mode);
	}

	@Override
	public Scorable getItem(Score score) {
		// Only a mode 1 score with orientation 1 gives a reversed copy.
		if (score != null && score.mode == 1 && score.orientation == 1) {
			// The reversed copy keeps the same range and parent; only the values are reversed.
			NumberArray reversed = new NumberArray(Geometry.reverse(values), range);
			reversed.setParent(parent);
			return reversed;
		}
		return this;
	}

	/**
	 * The statistic (function) of the profiles at each position, once stretched to the longest
	 * one; the range is that of the first profile.
	 */
	@Override
	public Scorable getItem(int function, Scorable[] items) {
		int length = 0;
		int n = 0;
		// The range comes from the first NumberArray. Other items are skipped; with none, the
		// length is 0 and the range is null.
		Range r = null;
		for (Scorable item : items) {
			if (item instanceof NumberArray) {
				length = Math.max(length, ((NumberArray) item).values.length);
				r = r != null ? r : ((NumberArray) item).range;
				n++;
			}
		}
		// The first pass sized the array, so n counts only the NumberArray items.
		double[][] data = new double[n][];
		n = 0;
		for (Scorable item : items) {
			if (item instanceof NumberArray) {
				data[n++] = Geometry.interpolate(((NumberArray) item).values, length);
			}
		}
		return new NumberArray(Geometry.getStat(function, data), r);
	}

	@Override
	public double getSize() {
		return values.length;
	}

	@Override
	public Object getSeries() {
		return series;
	}

	@Override
	public void setSeries(Object series) {
		this.series = series;
	}

	@Override
	public Object getParent() {
		return parent;
	}

	@Override
	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Ordered by increasing length.
	 */
	@Override
	public int compareTo(Object object) {
		// Equal lengths compare as 0; any other kind of object sorts after a NumberArray.
		return object instanceof NumberArray ? Integer.compare(values.length, ((NumberArray) object).values.length) : -1;
	}
}
