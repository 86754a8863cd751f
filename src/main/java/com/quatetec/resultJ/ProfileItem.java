package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * One profile of a profile chart: the values of each series (values[series][sample]) laid over a
 * range of positions, and the object the profile comes from.
 */
public class ProfileItem implements Serializable {
	/**
	 * values[series][sample]. Series s is painted by scale axis s.
	 */
	public final double[][] values;
	/**
	 * The samples of each series are spread evenly over this range, from min to max.
	 */
	public final Range range;
	public final Object parent;

	private static final long serialVersionUID = 1L;

	public ProfileItem(double[][] values, Range range, Object parent) {
		this.values = values;
		this.range = range;
		this.parent = parent;
	}
}
