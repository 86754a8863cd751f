/*
 * Builds a bar histogram from a ResultData. getDataset bins the column-1 values of each series
 * into a HistoDataset, using one shared bin count and one value range for all series. getChart
 * puts that dataset on an XYPlot with a HistoRenderer and, when "Gaussian" is active, adds fitted
 * curves as a second dataset. updateSeriesColor styles both renderers from the series labels, and
 * getDataTable reads each chart's HistoDataset back into a table of per-bin values. getDataset
 * also fills a HistoProperty array and attaches it to the dataset, which chartMouseClicked uses to
 * turn a clicked bar into a selection in the result model.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.HistoDataset;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.StrokeLineColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A histogram displaying result data as bar charts.
 * 
 */
public class Histogram extends ResultChart implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Checkbox name that isRelative tests; when it is checked, bars show proportions and the range
	 * axis is labelled "Proportion".
	 */
	public static final String RELATIVE = "Normalize";
	public static String ICON = "Histo_icon";
	public static String[] FIELDS = { "Histogram", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors" };
	public static String[] CHECKBOXES = { RELATIVE };
	public static boolean[] CHECKBOXES_DEFAULT = { false };

	/**
	 * getDataset reads the bin count from parameter OPTION_1 and the range from OPTION_2, and both
	 * fall back to "auto".
	 */
	public static String[] OPTIONS = { "bin#", "range" };
	public static String[] OPTIONS_DEFAULT = { "auto", "auto" };

	/**
	 * Indexed by dataset series index and rebuilt on every getDataset call, which also hands it to
	 * the dataset; chartMouseClicked maps a clicked bar back to its objects through the dataset's.
	 */
	protected transient HistoProperty[] property;

	public Histogram(Property params) {
		this(null, params);
	}

	public Histogram(Result result, Property params) {
		super(result, params);
	}

	@Override
	public ResultChart duplicate() {
		return new Histogram(result, parameters);
	}

	/**
	 * Each call builds a new dataset through getDataset, so the property field is replaced with
	 * that chart's bins every time.
	 */
	public JFreeChart getChart(ResultData resultData, Object group) {
		HistoDataset dataset = getDataset(resultData, group);
		NumberAxis domainAxis = new NumberAxis(getLabelAxis(0));
		NumberAxis rangeAxis = new NumberAxis(getLabelAxis(1));
		// Without this the domain axis would stretch to zero, which would squeeze bins that lie
		// far from zero.
		domainAxis.setAutoRangeIncludesZero(false);
		XYBarRenderer renderer = new HistoRenderer(getRenderingMode(dataset));
		XYPlot plot = new XYPlot(dataset, domainAxis, rangeAxis, renderer);
		plot.setOrientation(orientation);
		plot.setDomainZeroBaselineVisible(true);
		plot.setRangeZeroBaselineVisible(true);
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		// The curves go in dataset slot 1 and share range axis 0, so their heights line up with
		// the bars. FORWARD order draws slot 0 first, so the curves are painted over the bars.
		if (isActive("Gaussian") && dataset instanceof HistoDataset) {
			plot.setDataset(1, dataset.fit);
			plot.mapDatasetToRangeAxis(1, 0);
			XYLineAndShapeRenderer r = new XYLineAndShapeRenderer();
			plot.setRenderer(1, r);
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		}
		ChartUtils.applyCurrentTheme(chart);
		return chart;
	}

	@Override
	public String getLabelAxis(int axis) {
		// Axis 1 is the count axis, so its label follows the Normalize checkbox rather than the
		// data column.
		if (axis == 1)
			return isRelative() ? "Proportion" : "Frequency";
		else
			return super.getLabelAxis(axis);
	}

	@Override
	public SeriesField[] getSeriesFields() {
		ArrayList<SeriesField> seriesParameter = new ArrayList<>();
		seriesParameter.add(new SeriesField("color", new AutoColor()));
		seriesParameter.add(new SeriesField("line", new StrokeLineColor(0, new AutoColor())));
		return seriesParameter.toArray(new SeriesField[0]);
	}

	/**
	 * The bar renderer is looked up at index 0. The line renderer at index 1 exists only if
	 * getChart saw "Gaussian" active, and this method uses it under the same flag.
	 */
	@Override
	public void updateSeriesColor(JFreeChart chart) {
		if (chart != null) {
			XYPlot plot = (XYPlot) chart.getXYPlot();
			XYBarRenderer bar = (XYBarRenderer) plot.getRenderer(0);
			// A null transformer and StandardXYBarPainter give flat, non-gradient fills. Each
			// series' outline paint is derived from its "line" stroke, falling back to the
			// renderer default.
			bar.setGradientPaintTransformer(null);
			bar.setBarPainter(new StandardXYBarPainter());
			bar.setDrawBarOutline(true);
			for (SeriesLabel label : getSeries()) {
				Stroke s = label.getOptionStroke("line");
				bar.setSeriesVisible(label.getIndex(), label.isActive());
				bar.setSeriesVisibleInLegend(label.getIndex(), label.isActive());
				bar.setSeriesStroke(label.getIndex(), s);
				bar.setSeriesPaint(label.getIndex(), label.getColor());
				bar.setSeriesOutlineStroke(label.getIndex(), s);
				bar.setSeriesOutlinePaint(label.getIndex(), SeriesLabel.getStrokePaint(s, getDefaultOutlinePaint()));
			}
			updatePolygons(plot);
			if (isActive("Gaussian")) {
				XYLineAndShapeRenderer line = (XYLineAndShapeRenderer) plot.getRenderer(1);
				for (SeriesLabel label : getSeries()) {
					Color cl = label.getColor();
					line.setSeriesPaint(label.getIndex(), cl);
					line.setSeriesShapesFilled(label.getIndex(), false);
					line.setSeriesLinesVisible(label.getIndex(), label.isActive());
					line.setSeriesShapesVisible(label.getIndex(), false);
					// Curves are kept out of the legend so that each series appears there once,
					// through its bars.
					line.setSeriesVisibleInLegend(label.getIndex(), false);
					line.setSeriesStroke(label.getIndex(), new BasicStroke(1));
				}
			}
		}
	}

	public Paint getDefaultOutlinePaint() {
		return XYBarRenderer.DEFAULT_OUTLINE_PAINT;
	}

	/**
	 * Mode passed to HistoRenderer: 0 here, and HistogramCell returns 1.
	 */
	public int getRenderingMode(HistoDataset data) {
		return 0;
	}

	public boolean isRelative() {
		return isActive(RELATIVE);
	}

	/**
	 * Builds one row per active series of each chart. The leading "Chart" and "Series" columns
	 * appear only when there is more than one chart or more than one series, and offset counts
	 * them.
	 */
	@Override
	public JTable getDataTable() {
		Chart[] charts = getCharts(false);
		SeriesLabel[] series = getSeries();
		int count = charts.length * series.length;
		String[] header = null;
		Object[][] table = new Object[count][];
		int row = 0;
		int column = 0;
		boolean hasChart = charts.length > 1;
		boolean hasSerie = series.length > 1;
		int offset = column + (hasChart ? 1 : 0) + (hasSerie ? 1 : 0);
		for (Chart chart : charts) {
			if (chart != null) {
				Plot plot = chart.getPlot();
				if (plot != null && plot instanceof XYPlot) {
					XYDataset dataset = ((XYPlot) plot).getDataset();
					if (dataset instanceof HistoDataset) {
						HistoDataset histoDataset = (HistoDataset) dataset;
						double min, max, step;
						int bin = histoDataset.getBin();
						Range range = histoDataset.getRange();
						min = range.min;
						max = range.max;
						step = (max - min) / bin;
						// The header is built from the first chart that holds a HistoDataset.
						// Later charts are written under the same bin columns.
						if (header == null) {
							column = 0;
							header = new String[offset + bin];
							if (hasChart) {
								header[column++] = "Chart";
							}
							if (hasSerie) {
								header[column++] = "Series";
							}
							for (int b = 0; b < bin; b++) {
								// Each column is a half-open bin: for min 0, max 10 and bin 5,
								// step is 2, so the column at offset+1 covers 2 up to 4.
								double p = min + b * step;
								header[b + offset] = "[" + RJ.d2s(p) + " / " + RJ.d2s(p + step) + "[";
							}
						}
						for (SeriesLabel label : series) {
							if (label.isActive()) {
								table[row] = new Object[bin + 2];
								column = 0;
								if (hasChart) {
									table[row][column++] = chart.getGroupTitle();
								}
								if (hasSerie) {
									table[row][column++] = histoDataset.getSeriesKey(label.getIndex());
								}
								for (int b = 0; b < bin; b++) {
									table[row][offset + b] = histoDataset.getY(label.getIndex(), b);
								}
								row++;
							}
						}
					}
				}
			}
		}
		// Returns null when no chart held a HistoDataset.
		if (header != null) {
			DefaultTableModel model = new DefaultTableModel();
			model.setDataVector(table, header);
			return new MicrobeJTable(model);
		} else {
			return null;
		}
	}

	@Override
	public ResultData getResultData() {
		// Returns null when no result model is set.
		return (resultModel != null)
			? resultModel.getResultData(xAxis, yAxis, null, series, groups, filter)
			: null;
	}

	public HistoDataset getDataset(ResultData data, Object group) {
		HistoDataset dataset = new HistoDataset();
		dataset.fit = new XYSeriesCollection();
		// The count starts at zero, so with null data it stays 0 and an empty dataset is returned.
		setCount(0);
		if (data != null) {
			int count = 0;
			property = dataset.property = new HistoProperty[data.seriesCount()];
			double min, max;
			Range range = ResultData.getRange(parameters.getS("OPTION_2", "auto"));
			int bin = ResultData.getBin(parameters.getS("OPTION_1", "auto"), 10);
			dataset.setType(isRelative() ? HistogramType.RELATIVE_FREQUENCY : HistogramType.FREQUENCY);
			double[] yArray = data.getD(1);
			// Any NaN end of the range is filled from the minimum or maximum of column 1 over all
			// of the data, so every series is binned over the same edges. For example, with values
			// from 2 to 8 and 10 bins, each bin is 0.6 wide.
			min = !Double.isNaN(range.min) ? range.min : Geometry.min(yArray);
			max = !Double.isNaN(range.max) ? range.max : Geometry.max(yArray);
			int s = 0;
			dataset.setBin(bin);
			dataset.setRange(min, max);
			for (Object serie : data.series()) {
				yArray = data.getD(1, serie, group);
				Object[] pArray = data.getP(serie, group);
				// Built from the unfiltered yArray so its entries stay aligned with pArray. Index
				// s matches the order in which series are added to the dataset.
				property[s] = new HistoProperty(pArray, yArray, bin, min, max);
				double[] values = Geometry.removeNullValues(yArray);
				// Only values left after removeNullValues are counted toward the total passed to
				// setCount.
				count += values.length;
				SeriesTitle h = data.getCategoryHeading(serie, yArray.length);
				// A series with no numeric values is added with an empty array.
				dataset.addSeries(h, Result.containsNumericValues(values) ? values : new double[0], bin, min, max);
				if (isActive("Gaussian")) {
					Stat stat = new Stat(values);
					XYSeries fit = new XYSeries(h, false);
					// Samples the curve at five times the bin count, from stat.min to stat.max,
					// which gives nBin+1 points (51 for 10 bins). The curve uses the same key h as
					// the bar series.
					int nBin = bin * 5;
					double step = (stat.max - stat.min) / nBin;
					for (int i = 0; i <= nBin; i++) {
						double x = stat.min + i * step;
						// The density is scaled by the bin width to match proportion bars, and
						// also by the value count to match frequency bars.
						double y = isRelative()
							? stat.getGaussian(x) * ((max - min) / bin)
							: stat.getGaussian(x) * stat.count * ((max - min) / bin);
						fit.add(x, y);
					}
					dataset.fit.addSeries(fit);
				}
				s++;
			}
			setCount(count);
		}
		return dataset;
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent e) {
		MouseEvent mouse = e.getTrigger();
		// Only single clicks act, and the event is consumed so that it is not handled again.
		if (mouse.getClickCount() == 1) {
			mouse.consume();
			ChartEntity entity = e.getEntity();
			ResultModel model = getResultModel();
			if (model != null) {
				if (entity instanceof XYItemEntity) {
					XYItemEntity item = (XYItemEntity) entity;
					int s = item.getSeriesIndex();
					int i = item.getItem();
					// The bins of the chart clicked, which is not always the last one built.
					HistoProperty[] property = (item.getDataset() instanceof HistoDataset)
						? ((HistoDataset) item.getDataset()).property
						: null;
					if (property != null && s >= 0 && s < property.length) {
						// Ctrl selects the clicked bin's objects, passing true. Shift selects
						// every object in the series, and a plain click selects only that bin's
						// objects.
						if (mouse.isControlDown()) {
							model.selectItem(property[s].getObjects(i), true);
						} else if (mouse.isShiftDown()) {
							model.selectItem(property[s].getObjects());
						} else {
							model.selectItem(property[s].getObjects(i));
						}
					}
				} else {
					// A click away from any bar passes an empty array to selectItem.
					model.selectItem(new Object[0]);
				}
			}
		}
	}

}
