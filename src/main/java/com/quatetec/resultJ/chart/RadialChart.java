/*
 * Builds a polar chart from ResultData. getDataset turns each series into an XYSeries of the
 * points XYScatter.getPoints returns, and stores the value Geometry.max gives for data column 0 as
 * the dataset's xMax. getChart wraps that dataset in a RadialPlot with a radius axis labelled from
 * axis 0 and a RadialItemRenderer configured from the Line, Shape and Closed checkboxes.
 * updateSeriesColor then copies each series label's colour, stroke and shape settings onto that
 * renderer by series index.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StrokeLine;

import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.renderer.PolarItemRenderer;
import org.jfree.data.xy.XYSeries;

public class RadialChart extends ResultChart implements Serializable {

	public transient RadialDataset dataset;
	public static String[] FIELDS = new String[] { "Radial", "X axis", "Y axis", "", "Series", "Grid", "Criteria",
			"Legend" };
	public static String ICON = "Radial_icon";

	public static String[] CHECKBOXES = new String[] { "Shape", "Line", "Closed" };
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, true, false };
	private static final long serialVersionUID = 1L;

	public RadialChart(Property properties) {
		super(null, properties);
	}

	public RadialChart(Result result, Property properties) {
		super(result, properties);
	}

	public ResultChart duplicate() {
		return new RadialChart(result, parameters);
	}

	public JFreeChart getChart(ResultData resultData, Object source) {

		// Passing null when multiChart is set gives each chart its own dataset; otherwise the
		// existing one is emptied and refilled.
		dataset = getDataset(multiChart ? null : dataset, resultData, source);

		NumberAxis radius = new NumberAxis(getLabelAxis(0));
		RadialItemRenderer renderer = new RadialItemRenderer(isActive("Line"), isActive("Shape"), isActive("Closed"));
		RadialPlot plot = new RadialPlot(dataset, radius, renderer);
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		return chart;
	}

	public void updateSeriesColor(JFreeChart chart) {
		if (chart != null) {
			Plot plot = chart.getPlot();
			// Settings are applied only when the plot is a PolarPlot whose renderer is a
			// RadialItemRenderer; any other chart is left untouched.
			if (plot instanceof PolarPlot) {
				PolarItemRenderer renderer = ((PolarPlot) plot).getRenderer();
				if (renderer instanceof RadialItemRenderer) {
					RadialItemRenderer radialRenderer = (RadialItemRenderer) renderer;
					for (SeriesLabel l : getSeries()) {
						if (l != null) {
							Color color = l.getColor();
							Stroke lineOption = l.getOptionStroke("line");
							ShapePoint shapeOption = l.getOptionShapePoint("shape");
							radialRenderer.setSeriesPaint(l.getIndex(), color);
							radialRenderer.setSeriesShapesFilled(l.getIndex(), shapeOption.isFilled());
							// Shapes show only when both the series label and its shape option are
							// active; lines follow the same rule with the stroke.
							radialRenderer.setSeriesShapesVisible(l.getIndex(), l.isActive() && shapeOption.isActive());
							radialRenderer.setSeriesLinesVisible(l.getIndex(),
									l.isActive() && SeriesLabel.isStrokeActive(lineOption));
							radialRenderer.setSeriesShape(l.getIndex(), shapeOption);
							radialRenderer.setSeriesFillPaint(l.getIndex(), color);
							radialRenderer.setSeriesStroke(l.getIndex(), lineOption);
						}
					}
				}
			}
		}
	}

	/**
	 * The "line" and "shape" keys are the ones updateSeriesColor reads back with getOptionStroke
	 * and getOptionShapePoint.
	 */
	public SeriesField[] getSeriesFields() {
		ArrayList<SeriesField> fields = new ArrayList<SeriesField>();
		fields.add(new SeriesField("color", new AutoColor()));
		fields.add(new SeriesField("line", new StrokeLine(1)));
		fields.add(new SeriesField("shape", new ShapePoint(-1)));
		return fields.toArray(new SeriesField[0]);
	}

	public ResultData getResultData() {
		// Unlike the pulse chart, all three axes are passed along with series, groups and filter.
		return resultModel != null
				? resultModel.getResultData(xAxis, yAxis, zAxis, series, groups, filter)
						: null;
	}

	public RadialDataset getDataset() {
		return new RadialDataset();
	}

	public RadialDataset getDataset(RadialDataset dataset, ResultData data, Object source) {
		if (dataset != null)
			dataset.removeAllSeries();
		else
			dataset = getDataset();
		setCount(0);
		if (data != null) {
			dataset.setXmax(Geometry.max(data.getD(0)));
			int count = 0;
			for (Object serie : data.series()) {
				FloatObjectPoint[] fpoints = XYScatter.getPoints(data, serie, source);
				// false turns off auto-sorting, so points keep the order getPoints returns them
				// in.
				XYSeries s = new XYSeries(data.getCategoryHeading(serie, fpoints.length), false);
				for (FloatObjectPoint fp : fpoints) {
					// Counts points across all series, giving the total passed to setCount.
					count++;
					s.add(fp.getItem());
				}
				dataset.addSeries(s);
			}
			setCount(count);
		}
		return dataset;
	}
}
