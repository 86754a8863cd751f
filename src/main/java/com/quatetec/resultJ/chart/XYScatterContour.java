/*
 * Draws result data as a contour chart: the scatter points of the first series are binned into an
 * xBin by yBin grid held by a ContourDataset, then plotted on an XYContourPlot whose normal legend
 * is replaced by a scale legend. getChart relies on getDataset to build and bin the data, and
 * falls back to the inherited chart when the dataset is null.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.ContourDataset;
import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYContourPlot;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;

public class XYScatterContour extends XYZScatter implements Serializable {

	public static String[] FIELDS = { "XYContour", "X axis", "Y axis", "", "", "Grid", "Criteria", "Legend", "Colors" };
	/**
	 * Grid size in cells along x and y for the binning; read on each getDataset call, so a change
	 * takes effect on the next chart build.
	 */
	public int xBin = 40;
	public int yBin = 40;
	/**
	 * Last dataset built; kept between calls and passed back into getDataset unless multiChart is
	 * set.
	 */
	public ContourDataset contourDataset;
	private static final long serialVersionUID = 1L;

	public XYScatterContour(Property property) {
		this(null, property);
	}

	public XYScatterContour(Result result, Property property) {
		super(result, property);
	}

	public ResultChart duplicate() {
		return new XYScatterContour(result, parameters);
	}

	public JFreeChart getChart(ResultData resultData, Object itemParams) {
		// getDataset does not reuse the passed-in dataset, since it always starts from a fresh
		// ContourDataset; the result is also stored in the inherited dataset field.
		contourDataset = getDataset(multiChart ? null : contourDataset, resultData, itemParams);
		dataset = contourDataset;
		if (contourDataset != null) {
			NumberAxis xAxis = new NumberAxisExtended(getLabelAxis(0));
			// Axes fit the data range instead of stretching to include zero.
			xAxis.setAutoRangeIncludesZero(false);
			NumberAxis yAxis = new NumberAxisExtended(getLabelAxis(1));
			yAxis.setAutoRangeIncludesZero(false);
			XYContourPlot plot = new XYContourPlot(contourDataset, xAxis, yAxis, null);
			plot.setDomainPannable(true);
			plot.setRangePannable(true);
			// Points only: lines off, shapes on.
			plot.setRenderer(new XYLineAndShapeRenderer(false, true));
			plot.setOrientation(PlotOrientation.VERTICAL);
			JFreeChart chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
			ChartUtils.applyCurrentTheme(chart);
			// Styled after the theme is applied, so the theme does not replace the range-axis
			// style.
			ListOfScaleAxis listOfScaleAxes = getListOfScaleAxes();
			listOfScaleAxes.setStyle(plot.getRangeAxis());
			// The default legend is dropped and replaced by the colour scale legend built from the
			// scale axes.
			chart.removeLegend();
			this.setScaleLegendToChart(chart, listOfScaleAxes);
			return chart;
		}
		return super.getChart(resultData, itemParams);
	}

	/**
	 * Resizing triggers no action for this chart type.
	 */
	public void chartAreaResized(Rectangle2D chartArea) {
	}

	/**
	 * Empty dataset bound to the current scale axes, used as the starting point in getDataset.
	 */
	public XYScaleSeriesCollection getDataset() {
		return new ContourDataset(getListOfScaleAxes());
	}

	public ContourDataset getDataset(ContourDataset dataset, ResultData resultData, Object itemParams) {
		dataset = (ContourDataset) super.getDataset(getDataset(), resultData, itemParams);
		// Only series 0 is binned; with no series an empty series is used, so the grid holds no
		// points. With the defaults, points fall into a 40 by 40 grid.
		dataset.setRawValues(
				(dataset.getSeriesCount() > 0 ? dataset.getSeries(0) : new XYSeries("serie1")).toArray(),
				xBin, yBin);
		// Scale axis 0 is fixed to the range 0 to 1, whatever the binned values are.
		dataset.getScaleAxes().updateDataRange(0, new Range(0.0, 1.0));
		return dataset;
	}
}
