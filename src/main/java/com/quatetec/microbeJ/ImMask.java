package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.ImageProcessor;

import java.io.Serializable;

/**
 * The mask of the objects detected on one position of an image, with the raw image it was
 * computed from. The mask may be computed at a higher scale than the image; (x, y) is the
 * origin of the mask in the image.
 */
public class ImMask implements Serializable {

	/**
	 * Threshold types of the detection (THRESHOLD_MODE).
	 */
	public static final String[] MASK_MODE = { "Auto", "Mask", "Roi Manager", "Manual", "DeepIJ", "Calculator",
			"Template", "Omnipose", "Cellpose" };

	public final Parameter parameters;
	private final transient ImageProcessor raw;
	private final transient ImageProcessor mask;
	private final int x, y, scale;
	private final ImPosition imPosition;

	private static final long serialVersionUID = 1L;

	public ImMask(ImageProcessor raw, ImageProcessor mask, int x, int y, int scale, ImPosition imPosition,
			Parameter parameters) {
		this.raw = raw;
		this.mask = mask;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.imPosition = imPosition;
		this.parameters = parameters;
	}

	/**
	 * Computes the mask of the given channel and position of the image with the detection
	 * settings; (dX, dY) shifts the mask relative to the image.
	 */
	public static ImMask getImMask(ImPlus imp, int channel, int position, Parameter parameters, int dX, int dY) {
		throw new UnsupportedOperationException("gap: ImMask.getImMask");
	}

	public static ImMask getImMask(ImPlus imp, ImPosition imPosition, Parameter parameters, int dX, int dY) {
		throw new UnsupportedOperationException("gap: ImMask.getImMask");
	}

	/**
	 * Tunes the detection settings on the image used as a template.
	 */
	public static void getOptimizeTemplate(ImPlus imp, int channel, Parameter parameters) {
		throw new UnsupportedOperationException("gap: ImMask.getOptimizeTemplate");
	}

	/**
	 * The region to analyse: with LOCATION_RANGE on, the union of the stored include regions
	 * (or the whole image when there is none) minus the exclude regions; otherwise the Roi of
	 * the channel, if any.
	 */
	public static Location getLocation(ImPlus imp, int channel, Parameter parameters) {
		if (parameters.getB("LOCATION_RANGE", false)) {
			ShapeRoi include = null;
			ShapeRoi exclude = null;
			for (String s : (String[]) parameters.get("LOCATION_AREA", new String[0])) {
				if (s != null) {
					Roi roi = Location.getRoi(s);
					if ("2".equals(roi.getName())) {
						exclude = exclude == null ? new ShapeRoi(roi) : exclude.or(new ShapeRoi(roi));
					} else {
						include = include == null ? new ShapeRoi(roi) : include.or(new ShapeRoi(roi));
					}
				}
			}
			if (exclude != null) {
				ShapeRoi all = include != null ? include
						: new ShapeRoi(new Roi(0, 0, imp.getWidth(), imp.getHeight()));
				return new Location(all.not(exclude));
			}
			return new Location(include);
		}
		return new Location(imp.getRoi(channel));
	}

	public ImPlus getImPlus() {
		return parameters.getImage();
	}

	public ImPosition getImPosition() {
		return imPosition;
	}

	public int getPosition() {
		return imPosition.getPosition();
	}

	public ImageProcessor getMask() {
		return mask;
	}

	/**
	 * A new 8-bit copy of the mask, which the caller may change.
	 */
	public ImageProcessor getBinaryMask() {
		return mask != null ? mask.duplicate().convertToByte(false) : null;
	}

	/**
	 * The objects of the mask, as outlines in image coordinates.
	 */
	public Shape[] getShape() {
		throw new UnsupportedOperationException("gap: ImMask.getShape");
	}
}
