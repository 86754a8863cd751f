package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import ij.process.ImageProcessor;

/**
 * Background of one channel: the channel image, the statistics of its background pixels and,
 * optionally, an image of the local background.
 */
public class ImBackground {

	public final ImageProcessor ip;
	public final Signal signal;
	/**
	 * Optional and reassignable, unlike ip and signal. Null until setLocalProcessor is called.
	 */
	public ImageProcessor ipLocal;

	public ImBackground(ImageProcessor ip, Signal signal) {
		this.ip = ip;
		this.signal = signal;
	}

	public void setLocalProcessor(ImageProcessor ipLocal) {
		this.ipLocal = ipLocal;
	}
}
