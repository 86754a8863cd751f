package com.quatetec.resultJ;

import com.quatetec.microbeJ.ImageFilter;
import com.quatetec.resultJ.value.Signal;

import ij.process.ImageProcessor;

import java.awt.Rectangle;

/**
 * The channel images of one position of an image, with the user masks of each channel and the
 * working mask of a segmentation. One channel is the default one.
 */
public class ImChannel {

	private final int channel;
	private final ImageProcessor[] processors;
	private final ImageProcessor[] userMasks;
	private ImageProcessor mask;
	private ImPosition position;
	/**
	 * Scale of the processors relative to the image, e.g. 2 after a crop at scale 2.
	 */
	private double scale = 1;

	public ImChannel(int channel, ImageProcessor[] processors, ImageProcessor[] userMasks) {
		this.channel = channel;
		// Null becomes an empty array, so count() is 0 and getProcessor always returns null.
		this.processors = processors != null ? processors : new ImageProcessor[0];
		// May stay null; getUserMaskProcessor checks for it.
		this.userMasks = userMasks;
	}

	/**
	 * Number of channels.
	 */
	public int count() {
		return processors.length;
	}

	/**
	 * The default channel image.
	 */
	public ImageProcessor getProcessor() {
		return getProcessor(channel);
	}

	/**
	 * The image of the channel, or null when there is none.
	 */
	public ImageProcessor getProcessor(int c) {
		return c >= 0 && c < processors.length ? processors[c] : null;
	}

	/**
	 * The image of the channel, filtered when the filter is active.
	 */
	public ImageProcessor getFilteredProcessor(int c, ImageFilter filter, boolean darkBackground) {
		ImageProcessor ip = getProcessor(c);
		return ip != null && filter != null && filter.isActive() ? filter.get(ip, darkBackground) : ip;
	}

	/**
	 * The user mask of the channel, or null when there is none.
	 */
	public ImageProcessor getUserMaskProcessor(int c) {
		return userMasks != null && c >= 0 && c < userMasks.length ? userMasks[c] : null;
	}

	/**
	 * Statistics of the background of the channel: the pixels outside the mask (the working mask,
	 * else the user mask of the channel), or the automatic background without any mask.
	 */
	public Signal getBackgroundSignal(int c) {
		ImageProcessor ip = getProcessor(c);
		if (ip == null) {
			return null;
		}
		// The working mask, when set, overrides the user mask of every channel.
		ImageProcessor m = mask != null ? mask : getUserMaskProcessor(c);
		return m != null ? ImStatistics.getStatistics(ip, m, true) : ImStatistics.getBackgroundStatistics(ip, false);
	}

	public ImageProcessor getMask() {
		return mask;
	}

	/**
	 * The mask resized to the given scale of the image.
	 */
	public ImageProcessor getMask(int scale) {
		// A null mask, or one already at the requested scale, is returned as is without a copy.
		if (mask == null || scale == this.scale) {
			return mask;
		}
		// For example, a 200-pixel-wide mask at scale 2 asked for at scale 1 becomes round(200 * 1
		// / 2) = 100 pixels wide.
		return mask.resize((int) Math.round(mask.getWidth() * scale / this.scale),
				(int) Math.round(mask.getHeight() * scale / this.scale));
	}

	public void setMask(ImageProcessor mask) {
		this.mask = mask;
	}

	public double getScale() {
		return scale;
	}

	public int getWidth() {
		ImageProcessor ip = getProcessor();
		return ip != null ? ip.getWidth() : 0;
	}

	public int getHeight() {
		ImageProcessor ip = getProcessor();
		return ip != null ? ip.getHeight() : 0;
	}

	public ImPosition getImPosition() {
		return position;
	}

	public void setImPosition(ImPosition position) {
		this.position = position;
	}

	/**
	 * Returns the channels (and user masks) cropped to the rectangle and enlarged by the scale.
	 * The working mask is not kept.
	 */
	public ImChannel crop(int x, int y, int width, int height, int scale) {
		Rectangle r = new Rectangle(x, y, width, height);
		ImageProcessor[] ips = new ImageProcessor[processors.length];
		for (int i = 0; i < ips.length; i++) {
			ips[i] = crop(processors[i], r, scale);
		}
		ImageProcessor[] masks = null;
		if (userMasks != null) {
			masks = new ImageProcessor[userMasks.length];
			for (int i = 0; i < masks.length; i++) {
				masks[i] = crop(userMasks[i], r, scale);
			}
		}
		ImChannel c = new ImChannel(channel, ips, masks);
		// The position is shared with the crop, and the crop starts without a working mask.
		c.position = position;
		c.scale = scale;
		return c;
	}

	private static ImageProcessor crop(ImageProcessor ip, Rectangle r, int scale) {
		if (ip == null) {
			return null;
		}
		// The ROI is set on the source processor and reset afterwards. Any ROI it had before is
		// cleared.
		ip.setRoi(r);
		ImageProcessor crop = ip.crop();
		ip.resetRoi();
		// For example, a 50 x 40 crop at scale 2 becomes 100 x 80.
		return scale != 1 ? crop.resize(crop.getWidth() * scale, crop.getHeight() * scale) : crop;
	}
}
