package com.quatetec.microbeJ;

/**
 * Mask step thresholding an image: the channel (0 the binary image, then channels 1 to 4), the
 * background type (0 dark, 1 bright, 2 auto), the thresholding method, an offset on the
 * threshold and the accepted area range as text (for example "0-max").
 */
public class ImMaskActionThreshold extends ImMaskAction {

	/**
	 * Index 0 reads the first channel as a binary image. Indices above the channel count read the
	 * last channel.
	 */
	private final int channelIndex;
	/**
	 * With 2, the background is decided from the image itself.
	 */
	private final int backgroundType;
	private final int thresholdingMethod;
	private final int offset;
	/**
	 * A null or blank range keeps every object; the range is an area in image pixels.
	 */
	private final String range;
	private static final long serialVersionUID = 1L;

	public ImMaskActionThreshold(int channelIndex, int backgroundType, int thresholdingMethod, int offset,
			String range) {
		this.channelIndex = channelIndex;
		this.backgroundType = backgroundType;
		this.thresholdingMethod = thresholdingMethod;
		this.offset = offset;
		this.range = range;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	/**
	 * Index into ImProcessor.getThresholdMethods().
	 */
	public int getThresholdingMethod() {
		return thresholdingMethod;
	}

	public int getOffset() {
		return offset;
	}

	public String getRange() {
		return range;
	}
}
