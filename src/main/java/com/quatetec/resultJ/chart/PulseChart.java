/*
 * Builds a JFreeChart bar chart in which each category value is a PulseNumber holding a list of
 * pulses, and draws those pulses along the time axis with its own renderer instead of plain bars.
 * getChart fills the shared dataset through getDataset, creates the chart and installs a
 * PulseRenderer in mode 1. getDataset walks every series of the ResultData, keeps only PulseValue
 * entries, attaches the matching getP object to each pulse number, and keys it by series heading
 * and a per-series sample number. updateSeriesColor then pushes series paints and outline strokes
 * into the renderer, which drawItem reads back through getItemPaint and getItemOutlineStroke.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.PulseNumber;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StrokeLine;
import com.quatetec.resultJ.value.PulseValue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Chart type whose categories are samples and whose range axis is time in seconds.
 */
public class PulseChart extends ResultChart implements Serializable {

	public transient DefaultCategoryDataset dataset;
	public transient JFreeChart chart;
	public static String[] FIELDS = new String[] { "PulsePlot", "", "Data", "", "Series", "Grid", "Criteria",
			"Legend", "" };
	public static String[] CHECKBOXES = new String[] { "Overlap" };
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { false };
	public static final int CATEGORY = 6;

	public static String ICON = "pulse_icon";
	private static final long serialVersionUID = 1L;

	public PulseChart(Property parameters) {
		this(null, parameters);
	}

	public PulseChart(Result result, Property parameters) {
		super(result, parameters);
	}

	public PulseChart(Result result, Property parameters, int i) {
		super(result, parameters);
	}

	public ResultChart duplicate() {
		return new PulseChart(result, parameters);
	}

	public JFreeChart getChart(ResultData resultData, Object source) {
		// Passing null when multiChart is set forces a fresh dataset, so each chart gets its own;
		// otherwise the existing dataset is cleared and refilled in place.
		dataset = getDataset(multiChart ? null : dataset, resultData, source);
		// Domain axis is labelled "Sample", range axis "Time[s]"; legend and tooltips are on, URLs
		// off.
		chart = ChartFactory.createBarChart(title, "Sample", "Time[s]", dataset, orientation, true, true, false);
		CategoryPlot plot = chart.getCategoryPlot();
		// Mode 1 makes every installed renderer fill one rectangle per pulse; the "Overlap"
		// checkbox decides whether series share one slot per category.
		for (int i = 0; i < seriesCount(); i++)
			plot.setRenderer(i, new PulseRenderer(1, isActive("Overlap")));
		return chart;
	}

	public void updateSeriesColor(JFreeChart chart) {
		if (chart != null) {
			// Only the renderer at plot index 0 is updated, with one paint and outline stroke per
			// series index.
			BarRenderer renderer = (BarRenderer) chart.getCategoryPlot().getRenderer();
			for (SeriesLabel s : getSeries()) {
				renderer.setSeriesPaint(s.getIndex(), s.getColor());
				renderer.setSeriesOutlineStroke(s.getIndex(), s.getOptionStroke("line"));
			}
		}
	}

	/**
	 * The "line" key is the one updateSeriesColor reads back with getOptionStroke("line").
	 */
	public SeriesField[] getSeriesFields() {
		ArrayList<SeriesField> fields = new ArrayList<SeriesField>();
		fields.add(new SeriesField("color", new AutoColor()));
		fields.add(new SeriesField("line", new StrokeLine(1)));
		return fields.toArray(new SeriesField[0]);
	}

	@Override
	public int getDefaultOrientation() {
		return 1;
	}

	public ResultData getResultData() {
		// Only the y axis, series, groups and filter are passed; x and z are null. Without a
		// result model there is no data and null is returned.
		return resultModel != null
				? resultModel.getResultData(null, yAxis, null, series, groups, filter)
						: null;
	}

	public DefaultCategoryDataset getDataset(DefaultCategoryDataset dataset, ResultData data, Object source) {
		if (dataset != null) {
			this.dataset = dataset;
			this.dataset.clear();
		} else
			this.dataset = new DefaultCategoryDataset();
		// Resetting first leaves the count at zero when data is null.
		setCount(0);
		if (data != null) {
			int count = 0;
			// Reused for every series: x[0] holds the values and x[1] the parallel objects, so
			// x[1] must be at least as long as x[0] for index n to line up.
			Object[][] x = new Object[2][];
			for (Object serie : data.series()) {
				// Numbering restarts at 1 for each series, so all series share the column keys
				// "1", "2", ...; non-PulseValue entries are skipped without using up a number,
				// e.g. [pulse, null, pulse] gives columns "1" and "2".
				int i = 1;
				x[0] = data.getO(1, serie, source);
				x[1] = data.getP(serie, source);
				String name;
				SeriesTitle cat = data.getCategoryHeading(serie, x[0].length);
				for (int n = 0; n < x[0].length; n++)
					if (x[0][n] instanceof PulseValue) {
						PulseValue p = (PulseValue) x[0][n];
						name = Integer.toString(i++);
						PulseNumber x2 = p.getPulseNumber();
						// Attaches the getP object for the same index to the pulse number stored
						// in the dataset.
						x2.setObjects(new Object[] { x[1][n] });
						// Row key is the series heading and column key the sample number; a second
						// setValue with the same pair replaces the earlier value.
						this.dataset.setValue(x2, cat, name);
						count++;
					}
			}
			// Total of pulse values added across all series.
			setCount(count);
		}
		return this.dataset;
	}

	@SuppressWarnings("serial")
	class PulseRenderer extends org.jfree.chart.renderer.category.BarRenderer {

		/**
		 * When true every series is centred on the category middle, so they overlap instead of
		 * sitting side by side.
		 */
		private boolean seriesOverlay;
		private int mode;

		/**
		 * Mode 0 selects the waveform branch of drawItem.
		 */
		public PulseRenderer() {
			this(0, false);
		}

		public PulseRenderer(int mode, boolean seriesOverlay) {
			super();
			this.mode = mode;
			this.seriesOverlay = seriesOverlay; // overlap bars representing the series
		}

		public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
				CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {

			// Hidden series get a negative index and are not drawn.
			int visibleRow = state.getVisibleSeriesIndex(row);
			if (visibleRow < 0)
				return;
			Number dataValue = dataset.getValue(row, column);
			// Only PulseNumber values are drawn; anything else, including null, produces no
			// drawing, label or entity.
			PulseNumber p = dataValue instanceof PulseNumber ? (PulseNumber) dataValue : null;
			if (p == null)
				return;
			// The numeric value is used only for the label's negative flag and for the crosshair.
			double value = p.doubleValue();
			PlotOrientation orientation = plot.getOrientation();
			double barW0 = calculateBarW0(plot, orientation, dataArea, domainAxis, state, visibleRow, column);
			// The span runs from the pulse number's start to its end, clipped to the visible axis
			// range; null means it lies wholly outside and nothing is drawn.
			double[] barL0L1 = calculateBarL0L1(p.getStart(), p.getEnd());
			if (barL0L1 == null) {
				return;
			}
			RectangleEdge edge = plot.getRangeAxisEdge();
			double transL0 = rangeAxis.valueToJava2D(barL0L1[0], dataArea, edge);
			double transL1 = rangeAxis.valueToJava2D(barL0L1[1], dataArea, edge);
			// min and abs keep the rectangle valid when the axis is inverted and transL1 is
			// smaller than transL0.
			double barL0 = Math.min(transL0, transL1);
			double barLength = Math.abs(transL1 - transL0);
			Rectangle2D bar = null;
			Stroke itemOutlineStroke = getItemOutlineStroke(row, column);
			Paint itemOutlinePaint = getItemPaint(row, column);

			// If either is null, g2 keeps whatever stroke and paint it already had.
			if (itemOutlineStroke != null && itemOutlinePaint != null) {
				g2.setStroke(itemOutlineStroke);
				g2.setPaint(itemOutlinePaint);
			}
			// Pulses are drawn only for horizontal plots; the vertical branch just builds the
			// rectangle used for the label and entity.
			if (orientation == PlotOrientation.HORIZONTAL) {
				bar = new Rectangle2D.Double(barL0, barW0, barLength, state.getBarWidth());
				double x0 = barL0;
				double x1 = barL0 + barLength;
				// y is the lower edge of the bar (Java2D y grows downward), barW0 the upper edge,
				// and yc the middle.
				double y = barW0 + state.getBarWidth();
				double yc = barW0 + state.getBarWidth() / 2;
				double xc = x0;
				double xd = x1;
				Line2D seg = new Line2D.Double();
				double start = p.getStart();
				// Each waveform edge is widened by half a resolution step on both sides of a
				// pulse.
				double dt = p.getResolution() / 2d; // half time resolution in time unit
				switch (mode) {
				case 1:
					// Each pulse fills from start + time to start + time + duration across the
					// full bar height.
					for (Pulse d : p.getPulses()) {
						double t0 = start + d.time;
						double p0 = rangeAxis.valueToJava2D(t0, dataArea, edge);
						double p1 = rangeAxis.valueToJava2D(t0 + d.duration, dataArea, edge);
						g2.fill(new Rectangle2D.Double(p0, barW0, p1 - p0, state.getBarWidth()));
					}
					bar = new Rectangle2D.Double(xc, barW0, barLength, state.getBarWidth());
					g2.setPaint(Color.LIGHT_GRAY);
					// A light grey centre line marks the whole clipped span, including the gaps
					// between pulses.
					g2.drawLine((int) xc, (int) yc, (int) (xc + barLength), (int) yc);
					break;
				default:
					// Each pulse draws low line from the previous end xc to xa, a ramp up to xb, a
					// flat top to x2 and a ramp down to xd; e.g. start 10, time 2, duration 3,
					// resolution 1 gives low until 11.5, high from 12 to 15, low again from 15.5.
					for (Pulse d : p.getPulses()) {
						double t0 = start + d.time;
						double t1 = t0 - dt;
						double xa = rangeAxis.valueToJava2D(t1, dataArea, edge);
						double xb = rangeAxis.valueToJava2D(t0, dataArea, edge);
						double x2 = rangeAxis.valueToJava2D(t0 + d.duration, dataArea, edge);
						double t2 = t0 + d.duration + dt;
						xd = rangeAxis.valueToJava2D(t2, dataArea, edge);
						seg.setLine(xc, y, xa, y);
						g2.draw(seg);
						seg.setLine(xa, y, xb, barW0);
						g2.draw(seg);
						seg.setLine(xb, barW0, x2, barW0);
						g2.draw(seg);
						seg.setLine(x2, barW0, xd, y);
						g2.draw(seg);
						xc = xd;
					}
				// Extends the low line to the end of the span; with no pulses xd still equals x1,
				// so no line is drawn.
				if (xd < x1) {
					seg.setLine(xc, y, x1, y);
					g2.draw(seg);
				}
				}
			}
			else {
				// vertical
				bar = new Rectangle2D.Double(barW0, barL0, state.getBarWidth(), barLength);
			}
			CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
			if (generator != null && isItemLabelVisible(row, column)) {
				// The label is placed against the full-span rectangle and flipped for negative
				// values.
				drawItemLabel(g2, dataset, row, column, plot, generator, bar, (value < 0.0));
			}

			int datasetIndex = plot.indexOf(dataset);
			// The crosshair anchors at the bar's category position and at the start of the clipped
			// span.
			updateCrosshairValues(state.getCrosshairState(), dataset.getRowKey(row), dataset.getColumnKey(column), value,
					datasetIndex, barW0, barL0, orientation);

			EntityCollection entities = state.getEntityCollection();
			if (entities != null) {
				// The tooltip entity covers the whole clipped span, not the individual pulses.
				addItemEntity(entities, dataset, row, column, bar);
			}
		}

		/**
		 * Orders start and end, rejects spans wholly below the lower clip or above the upper clip,
		 * and clamps the rest; e.g. clip 0..100 with start 120, end 80 gives [80, 100].
		 */
		private double[] calculateBarL0L1(double start, double end) {

			double lower = getLowerClip();
			double upper = getUpperClip();
			double barL0 = Math.min(start, end);
			double barL1 = Math.max(start, end);
			if (barL1 < lower)
				return null;
			if (barL0 > upper)
				return null;
			barL0 = Math.max(barL0, lower);
			barL1 = Math.min(barL1, upper);
			return new double[] { barL0, barL1 };
		}

		@Override
		protected double calculateBarW0(CategoryPlot plot, PlotOrientation orientation, Rectangle2D dataArea,
				CategoryAxis domainAxis, CategoryItemRendererState state, int row, int column) {

			RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();
			double rectY = 0.0;

			if (orientation == PlotOrientation.HORIZONTAL) {
				rectY = dataArea.getHeight();
			} else {
				rectY = dataArea.getWidth();
			}

			double space = domainAxis.getCategoryStart(column, getColumnCount(), dataArea, domainAxisLocation);

			int groups = getRowCount();
			int categories = getColumnCount();

			double result;
			if (groups > 1 && !seriesOverlay) {
				// Gap between series slots; e.g. extent 400, item margin 0.2, 2 categories and 3
				// series give 400 * 0.2 / (2 * 2) = 20.
				double seriesGap = rectY * getItemMargin() / (categories * (groups - 1));
				double categoryBarW1 = calculateSeriesWidth(rectY, domainAxis, categories, groups);
				// Slot start is the category start plus row slots and gaps, and the bar is centred
				// in its slot.
				double categoryBarW0 = space + (row * (categoryBarW1 + seriesGap));
				result = categoryBarW0 + categoryBarW1 / 2.0 - state.getBarWidth() / 2.0;
			} else
				result = domainAxis.getCategoryMiddle(column, getColumnCount(), dataArea, domainAxisLocation)
						- state.getBarWidth() / 2.0;

			return result;
		}

		@Override
		protected void calculateBarWidth(CategoryPlot plot, Rectangle2D dataArea, int rendererIndex,
				CategoryItemRendererState state) {

			// calculate the bar width...
			CategoryAxis domainAxis = getDomainAxis(plot, rendererIndex);
			CategoryDataset dataset = plot.getDataset(rendererIndex);
			// Without a dataset the state's bar width is left unchanged.
			if (dataset != null) {
				int columns = dataset.getColumnCount();
				// With overlay on only one bar per category needs room, so the width is not
				// divided by the series count.
				int rows = seriesOverlay ? 1 : dataset.getRowCount();
				double space = 0.0;
				PlotOrientation orientation = plot.getOrientation();
				if (orientation == PlotOrientation.HORIZONTAL) {
					space = dataArea.getHeight();
				} else if (orientation == PlotOrientation.VERTICAL) {
					space = dataArea.getWidth();
				}
				double maxWidth = space * getMaximumBarWidth();
				double categoryMargin = 0.0;
				double currentItemMargin = 0.0;
				// Category and item margins apply only when there is more than one column or row
				// to separate.
				if (columns > 1) {
					categoryMargin = domainAxis.getCategoryMargin();
				}
				if (rows > 1) {
					currentItemMargin = getItemMargin();
				}
				// E.g. extent 500, axis margins 0.05 each, category margin 0.2 and item margin 0.2
				// leave 500 * 0.5 = 250; with 5 columns and 2 rows each bar gets 25, capped at
				// maxWidth.
				double used = space * (1 - domainAxis.getLowerMargin() - domainAxis.getUpperMargin() - categoryMargin
						- currentItemMargin);
				// Zero rows or columns would divide by zero, so the whole used space is taken
				// instead.
				if ((rows * columns) > 0) {
					state.setBarWidth(Math.min(used / (rows * columns), maxWidth));
				} else {
					state.setBarWidth(Math.min(used, maxWidth));
				}
			}
		}
	}
}
