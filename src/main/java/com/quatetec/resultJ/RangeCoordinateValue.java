package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A 2D or 3D point with, for each coordinate, the range it can take (e.g. over an outline).
 */
public class RangeCoordinateValue extends CoordinateValue implements Serializable {
	public final Range xRange;
	public final Range yRange;
	public final Range zRange;

	private static final long serialVersionUID = 1L;

	public RangeCoordinateValue(double x, Range xRange, double y, Range yRange) {
		super(x, y);
		this.xRange = xRange;
		this.yRange = yRange;
		// A 2D point: zRange stays null, so check it before reading a z range.
		this.zRange = null;
	}

	/**
	 * A 3D point with a range for each of x, y and z.
	 */
	public RangeCoordinateValue(double x, Range xRange, double y, Range yRange, double z, Range zRange) {
		super(x, y, z);
		this.xRange = xRange;
		this.yRange = yRange;
		this.zRange = zRange;
	}
}
