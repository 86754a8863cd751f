package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Rectangle;

/**
 * Crop of an image around an object: the bounds grown by a margin and kept inside the image,
 * then enlarged by the scale. Polygons are moved and scaled the same way.
 */
public class Offset {

	private final Rectangle bounds;
	public final double scale;

	public Offset(Rectangle objectBounds, int margin, double scale, ImPlus image) {
		Rectangle r = new Rectangle(objectBounds);
		r.grow(margin, margin);
		// The crop is clipped to the image. E.g. bounds (2,3,10,10) with margin 5 in a 100×100
		// image give (0,0,17,18).
		this.bounds = r.intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		this.scale = scale;
	}

	public ImageProcessor crop(ImageProcessor ip) {
		ip.setRoi(bounds);
		ImageProcessor crop = ip.crop();
		// The ROI is reset so the source image is left without one.
		ip.resetRoi();
		crop.setInterpolationMethod(ImageProcessor.BILINEAR);
		// Bilinear interpolation applies to this resize, e.g. 17 px at scale 1.5 become 26.
		return scale != 1 ? crop.resize((int) Math.round(crop.getWidth() * scale), (int) Math.round(crop.getHeight() * scale)) : crop;
	}

	/**
	 * The polygon in the coordinates of the crop.
	 */
	public DoublePolygon getPolygon(DoublePolygon polygon) {
		DoublePolygon p = polygon.duplicate();
		// Translating before scaling maps the crop origin to 0,0 at every scale.
		p.translate(-bounds.x, -bounds.y);
		p.scale(scale, scale);
		return p;
	}

	/**
	 * The polygon dilated by the extension, in the coordinates of the crop.
	 */
	public DoublePolygon getPolygon(DoublePolygon polygon, double extend) {
		DoublePolygon p = polygon.duplicate();
		if (extend > 0) {
			p.dilate(extend);
		}
		return getPolygon(p);
	}
}
