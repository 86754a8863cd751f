package com.quatetec.resultJ;

import ij.gui.Roi;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.statistics.BoxAndWhiskerCalculator;
import org.jfree.data.statistics.BoxAndWhiskerItem;

/**
 * Box and whisker item that keeps the values it was computed from (and the objects they belong
 * to), so the points, the violin outline and the notch can be drawn, and the p-values of the tests
 * between its category and the others.
 */
public class BoxAndWhiskerDataItem extends BoxAndWhiskerItem {

	private static final long serialVersionUID = 1L;
	private static final int VIOLIN_POINT_COUNT = 100;

	private final double[] values;
	private final Object[] objects;
	private final HashMap<String, PValue> pValues = new HashMap<>();
	private BoxAndWhiskerItem parent;

	public BoxAndWhiskerDataItem(double[] values, Object[] objects) {
		// The statistics are computed once here. The array is kept as given, so later changes to
		// it show in getValues and the violin but not in the box statistics.
		this(getStatistics(values), values, objects);
	}

	private BoxAndWhiskerDataItem(BoxAndWhiskerItem item, double[] values, Object[] objects) {
		super(item.getMean(), item.getMedian(), item.getQ1(), item.getQ3(), item.getMinRegularValue(),
				item.getMaxRegularValue(), item.getMinOutlier(), item.getMaxOutlier(), item.getOutliers());
		this.values = values;
		this.objects = objects;
	}

	private static BoxAndWhiskerItem getStatistics(double[] values) {
		List<Double> list = new ArrayList<>();
		for (double v : values) {
			list.add(v);
		}
		return BoxAndWhiskerCalculator.calculateBoxAndWhiskerStatistics(list);
	}

	public int count() {
		return values.length;
	}

	public double[] getValues() {
		return values;
	}

	/**
	 * Positions of the points across the box. None are recorded, so every point starts on the
	 * centre line and the renderer spreads them.
	 */
	public double[] getPositions() {
		return new double[0];
	}

	/**
	 * The item this one belongs to, such as the item of the replicate means in a superplot.
	 */
	public void setParent(BoxAndWhiskerItem parent) {
		this.parent = parent;
	}

	public void setPValue(Object key1, Object key2, PValue pValue) {
		// Keys are joined with a tab, so order matters: (a, b) and (b, a) are separate entries.
		pValues.put(key1 + "\t" + key2, pValue);
	}

	/**
	 * The p-value of the test between the categories key1 and key2, or null when none was set.
	 */
	public PValue getPValue(Object key1, Object key2) {
		return pValues.get(key1 + "\t" + key2);
	}

	/**
	 * Violin outline in screen coordinates: the kernel density of the values, drawn on both sides
	 * of center with its largest width equal to width, keeping only the part inside range (in
	 * screen coordinates along the value axis).
	 */
	public DoublePolygon getPolygon(ValueAxis axis, Rectangle2D area, RectangleEdge edge, double center, double width, Range range, PlotOrientation orientation) {
		DoublePolygon polygon = new DoublePolygon(Roi.POLYGON);
		// Fewer than two values give an empty polygon.
		if (values.length < 2) {
			return polygon;
		}
		// The density is sampled at VIOLIN_POINT_COUNT points along the value axis.
		FloatPoint[] kde = new KernelDensity1D(values, VIOLIN_POINT_COUNT).getKDEValues();
		double max = 0;
		for (FloatPoint p : kde) {
			max = Math.max(max, p.y);
		}
		// An all-zero density gives an empty polygon rather than dividing by zero.
		if (max <= 0) {
			return polygon;
		}
		ArrayList<double[]> side = new ArrayList<>();
		for (FloatPoint p : kde) {
			// Converted to screen coordinates first, so range is compared in screen units.
			double v = axis.valueToJava2D(p.x, area, edge);
			if (range == null || range.contains(v)) {
				// Half-width scaled so the densest point reaches width / 2 on each side, e.g.
				// width 40 and half the peak density gives 10.
				side.add(new double[]{v, p.y / max * width / 2});
			}
		}
		boolean horizontal = orientation == PlotOrientation.HORIZONTAL;
		// One side runs forward and the other runs back, so the outline is a single loop that does
		// not cross itself.
		for (double[] s : side) {
			addPoint(polygon, horizontal, center + s[1], s[0]);
		}
		for (int i = side.size() - 1; i >= 0; i--) {
			double[] s = side.get(i);
			addPoint(polygon, horizontal, center - s[1], s[0]);
		}
		return polygon;
	}

	private static void addPoint(DoublePolygon polygon, boolean horizontal, double across, double along) {
		if (horizontal) {
			// In a horizontal plot the value axis runs along x.
			polygon.addPoint(along, across);
		} else {
			polygon.addPoint(across, along);
		}
	}
}
