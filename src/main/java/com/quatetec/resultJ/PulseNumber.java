package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Number holding a series of pulses between a start and an end time; its value is the end time.
 */
public class PulseNumber extends Number implements Serializable, ObjectContainer {
	private final double start;
	private final double end;
	private final double resolution;
	private final Pulse[] pulses;
	private Object[] objects;

	private static final long serialVersionUID = 1L;

	/**
	 * @param resolution time between two time points
	 */
	public PulseNumber(double start, double end, double resolution, Pulse[] pulses) {
		this.start = start;
		this.end = end;
		this.resolution = resolution;
		// The pulses array is stored as given.
		this.pulses = pulses;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public double getResolution() {
		return resolution;
	}

	public Pulse[] getPulses() {
		return pulses;
	}

	@Override
	public double doubleValue() {
		// The numeric value is the end time. Start, resolution and pulses are lost in any numeric
		// conversion.
		return end;
	}

	@Override
	public float floatValue() {
		return (float) end;
	}

	@Override
	public int intValue() {
		// int and long conversions truncate toward zero.
		return (int) end;
	}

	@Override
	public long longValue() {
		return (long) end;
	}

	@Override
	public void setObjects(Object[] objects) {
		this.objects = objects;
	}

	@Override
	public Object[] getObjects() {
		// null until setObjects is called.
		return objects;
	}
}
