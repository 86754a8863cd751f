/*
 * Density scatter chart that also lets the user trace a polygon region with the mouse. getPosition
 * turns each click into chart values. A double click starts a DoublePolygon, further single clicks
 * add vertices, and a later double click logs it. Until a polygon exists, single clicks go to the
 * inherited handler.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StrokeLine;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;

public class XYScatterDensity extends XYZScatter implements Serializable {

	public static String[] FIELDS = { "XYDensity", "X axis", "Y axis", "", "", "Grid", "Criteria", "", "", "Lut", "", "", "", "", "", "Rendering" };
	public static String[] CHECKBOXES = { "Normalize" };
	public static boolean[] CHECKBOXES_DEFAULT = { true };
	public static final String[] OPTION_PANELS = { "DensityOptionPanel" };
	public static String ICON = "XYDensity_icon";
	private static final long serialVersionUID = 1L;
	private DoublePolygon selectionArea;

	public XYScatterDensity(Property property) {
		super(null, property);
	}

	public XYScatterDensity(Result result, Property property) {
		super(result, property);
	}

	/**
	 * Every scale axis gets the same label, whatever the index.
	 */
	public String getLabelScaleAxis(int index) {
		return "Density";
	}

	public boolean isSelectionActive() {
		return true;
	}

	/**
	 * Two fields, a point shape and a line stroke, with the constructor arguments passed as given.
	 */
	public SeriesField[] getSeriesFields() {
		List<SeriesField> list = new ArrayList<SeriesField>();
		list.add(new SeriesField("shape", new ShapePoint(1)));
		list.add(new SeriesField("line", new StrokeLine(-1)));
		return (SeriesField[]) list.toArray(new SeriesField[0]);
	}

	public ResultChart duplicate() {
		return new XYScatterDensity(getResult(), getParameters());
	}

	public void chartMouseClicked(ChartMouseEvent event) {
		MouseEvent mouseEvent = event.getTrigger();
		FloatPoint p = getPosition(event);
		// Swing reports a double click as a click count of 1 followed by 2, so the first click of
		// a double click has already gone through the single-click branch below.
		if (mouseEvent.getClickCount() == 2) {
			// With a polygon open, a double click logs it; the preceding single click has already
			// added the point as a vertex.
			if (selectionArea != null) {
				JFreeChart chart = event.getChart();
				XYPlot plot = (XYPlot) chart.getPlot();
				selectionArea.log();
			} else {
				// Without a polygon, the double click starts one at the clicked point.
				selectionArea = new DoublePolygon();
				selectionArea.addPoint(p);
			}
		} else if (mouseEvent.getClickCount() == 1)
			if (selectionArea != null)
				selectionArea.addPoint(p);
			else
				super.chartMouseClicked(event);
	}

	/**
	 * Maps the mouse point from screen to Java2D space, which undoes panel scaling, then through
	 * each axis over the data area of the last rendering. The event's component must be a
	 * ChartPanel that has already rendered the chart.
	 */
	public FloatPoint getPosition(ChartMouseEvent event) {
		JFreeChart chart = event.getChart();
		ChartPanel chartPanel = (ChartPanel) event.getTrigger().getComponent();
		Point2D p = chartPanel.translateScreenToJava2D(event.getTrigger().getPoint());
		Rectangle2D plotArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		XYPlot plot = (XYPlot) chart.getPlot();
		ValueAxis xAxis = plot.getDomainAxis();
		RectangleEdge xAxisEdge = plot.getDomainAxisEdge();
		// For example, with a domain axis from 0 to 10 and a data area 200 pixels wide starting at
		// x=50, a point at x=150 maps to 5.
		double chartX = xAxis.java2DToValue((double) p.getX(), plotArea, xAxisEdge);
		ValueAxis yAxis = plot.getRangeAxis();
		RectangleEdge yAxisEdge = plot.getRangeAxisEdge();
		// Java2D y grows downward, so the top of the data area maps to the range axis upper bound.
		double chartY = yAxis.java2DToValue((double) p.getY(), plotArea, yAxisEdge);
		return new FloatPoint(chartX, chartY);
	}
}
