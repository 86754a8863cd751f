package com.quatetec.resultJ;

/**
 * 2D interval (min,max).
 * Contains 2 interval objects (x and y)
 * 
 */
public class Interval2D {
	/**
	 * The two axes are independent, and each uses -1 as its unset marker.
	 */
	public final Interval x = new Interval();
	public final Interval y = new Interval();

	public final void reset() {
		x.reset();
		y.reset();
	}

	/**
	 * Update interval (min,max).
	 * Take into account the value for x and y
	 *
	 * @param  val 			New value
	 */
	public void update (int val) {
		// The same value widens both axes.
		x.update(val);
		y.update(val);
	}

	/**
	 * Update interval (min,max).
	 * take into account min and max of interval  for x and y
	 *
	 * @param  interval		Interval to use to update current object
	 */
	public void update(Interval2D interval) {
		// Merged axis by axis, following Interval.update rules.
		x.update(interval.x);
		y.update(interval.y);
	}

	/**
	 * Update interval X (min,max).
	 * Take into account the value for x
	 *
	 * @param  val 			New value along X
	 */
	public void updateX (int val) {
		x.update(val);
	}

	/**
	 * Update interval Y (min,max).
	 * Take into account the value for y
	 *
	 * @param  val 			New value along Y
	 */
	public void updateY (int val) {
		y.update(val);
	}

	/**
	 * Update interval X (min,max).
	 * Pass the interval for x
	 *
	 * @param  interval		An interval to use for X
	 */
	public void updateX (Interval interval) {
		x.update(interval);
	}

	/**
	 * Update interval Y (min,max).
	 * Pass the interval for y
	 *
	 * @param  interval		An interval to use for Y
	 */
	public void updateY (Interval interval) {
		y.update(interval);
	}

	/**
	 * Update interval X (min,max).
	 * Take into account the value for x only if p > th
	 *
	 * @param  val 			New value along X
	 * @param  p 			Associated p value
	 * @param  th 			threshold to use
	 */
	public void updateX (int val, double p, double th) {
		// p must be strictly above th. p equal to th is ignored.
		if (p > th) {
			x.update(val);
		}
	}

	/**
	 * Update interval Y (min,max).
	 * Take into account the value for y only if p > th
	 *
	 * @param  val 			New value along Y
	 * @param  p 			Associated p value
	 * @param  th 			threshold to use
	 */
	public void updateY (int val, double p, double th) {
		// p must be strictly above th, as for X.
		if (p > th) {
			y.update(val);
		}
	}
}
