package com.quatetec.resultJ;

/**
 * 1D interval (min,max).
 * Contains min and max integers
 * 
 */
public class Interval {
	/**
	 * -1 marks an unset bound.
	 */
	public int min;
	public int max;

	public Interval() {
		reset();
	}

	public final void reset() {
		min = -1;
		max = -1;
	}

	/**
	 * Update interval (min,max).
	 *
	 * @param  val 			New value
	 */
	public void update (int val) {
		// Negative values are ignored so they cannot be confused with the unset marker.
		if (val < 0) {
			return;
		}
		if (min < 0 || max < 0) {
			max = val;
			min = val;
		} else if (val < min) {
			min = val;
		} else if (val > max) {
			max = val; 
		}
		return;
	}

	/**
	 * Update interval (min,max).
	 * take into account min and max of interval
	 *
	 * @param  interval		Interval to use to update current object
	 */
	public void update(Interval interval) {
		// An unset bound on this side is always overwritten by the other interval's bound.
		if (interval.min >= 0 && (min < 0 || interval.min < min)) {
			min = interval.min;
		}
		if (max < 0 || interval.max > max) {
			max = interval.max;
		}
	}

	/**
	 * Update interval (min,max).
	 * Take into account the value only if p > th
	 *
	 * @param  val 			New value
	 * @param  p 			Associated p value
	 * @param  th 			threshold to use
	 */
	public void update(int val, double p, double th) {
		if (p > th) {
			update(val);
		}
	}
}
