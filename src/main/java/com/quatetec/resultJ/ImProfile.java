package com.quatetec.resultJ;

import ij.process.ImageProcessor;

/**
 * Profile image of an object, e.g. a channel straightened along its axis, with the range it spans
 * along the axis (in units) and the contour shape it was straightened from.
 */
public class ImProfile extends ImProcessor implements RangeContainer {

	/**
	 * Range along the axis, returned as the RangeContainer range.
	 */
	public final Range range;
	public final ContourShape shape;

	private static final long serialVersionUID = 1L;

	public ImProfile(ImageProcessor ip, Range range) {
		// The shape stays null.
		this(ip, range, null);
	}

	public ImProfile(ImageProcessor ip, Range range, ContourShape shape) {
		super(ip);
		this.range = range;
		this.shape = shape;
	}

	@Override
	public Range getRange() {
		return range;
	}
}
