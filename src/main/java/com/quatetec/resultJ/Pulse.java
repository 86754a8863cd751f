package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A pulse of a time series: the position (frame) it starts at, its start time relative to the
 * first time point, the number of time points it spans and its duration.
 */
public class Pulse implements Serializable {
	public final int position;
	public final double time;
	public final int count;
	public final double duration;

	private static final long serialVersionUID = 1L;

	/**
	 * time and duration use the same units. time counts from the first time point.
	 */
	public Pulse(int position, double time, int count, double duration) {
		this.position = position;
		this.time = time;
		this.count = count;
		this.duration = duration;
	}
}
