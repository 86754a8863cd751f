package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Density map read from an image: the pixels span the area; pixels outside the image ROI are
 * masked out.
 */
public class ImDensity2D implements Map2D {

	private final Rectangle2D area;
	private final double[][] map;
	private final float[][] mask;
	private final Range range;

	public ImDensity2D(Rectangle2D area, ImageProcessor ip) {
		// A copy, so translate never moves the caller's rectangle.
		this.area = new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		int width = ip.getWidth();
		int height = ip.getHeight();
		// The arrays are indexed [x][y], so map.length is the image width.
		map = new double[width][height];
		mask = new float[width][height];
		Rectangle bounds = ip.getRoi();
		ImageProcessor roiMask = ip.getMask();
		Range values = new Range();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				map[x][y] = ip.getPixelValue(x, y);
				// The ROI mask is relative to the ROI bounds. A null mask means every pixel in the
				// bounds is inside.
				boolean inside = bounds.contains(x, y) && (roiMask == null
						|| roiMask.get(x - bounds.x, y - bounds.y) != 0);
				mask[x][y] = inside ? 1 : 0;
				// Pixels outside the ROI and NaN pixels stay out of the value range.
				if (inside && !Double.isNaN(map[x][y])) {
					values.update(map[x][y]);
				}
			}
		}
		// The threshold of the image, when it has one, gives the range of the map.
		range = ip.getMinThreshold() != ImageProcessor.NO_THRESHOLD
				? new Range(ip.getMinThreshold(), ip.getMaxThreshold()) : values;
	}

	@Override
	public Rectangle2D getArea() {
		return area;
	}

	@Override
	public Range getRange() {
		return range;
	}

	@Override
	public double[][] getMap() {
		return map;
	}

	@Override
	public float[][] getMapMask() {
		return mask;
	}

	@Override
	public int getInterpolationMethod() {
		return ImageProcessor.BILINEAR;
	}

	@Override
	public void translate(double deltaX, double deltaY) {
		// Only the area moves; the pixels are unchanged.
		area.setRect(area.getX() + deltaX, area.getY() + deltaY, area.getWidth(), area.getHeight());
	}

	/**
	 * Value of the pixel at the position (in area units); 0 outside the area.
	 */
	@Override
	public double getValue(double x, double y) {
		// For example, an area at x 0 with width 10 over 100 pixels maps x = 2.5 to column 25.
		int ix = (int) Math.floor((x - area.getX()) / area.getWidth() * map.length);
		// An empty map gives -1, so the value is 0.
		int iy = map.length > 0 ? (int) Math.floor((y - area.getY()) / area.getHeight() * map[0].length) : -1;
		return ix >= 0 && ix < map.length && iy >= 0 && iy < map[ix].length ? map[ix][iy] : 0;
	}
}
