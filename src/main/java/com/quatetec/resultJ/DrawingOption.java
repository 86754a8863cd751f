package com.quatetec.resultJ;

import java.awt.Color;

/**
 * Options used when a Drawable draws itself: the polygon mode, the fill colour of the shape
 * deviation and the image channel painted inside the shape (-1 for none).
 */
public class DrawingOption {

	public int mode;
	public Color shapeDeviationColor;
	public int channelIndex;

	public DrawingOption() {
		this.mode = 0;
		this.shapeDeviationColor = null;
		// -1 means no channel; isChannelActive is true for any index of 0 or more.
		this.channelIndex = -1;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public boolean isChannelActive() {
		return channelIndex >= 0;
	}
}
