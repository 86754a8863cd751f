/*
 * Computes per-channel intensity statistics from ImageJ processors and wraps them in Signal
 * values, optionally restricted by a region or a mask. The constructor takes one processor per
 * channel from the image at a position and runs getSignals, which crops each channel to the
 * image's roi before delegating to getStatistics. Region statistics go through getImStatistics,
 * which crops a padded box, upscales it and rasterises the polygon, minus any holes, into a byte
 * mask. The masked paths then use getMaskStatistics, which swaps the processor's mask for one
 * measurement. Helpers also sample pixels along polylines and average pixels under a roi.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.Signal;

import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Arrays;

public class ImStatistics implements Serializable {

	/**
	 * One Signal per channel, filled only when an image is given at construction; it stays null
	 * otherwise, which getImageStatistics(int) checks for.
	 */
	private Signal[] channels;
	private ImPlus image;

	/**
	 * Measurement flags passed to each ImageStatistics.getStatistics call here, so the unmasked
	 * and masked paths measure the same quantities.
	 */
	private static final int OPTIONS = 196638;
	private static final long serialVersionUID = 1L;

	public ImStatistics() {
		this(null);
	}

	public ImStatistics(ImPlus imp) {
		this(imp, null);
	}

	public ImStatistics(ImPlus imp, ImPosition position) {
		this(imp, position, null);
	}

	/**
	 * Compute statistics for all channels of the image.
	 *
	 * @param  imp		image
	 * @param  position	the position
	 * @param  mask		the mask
	 */
	public ImStatistics(ImPlus imp, ImPosition position, ImageProcessor mask) {
		this.image = imp;
		// A null position is replaced by a default ImPosition before the image is asked for its
		// channel processors.
		if (position == null) {
			position = new ImPosition();
		}
		if (imp != null) {
			Roi r = imp.getRoi();
			// The image's current roi, if any, restricts every channel; with a null mask each
			// cropped processor is measured whole.
			channels = getSignals(imp.getChannelProcessors(position), mask, r);
		}
	}

	public static Signal[] getSignals (ImageProcessor[] ips, ImageProcessor mask) {
		return getSignals(ips, mask, null);
	}


	/**
	 * Get statistics for all channels
	 *
	 * @param  ips		array of image processors, one per channel
	 * @param  mask		the mask
	 * @param  roi		the roi
	 * @return			the statistics
	 */
	public static Signal[] getSignals (ImageProcessor[] ips, ImageProcessor mask, Roi roi) {
		// Each channel is measured independently and stamped with its zero-based index.
		Signal[] signals = new Signal[ips.length];
		for (int c=0;c<ips.length;c++){
			// ipMask restarts from the original mask on every pass, so each channel gets a fresh
			// crop; ips[c] itself is replaced in the caller's array by its crop.
			ImageProcessor ipMask = mask;
			if (roi != null) {
				ips[c].setRoi(roi);
				ips[c] = ips[c].crop();
				if (ipMask != null) {
					ipMask.setRoi(roi);
					ipMask = ipMask.crop();
				}
			}
			// After cropping, image and mask share the roi's bounding box, so the sizes match; a
			// null mask falls back to whole-processor statistics.
			signals[c] = getStatistics(ips[c], ipMask);
			signals[c].setChannel(c);
		}
		return signals;
	}
	/**
	 * Prints mean and standard deviation with one-based channel labels, skipping null entries;
	 * assumes an image was given at construction.
	 */
	public void log() {
		for (int c=0;c<channels.length;c++){
			if (channels[c] != null) {
				RJ.l("Ch"+(c+1)+"> mean="+channels[c].mean+" stdev="+channels[c].stdDev);
			}
		}
	}


	/**
	 * Get image statistics for current channel
	 *
	 * @return the stat ims
	 */
	public Signal getImageStatistics() {
		if (image != null) {
			return getImageStatistics(image.defaultChannel);
		}
		return new Signal();
	}

	public Signal getImageStatistics(int channel) {
		// A negative, out-of-range or uncomputed channel yields an empty Signal rather than null.
		if (channels != null && channel >= 0 && channel < channels.length && channels[channel] != null) {
			return channels[channel];
		}
		return new Signal();
	}

	public static Signal getStatistics(ImageProcessor ip) {
		return getStatistics(ip, (Roi) null);
	}

	public static Signal getStatistics(ImageProcessor ip, Roi roi) {
		return getStatistics(ip, roi, 1);
	}	

	public static Signal getStatistics(ImageProcessor ip, Roi roi, int scale) {
		return getStatistics(ip, roi, null, scale);
	}

	public static Signal getStatistics(ImageProcessor ip, Roi roi, Roi[] holes, int scale) {
		// Dilation is fixed at zero here, and the roi is attached to the result so it records the
		// region it describes.
		Signal signal = new Signal(getImStatistics(ip, roi, holes, scale, 0.0));
		signal.setRoi(roi);
		return signal;
	}

	public static ImageStatistics getImStatistics(ImageProcessor ip, Roi roi, int scale) {
		return getImStatistics(ip, roi, scale, 0.0);
	}

	public static ImageStatistics getImStatistics(ImageProcessor ip, Roi roi, int scale, double dilate) {
		return getImStatistics(ip, roi, null, scale, dilate);
	}

	/**
	 * Without a roi the whole processor is measured. Example with a roi whose bounds are x=10,
	 * y=20, w=30, h=15, dilate 0 and scale 2: padding is 4, the crop box is (6,16,38,23), the
	 * resized copy is 76x46, and the polygon is shifted by (-6,-16) and then doubled before
	 * filling the mask.
	 */
	public static ImageStatistics getImStatistics(ImageProcessor ip, Roi roi, Roi[] holes, int scale, double dilate) {
		if (ip == null) {
			return new ImageStatistics();
		}
		if (roi != null) {
			DoublePolygon p = new DoublePolygon(roi);
			Rectangle rect = roi.getBounds();
			// Four pixels plus the dilation keep the dilated outline inside the crop.
			int padding = (int)Math.round(dilate + 4);
			ip.setRoi(rect.x - padding, rect.y - padding, rect.width + 2 * padding, rect.height + 2 * padding);
			// The box is read back because setRoi clips it to the image, so the translation must
			// use the actual crop origin rather than rect.x - padding.
			Rectangle crop = ip.getRoi();
			ip = ip.crop();
			// Nearest-neighbour resizing turns each source pixel into a scale-by-scale block, so
			// no interpolated values enter the statistics.
			ip.setInterpolationMethod(ImageProcessor.NONE);
			ImageProcessor imResized = ip.resize(ip.getWidth() * scale, ip.getHeight() * scale);
			// Dilation happens in original pixel units, before the shift into crop coordinates and
			// the scaling onto the resized grid.
			p.dilate(dilate);
			p.translate(-crop.x, -crop.y);
			p.scale(scale);
			Roi roi2 = p.getRoi();
			ImageProcessor mask = new ByteProcessor(imResized.getWidth(), imResized.getHeight());
			mask.setValue(255);
			mask.fill(roi2);
			if (holes != null) {
				// Holes are cleared after the outline is filled; they are shifted and scaled like
				// the outline but not dilated.
				mask.setValue(0);
				for (Roi hole : holes) {
					p = new DoublePolygon(hole);
					p.translate(-crop.x, -crop.y);
					p.scale(scale);
					mask.fill(p.getRoi());
				}
			}
			return getMaskStatistics(imResized, mask);
		}
		return ImageStatistics.getStatistics(ip, OPTIONS, new Calibration());
	}

	public static Signal getStatistics(ImageProcessor ip, ImageProcessor mask) {
		return getStatistics(ip, mask, false);
	}

	/**
	 * A null mask falls back to whole-processor statistics and ignores invert.
	 */
	public static Signal getStatistics(ImageProcessor ip, ImageProcessor mask, boolean invert) {
		if (mask != null) {
			return new Signal(getMaskStatistics(ip, mask, invert));
		} else {
			return getStatistics(ip);
		}
	}

	public static Signal getBackgroundStatistics(ImageProcessor ip, boolean filterBg) {
		return getBackgroundStatistics(ip, filterBg, "Default");
	}

	/**
	 * The thresholded mask marks the foreground found by the named method; inverting it measures
	 * the remaining pixels instead.
	 */
	public static Signal getBackgroundStatistics(ImageProcessor ip, boolean filterBg, String method) {
		if (ip != null) {
			ImageProcessor mask = ImProcessor.getThresholdedMask(ip, method, 0, filterBg, "");
			mask.invert();
			return new Signal(getMaskStatistics(ip, mask));
		} else {
			return new Signal();
		}
	}

	public static ImageStatistics getMaskStatistics(ImageProcessor ip, ImageProcessor mask) {
		return getMaskStatistics(ip, mask, false);
	}

	/**
	 * When no mask, used ip
	 * Get statistics from image processor and mask (8bit or 32bit)
	 * If mask size is different, it is adjusted to match
	 *
	 * @param  ip		image
	 * @param  mask		the mask
	 * @param  invert	invert the mask
	 * @return			the statistics
	 */
	public static ImageStatistics getMaskStatistics(ImageProcessor ip, ImageProcessor mask, boolean invert) {
		if (ip != null) {
			ImageProcessor maskResized = mask;
			if (mask != null && (ip.getWidth() != mask.getWidth() || ip.getHeight() != mask.getHeight())) {
				maskResized = mask.resize(ip.getWidth(), ip.getHeight());
			}
			ImageProcessor maskBinary = maskResized;
			if (maskResized != null && !(maskResized instanceof ByteProcessor)) {
				// Non-byte masks are converted without scaling, then binarised so any non-zero pixel is kept.
				maskBinary = maskResized.convertToByte(false);
				maskBinary.threshold(0);
			}
			ImageProcessor maskInverted = maskBinary;
			// The inversion works on a copy, so the caller's mask is left unchanged.
			if (invert && maskBinary != null) {
				maskInverted = maskBinary.duplicate();
				maskInverted.invert();
			}
			ImageProcessor oldMask = ip.getMask();
			// Clearing the roi makes the whole processor the measured area, which is why the mask
			// was resized to the full image above.
			ip.setRoi((Roi)null);
			ip.setMask(maskInverted);
			ImageStatistics stat = ImageStatistics.getStatistics(ip, OPTIONS, new Calibration());
			// Only the previous mask is restored; the roi remains reset after the call.
			ip.setMask(oldMask);
			return stat;
		} else {
			return new ImageStatistics();
		}
	}

	/**
	 * Line pixel intensities.
	 *
	 * @param ip the ip
	 * @param poly the poly
	 * @return the line intensity
	 */
	public static double[] getLineIntensity(ImageProcessor  ip, FloatPolygon poly) {
		// The buffer starts at twice the rounded polyline length, grows whenever a segment returns
		// more samples, and is trimmed to the samples actually read; fewer than two points give an
		// empty array.
		int length = (int)Math.round(poly.getLength(true));
		double[] pixels = new double[2 * length];
		int index = 0;
		if (poly.npoints > 1) {
			double[] px;
			for (int i=1;i<poly.npoints;i++) {
				// Segments are sampled one by one and appended in order.
				px = ip.getLine(poly.xpoints[i-1], poly.ypoints[i-1], poly.xpoints[i], poly.ypoints[i]);
				if (index + px.length > pixels.length) {
					pixels = Arrays.copyOf(pixels, pixels.length + Math.max(length, px.length));
				}
				System.arraycopy(px, 0, pixels, index, px.length);
				index += px.length;
			}
		}
		return Arrays.copyOf(pixels, index);
	}

	/**
	 * Returns the mean intensity of the pixels located under the roi.
	 *
	 * @param  ip	The image
	 * @param  roi	The roi
	 * @return 		The mean intensity
	 */
	public static double getIntensity(ImageProcessor ip, Roi roi) {
		// A null roi gives NaN; a line roi averages the samples along the line instead of area
		// pixels.
		if (roi == null) {
			return Double.NaN;
		}
		if (roi.isLine()) {
			return Geometry.mean(getLineIntensity(ip, roi.getFloatPolygon()));
		}
		// setRoi yields the bounding box and, for a non-rectangular roi, a mask relative to that
		// box, hence the x - r.x and y - r.y offsets.
		ip.setRoi(roi);
		Rectangle r = ip.getRoi();
		ImageProcessor mask = ip.getMask();
		double sum = 0;
		double npx = 0;
		// RGB pixels are read through getPixelValue and truncated to int, while other types add
		// the float value from getf.
		if (ip instanceof ColorProcessor) {
			for (int y = r.y; y < r.y + r.height; y++) {
				for (int x = r.x; x < r.x + r.width; x++) {
					if (mask == null || mask.getPixel(x - r.x, y - r.y) != 0) {
						sum += (int) ip.getPixelValue(x, y);
						npx++;
					}
				}
			}
		} else {
			for (int y = r.y; y < r.y + r.height; y++) {
				for (int x = r.x; x < r.x + r.width; x++) {
					if (mask == null || mask.getPixel(x - r.x, y - r.y) != 0) {
						sum += ip.getf(x, y);
						npx++;
					}
				}
			}
		}
		// NaN when no pixel is inside the mask, which avoids dividing by zero.
		return npx > 0 ? sum / npx : Double.NaN;
	}

	/**
	 * Same RGB rule as getIntensity. A null processor yields 0.
	 */
	public static int get(ImageProcessor ip, int x, int y) {
		if (ip instanceof ColorProcessor) {
			return (int) ip.getPixelValue(x, y);
		}
		else if (ip != null) {
			return ip.get(x,y);
		}
		return 0;
	}

}
