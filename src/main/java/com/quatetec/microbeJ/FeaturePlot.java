package com.quatetec.microbeJ;

import com.quatetec.resultJ.DebugItem;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Range;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A debug chart of the profiles used to detect features: one or more profile series against a
 * common x axis, the threshold and position ranges that were applied, and the arrows and
 * polygons marking what was found. The polygon is the axis along which the profile was taken.
 */
public class FeaturePlot extends DebugItem {

	public final String title;
	public final String xLabel;
	public final String yLabel;
	public final double[] x;
	/**
	 * One row per series. When x is given, each row goes against x point for point.
	 */
	public final double[][] y;
	public final DoublePolygon polygon;
	public final Range treshold;
	public final Range position;
	public final Color[] colors;
	public final String[] categories;
	/**
	 * Each entry holds x1, y1, x2, y2, and goes with arrowColors at the same index.
	 */
	public final ArrayList<double[][]> arrows;
	public final ArrayList<Color> arrowColors;
	public final ArrayList<DoublePolygon> polygons;
	/**
	 * Null until setParent is called.
	 */
	private Boundary parent;

	public FeaturePlot(String title, String xLabel, String yLabel, double[] x, double[] y, DoublePolygon polygon,
			Range treshold, Range position) {
		// A single series becomes a one-row table.
		this(title, xLabel, yLabel, x, new double[][] { y }, polygon, treshold, position);
	}

	public FeaturePlot(String title, String xLabel, String yLabel, double[] x, double[][] y, DoublePolygon polygon,
			Range treshold, Range position) {
		this(title, xLabel, yLabel, x, y, polygon, treshold, position, null, null);
	}

	/**
	 * x may be null, in which case the series are drawn against their index. colors and categories
	 * name and colour the series, one entry per row of y; either may be null.
	 */
	public FeaturePlot(String title, String xLabel, String yLabel, double[] x, double[][] y, DoublePolygon polygon,
			Range treshold, Range position, Color[] colors, String[] categories) {
		this.title = title;
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		this.x = x;
		this.y = y;
		this.polygon = polygon;
		this.treshold = treshold;
		this.position = position;
		this.colors = colors;
		this.categories = categories;
		this.arrows = new ArrayList<>();
		this.arrowColors = new ArrayList<>();
		this.polygons = new ArrayList<>();
	}

	/**
	 * Adds one arrow per index, from (x1[i], y1[i]) to (x2[i], y2[i]), all in the given colour.
	 */
	public void addArrows(double[] x1, double[] y1, double[] x2, double[] y2, Color color) {
		// The four arrays are held as given, not copied, so later changes to them show in the
		// chart.
		arrows.add(new double[][] { x1, y1, x2, y2 });
		arrowColors.add(color);
	}

	public void addPolygon(DoublePolygon polygon) {
		polygons.add(polygon);
	}

	public Boundary getParent() {
		return parent;
	}

	public void setParent(Boundary parent) {
		this.parent = parent;
	}
}
