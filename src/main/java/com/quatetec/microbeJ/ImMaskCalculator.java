package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ThresholdParameter;

import ij.gui.Roi;
import ij.plugin.filter.MaximumFinder;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

/**
 * Builds a mask from the channel images by running the mask calculator steps in order.
 */
public class ImMaskCalculator {

	/**
	 * Returns the mask produced by the step with the given 1-based index, computed at the given
	 * scale from the channel images.
	 */
	public static ImageProcessor getMask(int index, int scale, ImageProcessor[] channels, ImMaskAction[] actions) {
		// An index past the step count is clamped, and 0 or less gives null.
		int n = Math.min(index, actions.length);
		ImageProcessor[] masks = new ImageProcessor[n];
		for (int i = 0; i < n; i++) {
			// Each step sees only the masks of the steps before it.
			masks[i] = getMask(actions[i], scale, channels, masks, i);
		}
		return n > 0 ? masks[n - 1] : null;
	}

	private static ImageProcessor getMask(ImMaskAction action, int scale, ImageProcessor[] channels,
			ImageProcessor[] masks, int i) {
		if (action instanceof ImMaskActionThreshold) {
			ImMaskActionThreshold a = (ImMaskActionThreshold) action;
			// Channel 0 is the binary image, taken as it is from the first channel
			ImageProcessor ip = channels[Math.max(0, Math.min(a.getChannelIndex() - 1, channels.length - 1))];
			ip = scale != 1 ? ImProcessor.resize(ip, scale) : ip;
			ImageProcessor mask;
			if (a.getChannelIndex() == 0) {
				// Every non-zero pixel is an object.
				mask = ImProcessor.createBinary(ip, 1f, Float.MAX_VALUE);
			} else {
				boolean dark = a.getBackgroundType() == 2 ? ImProcessor.isDarkBackground(ip) : a.getBackgroundType() == 0;
				String[] methods = ImProcessor.getThresholdMethods();
				// An out-of-range method index is clamped to the list.
				ThresholdParameter p = new ThresholdParameter(methods[Math.max(0, Math.min(a.getThresholdingMethod(),
						methods.length - 1))], 0, dark, "");
				p.offset = a.getOffset();
				mask = ImProcessor.getThresholdedMask(ip, p).convertToByte(false);
			}
			String range = a.getRange();
			return filterArea(mask, range != null && !range.trim().isEmpty() ? new Range(range) : null, scale);
		}
		// A step that cannot run returns the previous mask, which is null for the first step.
		ImageProcessor last = i > 0 ? masks[i - 1] : null;
		if (action instanceof ImMaskActionOperation) {
			ImMaskActionOperation a = (ImMaskActionOperation) action;
			ImageProcessor m1 = get(masks, a.getProcessorIndex1(), i);
			ImageProcessor m2 = get(masks, a.getProcessorIndex2(), i);
			if (m1 == null || m2 == null) {
				return last;
			}
			// m1 is copied so that the earlier masks stay unchanged for later steps.
			ImageProcessor mask = m1.duplicate();
			// This order must match OPERATION_NAME.
			int[] modes = { Blitter.AND, Blitter.OR, Blitter.XOR, Blitter.SUBTRACT };
			mask.copyBits(m2, 0, 0, modes[a.getOperationIndex()]);
			return mask;
		}
		if (action instanceof ImMaskActionProcess) {
			ImMaskActionProcess a = (ImMaskActionProcess) action;
			ImageProcessor m = get(masks, a.getProcessorIndex(), i);
			return m != null ? process(m.duplicate(), a.getMode(), Math.max(1, a.getIteration())) : last;
		}
		if (action instanceof ImMaskActionMerge) {
			ImageProcessor mask = null;
			for (String s : ((ImMaskActionMerge) action).getProcessorList().split("[,; ]+")) {
				// Unlike the other steps, numbers here are 1-based: "1, 3" merges masks[0] and
				// masks[2]. A non-numeric entry throws NumberFormatException.
				ImageProcessor m = s.trim().isEmpty() ? null : get(masks, (int) Double.parseDouble(s.trim()) - 1, i);
				if (m != null) {
					if (mask == null) {
						mask = m.duplicate();
					} else {
						mask.copyBits(m, 0, 0, Blitter.OR);
					}
				}
			}
			return mask != null ? mask : last;
		}
		if (action instanceof ImMaskActionMaxima && last != null) {
			// The maxima of the distance map of the previous mask: one point per object
			ImageProcessor edm = EDMSilent.makeFloatEDM(last, 0, false);
			// The prominence of 0.5 is measured in EDM distance units.
			return new MaximumFinder().findMaxima(edm, 0.5, ImageProcessor.NO_THRESHOLD, MaximumFinder.SINGLE_POINTS,
					false, true);
		}
		return last;
	}

	/**
	 * An earlier mask by its 0-based index, or null.
	 */
	private static ImageProcessor get(ImageProcessor[] masks, int index, int i) {
		return index >= 0 && index < i ? masks[index] : null;
	}

	private static ImageProcessor process(ImageProcessor mask, int mode, int iteration) {
		ByteProcessor bp = (ByteProcessor) mask.convertToByte(false);
		// ImageJ's binary commands take black objects unless the LUT is inverted
		bp.invertLut();
		for (int k = 0; k < iteration; k++) {
			switch (mode) {
			case 0: bp.erode(1, 0); break;
			case 1: bp.dilate(1, 0); break;
			// Open is erode then dilate, and close is the reverse. Each iteration repeats the
			// whole pair.
			case 2: bp.erode(1, 0); bp.dilate(1, 0); break;
			case 3: bp.dilate(1, 0); bp.erode(1, 0); break;
			case 4: ImProcessor.fillHoles(bp, 255, 0); break;
			case 5: bp.outline(); break;
			case 6: bp.skeletonize(); break;
			case 7: EDMSilent.toWatershed(bp); break;
			}
		}
		return bp;
	}

	/**
	 * The mask without the objects whose area, in pixels of the image (pixel count / scale²),
	 * lies out of the range; the objects kept stay as they are, holes too. The mask itself when
	 * the range keeps every size.
	 */
	static ImageProcessor filterArea(ImageProcessor mask, Range range, int scale) {
		// When nothing would be removed, the same mask object is returned, not a copy.
		if (mask == null || range == null || (range.min <= 0 && range.max == Double.POSITIVE_INFINITY)) {
			return mask;
		}
		ImageProcessor kept = mask.convertToByte(false).duplicate();
		kept.setValue(0);
		for (Roi roi : com.quatetec.resultJ.ListOfRoi.getContourRoi(kept)) {
			// For example, 400 mask pixels at scale 2 make an area of 100.
			if (!range.contains(roi.getStatistics().pixelCount / (double) (scale * scale))) {
				kept.fill(roi);
			}
		}
		return kept;
	}
}
