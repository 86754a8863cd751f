package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImChannel;

import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Range;

import ij.plugin.filter.MaximumFinder;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Maxima found inside a contour, each with the outline (ContourRoi) grown around it.
 */
public class MaximaContour {

	/**
	 * Insertion order keeps the maxima in the order the finder returned them.
	 */
	private final LinkedHashMap<FloatPoint, ContourRoi> maxima = new LinkedHashMap<>();

	/**
	 * Finds the maxima of the source channel of the feature parameters inside the contour; offset
	 * is the margin in pixels added around the contour bounds. The maxima are found as ImageJ's
	 * Find Maxima does, with the feature tolerance as prominence, after the image filter (minima
	 * when inverted); with inside, only those in the contour are kept; with contourRoi, each gets
	 * the outline of the area within the tolerance around it, of at least minSize pixels, or is
	 * dropped.
	 */
	public static MaximaContour getMaxima(ImChannel imc, DoublePolygon contour, boolean inside, boolean contourRoi,
			boolean inverted, int minSize, FeatureParameter fp, int offset) {
		MaximaContour mc = new MaximaContour();
		ImageProcessor source = imc != null ? imc.getFilteredProcessor(fp.sourceChannelIndex, fp.imageFilter, !inverted) : null;
		if (source == null || contour == null || contour.npoints == 0) {
			return mc;
		}
		Rectangle bounds = getOffsetBounds(source, contour.getRoi().getBounds(), offset);
		source.setRoi(bounds);
		ImageProcessor ip = source.crop().convertToFloat();
		// Clears the Roi so later users of the channel processor see the whole image.
		source.setRoi((Rectangle) null);
		if (inverted) {
			// Only the cropped copy is inverted, so the channel image keeps its values.
			ip.invert();
		}
		MaximumFinder finder = new MaximumFinder();
		Polygon points = finder.getMaxima(ip, fp.tolerance, false);
		ContourRoi[] areas = new ContourRoi[0];
		ImageProcessor areaMask = null;
		if (contourRoi) {
			areaMask = ImMaskCalculator.filterArea(finder.findMaxima(ip, fp.tolerance, ImageProcessor.NO_THRESHOLD,
					MaximumFinder.IN_TOLERANCE, false, false), new Range(minSize, Double.POSITIVE_INFINITY), 1);
			// Areas are shifted to image coordinates, matching the maxima tested below.
			areas = ListOfRoi.translate(ListOfRoi.getContourRoi(areaMask, true, true), bounds.x, bounds.y, 1,
					imc.getImPosition() != null ? imc.getImPosition() : new com.quatetec.resultJ.ImPosition());
		}
		for (int i = 0; i < points.npoints; i++) {
			// The finder works on the crop, so points are shifted back by the crop origin.
			FloatPoint point = new FloatPoint(points.xpoints[i] + bounds.x, points.ypoints[i] + bounds.y);
			if (inside && !contour.contains(point)) {
				continue;
			}
			ContourRoi roi = null;
			// When several areas contain the point, the last one is kept.
			for (ContourRoi area : areas) {
				if (area.contains(points.xpoints[i] + bounds.x, points.ypoints[i] + bounds.y)) {
					roi = area;
				}
			}
			// Without contourRoi, every kept maximum is stored with a null outline.
			if (!contourRoi || roi != null) {
				mc.maxima.put(point, roi);
			}
		}
		return mc;
	}

	/**
	 * The bounds grown by offset on every side and clipped to the image.
	 */
	public static Rectangle getOffsetBounds(ImageProcessor ip, Rectangle bounds, int offset) {
		Rectangle r = new Rectangle(bounds.x - offset, bounds.y - offset, bounds.width + 2 * offset,
				bounds.height + 2 * offset);
		// Example: bounds (5,5,10,10), offset 8, 100x100 image: (-3,-3,26,26) is clipped to
		// (0,0,23,23). Bounds wholly off the image give an empty rectangle.
		return r.intersection(new Rectangle(0, 0, ip.getWidth(), ip.getHeight()));
	}

	public boolean isEmpty() {
		return maxima.isEmpty();
	}

	/**
	 * The maxima from the highest, as found; sorted, in image order (by y, then x).
	 */
	public FloatPoint[] toArray(boolean sorted) {
		FloatPoint[] points = maxima.keySet().toArray(new FloatPoint[0]);
		if (sorted) {
			Arrays.sort(points, (a, b) -> a.y != b.y ? Double.compare(a.y, b.y) : Double.compare(a.x, b.x));
		}
		return points;
	}

	/**
	 * The outline grown around the given maximum, or null.
	 */
	public ContourRoi getRoi(FloatPoint point) {
		return maxima.get(point);
	}
}
