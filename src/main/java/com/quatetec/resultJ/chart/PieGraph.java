/*
 * Draws a pie chart of category counts. getDataset counts, for each series, how many column-0
 * entries equal each unique value, using the category as row key and the series heading as column
 * key. getChart wraps the result in a multiple pie chart ordered BY_COLUMN, which gives one pie
 * per column key. The dataset and chart fields cache the last build.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesLabel;

import java.awt.Color;
import java.io.Serializable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.util.TableOrder;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A Pie chart representing category counts.
 * 
 */
public class PieGraph extends ResultChart implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String ICON = "Pie_icon";
	public static String[] FIELDS = { "Pie", "Data", "", "", "Series", "Grid", "Criteria", "Legend", "Colors" };
	public static String[] CHECKBOXES = { "Outline", "Filled" };
	public static boolean[] CHECKBOXES_DEFAULT = { true, true };

	public transient DefaultCategoryDataset dataset;
	public transient JFreeChart chart;

	public PieGraph(Property params) {
		super(null, params);
	}

	public PieGraph(Result result, Property params) {
		super(result, params);
	}

	@Override
	public ResultChart duplicate() {
		return new PieGraph(result, parameters);
	}

	@Override
	public JFreeChart getChart(ResultData resultData, Object group) {
		// In multi-chart mode each call gets a new dataset and a new chart. Otherwise the cached
		// dataset is cleared and refilled, and the chart built the first time, which holds that
		// same dataset, is returned again.
		dataset = getDataset(multiChart ? null : dataset, resultData, group);
		if (chart == null || multiChart) {
			chart = ChartFactory.createMultiplePieChart(title, dataset, TableOrder.BY_COLUMN, true, true, false);
		}
		return chart;
	}

	@Override
	public void updateGraphColor(Chart pie) {
		MultiplePiePlot multiPie = (MultiplePiePlot) pie.chart.getPlot();
		PiePlot plot = (PiePlot) multiPie.getPieChart().getPlot();
		plot.setBackgroundPaint(getColor("BACKGROUND_COLOR", Color.WHITE));
		// An alpha of 0.6 draws the slices partly transparent over the background color.
		plot.setForegroundAlpha(0.6f);
	}

	@Override
	public void updateSeriesColor(JFreeChart pie) {
		if (pie != null) {
			MultiplePiePlot multiPie = (MultiplePiePlot) pie.getPlot();
			PiePlot plot = (PiePlot) multiPie.getPieChart().getPlot();
			if (!isLegendActive()) {
				// With the legend off, removing the label generator hides the slice labels as
				// well.
				plot.setLabelGenerator(null);
			}
			for (SeriesLabel serie : getSeries()) {
			}
		}
	}

	@Override
	public ResultData getResultData() {
		return resultModel != null
			? resultModel.getResultData(xAxis, yAxis, null, series, groups, filter)
			: null;
	}

	public DefaultCategoryDataset getDataset(DefaultCategoryDataset dataset, ResultData data, Object group) {
		if (dataset != null) {
			dataset.clear();
		} else {
			dataset = new DefaultCategoryDataset();
		}
		setCount(0);
		if (data != null) {
			int count = 0;
			for (Object serie : data.series()) {
				Object[] xArray = data.getO(0, serie, group);
				// Each unique value becomes a slice whose size is the number of entries equal to
				// it. For example, red, red, blue gives red 2 and blue 1.
				Object[] cats = ResultData.getUniqueObject(xArray);
				for (Object cat : cats) {
					Object[] array = ResultData.getSubData(cat, xArray);
					count += array.length;
					// When a series has only one category, its row key is "" instead of the
					// category name.
					dataset.setValue(array.length, cats.length > 1 ? cat.toString() : "", data.getCategoryHeading(serie, array.length));
				}
			}
			setCount(count);
		}
		return dataset;
	}

}
