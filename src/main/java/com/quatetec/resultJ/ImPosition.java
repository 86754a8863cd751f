package com.quatetec.resultJ;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * Position of an object in an image: channel, position in the stack, slice (z) and frame (t),
 * all starting at 0. For a hyperstack the slice and frame are set; otherwise only the position
 * is, and the slice and frame are -1.
 */
public class ImPosition implements Serializable {

	private final int channel;
	private final int position;
	private final int slice;
	private final int frame;

	private static final long serialVersionUID = 1L;

	public ImPosition() {
		// Channel 0, position 0, not a hyperstack.
		this(0, 0, -1, -1);
	}

	public ImPosition(int channel, int position, int slice, int frame) {
		this.channel = channel;
		this.position = position;
		this.slice = slice;
		this.frame = frame;
	}

	public int getChannel() {
		return channel;
	}

	public int getPosition() {
		return position;
	}

	public int getSlice() {
		return slice;
	}

	public int getFrame() {
		return frame;
	}

	public boolean isHyperStack() {
		return slice >= 0 && frame >= 0;
	}

	/**
	 * The same position i frames later.
	 */
	public ImPosition getNextPosition(int i) {
		// In a hyperstack the frame moves with the position; otherwise only the position does. i
		// may be negative.
		return new ImPosition(channel, position + i, slice, isHyperStack() ? frame + i : frame);
	}

	/**
	 * Position at the frame t between this position and the other one; the channel and slice are
	 * those of this position.
	 */
	public ImPosition interpolate(ImPosition other, int t) {
		// Steps from the current frame (the position outside a hyperstack) to t: at frame 3 with t
		// = 5, this is the position 2 frames later.
		return getNextPosition(t - (isHyperStack() ? frame : position));
	}

	/**
	 * Returns the position of the ROI (ROI positions start at 1); with no ROI, the first position.
	 */
	public static ImPosition getImPosition(Roi roi) {
		if (roi == null) return new ImPosition();
		if (roi.hasHyperStackPosition()) {
			int z = roi.getZPosition() - 1;
			int t = roi.getTPosition() - 1;
			// ROI positions start at 1, with 0 meaning all, so 0 maps to 0 after the clamp. The
			// position is the larger of z and t: z = 1, t = 4 gives position 3, slice 0, frame 3.
			return new ImPosition(Math.max(0, roi.getCPosition() - 1), Math.max(0, Math.max(z, t)), Math.max(0, z), Math.max(0, t));
		}
		return new ImPosition(0, Math.max(0, roi.getPosition() - 1), -1, -1);
	}
}
