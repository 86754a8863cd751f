/*
 * A Histogram variant that shows cell data in a fixed square plot. getDataset turns the data into
 * a PolarCoordinateData, adds its shape and its error shape as polygons, and bins each coordinate
 * series over a range that defaults to -1 to 1. Any end of that range still NaN is taken from the
 * coordinates' own range. Output is always relative, with rendering mode 1 and orientation 1.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.HistoDataset;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.PolygonHistogramDataset;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;

import java.awt.Color;
import java.io.Serializable;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.statistics.HistogramType;

/**
 * A histogram displaying cell data as polar coordinates.
 * 
 */
public class HistogramCell extends Histogram implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int CATEGORY = 1;
	public static String ICON = "HistoCell_icon";
	public static String[] FIELDS = { "CellHistogram", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors" };
	public static String[] CHECKBOXES = { "Outline", "Filled" };
	public static boolean[] CHECKBOXES_DEFAULT = { true, true };

	public static String[] OPTIONS = { "X bin#", "range", "", "", "", "", "" };

	public HistogramCell(Property params) {
		this(null, params);
	}

	/**
	 * Turns zooming off and adds a light gray plot marker.
	 */
	public HistogramCell(Result result, Property params) {
		super(result, params);
		zoomable = false;
		addMarker(new PlotMarker(2, 0, 0.0, Color.LIGHT_GRAY));
	}

	/**
	 * Always true, so the Normalize checkbox is ignored: bars are proportions and the count axis
	 * reads "Proportion".
	 */
	@Override
	public boolean isRelative() {
		return true;
	}

	@Override
	public ResultChart duplicate() {
		return new HistogramCell(result, parameters);
	}

	public JFreeChart getChart(ResultData resultData, Object group) {
		JFreeChart chart = super.getChart(resultData, group);
		XYPlot plot = (XYPlot) chart.getXYPlot();
		// The plot is passed to setPolygons after super.getChart has built it. setRange then fixes
		// both axes to -1.5 through 1.5, which turns auto-ranging off so the view does not move.
		setPolygons(plot);
		plot.getDomainAxis().setRange(-1.5, 1.5);
		plot.getRangeAxis().setRange(-1.5, 1.5);
		return chart;
	}

	@Override
	public int getDefaultOrientation() {
		return 1;
	}

	@Override
	public String getLabelAxis(int axis) {
		return axis == 0
			? "Relative Position"
			: super.getLabelAxis(axis);
	}

	@Override
	public int getRenderingMode(HistoDataset data) {
		return 1;
	}

	@Override
	public int getDefaultAlpha() {
		return 200;
	}

	@Override
	public HistoDataset getDataset(ResultData data, Object group) {
		PolygonHistogramDataset dataset = new PolygonHistogramDataset();
		setCount(0);
		if (data != null) {
			double min, max;
			// When the range option is "auto", this passes -1 and 1 as the defaults.
			Range range = ResultData.getRange(parameters.getS("OPTION_2", "auto"), -1, 1);
			int bin = ResultData.getBin(parameters.getS("OPTION_1", "auto"), 10);
			dataset.setType(isRelative() ? HistogramType.RELATIVE_FREQUENCY : HistogramType.FREQUENCY);
			PolarCoordinateData coord = new PolarCoordinateData(data, group);
			range.updateIfNaN(coord.getRange());
			DoublePolygon p = coord.getShape();
			if (p != null) {
				p.setStyle(getPolygonStyle(p.getName()));
				p.setAxisMode(2);
				dataset.addPolygon(p);
				// The error shape is added only when a main shape exists, and it starts out
				// inactive.
				p = coord.getErrorShape();
				if (p != null) {
					p.setStyle(getPolygonStyle(p.getName()));
					p.setActive(false);
					p.setAxisMode(2);
					dataset.addPolygon(p);
				}
			}
			min = range.min;
			max = range.max;
			dataset.setBin(bin);
			dataset.setRange(min, max);
			int count = 0;
			property = dataset.property = new HistoProperty[coord.size()];
			for (int s = 0; s < coord.size(); s++) {
				// Unlike Histogram, HistoProperty here is given the values after removeNullValues.
				// The value count is added into the total passed to setCount.
				double[] yArray = Geometry.removeNullValues(coord.getValues(s));
				property[s] = new HistoProperty(coord.getObjects(s), yArray, bin, min, max);
				dataset.addSeries(data.getCategoryHeading(coord.getSeries(s), yArray.length), yArray, bin, min, max);
				count += yArray.length;
			}
			setCount(count);
		}
		return dataset;
	}

}
