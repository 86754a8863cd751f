package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The straightened channel images of a shape, one per channel, with their size and scale (pixels
 * per unit). The area is centred on the origin.
 */
public class ImShapeChannel implements Serializable {

	public final Dimension dimension;
	public final Scale2D scale;
	private final ImProcessor[] processors;
	/**
	 * Straightened outline the images are warped from.
	 */
	private transient DoublePolygon polygon;

	private static final long serialVersionUID = 1L;

	public ImShapeChannel(ImProcessor[] processors) {
		this.processors = processors;
		dimension = new Dimension(0, 0);
		Scale2D s = null;
		for (ImProcessor p : processors) {
			ImageProcessor ip = p != null ? p.getProcessor() : null;
			if (ip != null) {
				dimension.width = Math.max(dimension.width, ip.getWidth());
				dimension.height = Math.max(dimension.height, ip.getHeight());
				if (s == null) {
					s = p.getScale2D();
				}
			}
		}
		scale = s != null ? s : new Scale2D(1.0, 1.0);
	}

	/**
	 * Number of channel images.
	 */
	public int size() {
		return processors.length;
	}

	/**
	 * The image of the channel, or null.
	 */
	public ImageProcessor getProcessor(int c) {
		return c >= 0 && c < processors.length && processors[c] != null ? processors[c].getProcessor() : null;
	}

	public Scale2D getScale() {
		return scale;
	}

	/**
	 * Area covered by the images, in units, centred on the origin.
	 */
	public Rectangle2D getArea() {
		return getArea(dimension);
	}

	/**
	 * Area covered by an image of the given size, in units, centred on the origin.
	 */
	public Rectangle2D getArea(Dimension d) {
		double w = d.width / scale.x;
		double h = d.height / scale.y;
		return new Rectangle2D.Double(-w / 2, -h / 2, w, h);
	}

	public void setPolygon(DoublePolygon polygon) {
		this.polygon = polygon;
	}

	/**
	 * Copy holding copies of the images.
	 */
	public ImShapeChannel duplicate() {
		return getImShapeChannel(0);
	}

	/**
	 * Copy oriented as the shape orientation mode: 1 swaps the sides (vertical flip), 2 swaps the
	 * poles (horizontal flip), 3 does both; any other mode keeps the orientation.
	 */
	public ImShapeChannel getImShapeChannel(int mode) {
		ImProcessor[] copies = new ImProcessor[processors.length];
		for (int i = 0; i < copies.length; i++) {
			ImageProcessor ip = getProcessor(i);
			if (ip != null) {
				ImageProcessor copy = ip.duplicate();
				if (mode == 1 || mode == 3) {
					copy.flipVertical();
				}
				if (mode == 2 || mode == 3) {
					copy.flipHorizontal();
				}
				copies[i] = new ImProcessor(copy);
				copies[i].setScale2D(processors[i].getScale2D());
			}
		}
		ImShapeChannel channel = new ImShapeChannel(copies);
		channel.polygon = polygon;
		return channel;
	}

	/**
	 * The images warped from their straightened outline onto the target outline, at the given
	 * size.
	 */
	public ImageProcessor[] getWarpProcessors(DoublePolygon target, Dimension dimension) {
		throw new UnsupportedOperationException("gap: ImShapeChannel.getWarpProcessors");
	}

	/**
	 * The straight image bent from the straight axis onto the curved axis (both in pixels).
	 */
	public static ImageProcessor getCurvedProcessor(ImageProcessor ip, DoublePolygon straightAxis,
			DoublePolygon curvedAxis) {
		throw new UnsupportedOperationException("gap: ImShapeChannel.getCurvedProcessor");
	}

	/**
	 * The polygon (in units, centred on the origin) in pixels of an image of the given size.
	 */
	public static DoublePolygon getPolygon(DoublePolygon polygon, Dimension dimension, Scale2D scale) {
		DoublePolygon p = polygon.duplicate();
		p.scale(scale.x, scale.y);
		p.translate(dimension.width / 2.0, dimension.height / 2.0);
		return p;
	}
}
