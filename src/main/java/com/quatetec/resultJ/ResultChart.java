package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ResultChartDisplayPanel;

import ij.IJ;
import ij.plugin.LutLoader;
import ij.process.LUT;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.IndexColorModel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;

/**
 * A chart of result data. Each subclass builds one JFreeChart per group of the data (getChart);
 * this class holds the axes, series, groups and filter read from the parameters, the series
 * labels and the scale axes shared by those charts.
 */
public abstract class ResultChart extends ResultSubPanel implements Serializable {

	/**
	 * A chart built for one group of the data.
	 */
	public class Chart implements Serializable {
		public transient JFreeChart chart;
		private final String groupTitle;

		private static final long serialVersionUID = 1L;

		public Chart(JFreeChart chart, String groupTitle) {
			this.chart = chart;
			this.groupTitle = groupTitle;
		}

		public String getGroupTitle() {
			return groupTitle;
		}

		public Plot getPlot() {
			return chart != null ? chart.getPlot() : null;
		}
	}

	/**
	 * Heading of a chart axis; several headings can be given, separated by ";".
	 */
	public static class AxisHeading extends CategoryHeading implements Serializable {

		private static final long serialVersionUID = 1L;

		public AxisHeading(Property parameters, String key) {
			super(parameters, key);
		}

		public boolean isMultiHeadings() {
			return heading.contains(";");
		}

		public String[] getHeadings() {
			return heading.split(";");
		}
	}

	public static final String[] TICK_LABEL_ORIENTATION_NAME = { "+90\u00b0", "+45\u00b0", "Standard", "-45\u00b0", "-90\u00b0" };
	private static final CategoryLabelPositions[] TICK_LABEL_ORIENTATION = { CategoryLabelPositions.UP_90,
			CategoryLabelPositions.UP_45, CategoryLabelPositions.STANDARD, CategoryLabelPositions.DOWN_45,
			CategoryLabelPositions.DOWN_90 };
	// The same lists as the option window's own initial lists.
	public static final String[] LEGEND_POSITION = { "*none*", "bottom", "right", "left", "up" };
	public static final String[] AXIS_MODE_NAME = { "Default", "Uniform" };
	public static final String[] COLOR_NAME = { "Auto", "Lut" };
	public static final String[] LUT_NAME = IJ.getLuts();

	protected String title;
	protected AxisHeading xAxis;
	protected AxisHeading yAxis;
	protected AxisHeading zAxis;
	protected CategoryHeading series;
	protected CategoryHeading groups;
	protected String filter;
	protected PlotOrientation orientation;
	/**
	 * Colour mode, an index in COLOR_NAME.
	 */
	public int color;
	protected boolean multiChart;
	protected boolean zoomable = true;

	protected int count;

	private final ArrayList<PlotMarker> markers = new ArrayList<>();
	private transient ListOfScaleAxis scaleAxes;

	private static final long serialVersionUID = 1L;

	public ResultChart(Result result, Property parameters) {
		super(result, parameters);
		title = this.parameters.getS("TITLE_MAIN", "");
		xAxis = new AxisHeading(this.parameters, "X_AXIS");
		yAxis = new AxisHeading(this.parameters, "Y_AXIS");
		zAxis = new AxisHeading(this.parameters, "Z_AXIS");
		series = new CategoryHeading(this.parameters, "SERIE");
		groups = new CategoryHeading(this.parameters, "GROUP");
		filter = this.parameters.getS("FILTER", "");
		orientation = this.parameters.getI("ORIENTATION", getDefaultOrientation()) == 1 ? PlotOrientation.HORIZONTAL
				: PlotOrientation.VERTICAL;
		color = this.parameters.getI("COLOR_MODE", getDefaultColorMode());
	}

	@Override
	public abstract ResultChart duplicate();

	/**
	 * The chart of one group of the data.
	 */
	public abstract JFreeChart getChart(ResultData resultData, Object group);

	/**
	 * The data of the chart, read from the result model with the axes, series, groups and filter.
	 */
	public abstract ResultData getResultData();

	public void chartMouseClicked(ChartMouseEvent event) {
	}

	public void selectItem(TreeMouseEvent event) {
	}

	public SeriesField[] getSeriesFields() {
		return new SeriesField[0];
	}

	public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
	}

	public void updateSeriesColor(JFreeChart chart) {
	}

	public void updateGraphColor(Chart chart) {
		throw new UnsupportedOperationException("gap: ResultChart.updateGraphColor");
	}

	public int getDefaultAlpha() {
		return 255;
	}

	public int getDefaultBackgroundMode() {
		return 0;
	}

	public int getDefaultColorMode() {
		return 0;
	}

	public int getDefaultLutBin() {
		return 256;
	}

	/**
	 * 0 vertical, 1 horizontal.
	 */
	public int getDefaultOrientation() {
		return 0;
	}

	/**
	 * Heading of axis 0 (x), 1 (y) or 2 (z).
	 */
	public String getLabelAxis(int axis) {
		switch (axis) {
		case 0:
			return xAxis.heading;
		case 1:
			return yAxis.heading;
		default:
			return zAxis.heading;
		}
	}

	public String getOption(String key, String defaultValue) {
		return parameters.getS(key, defaultValue);
	}

	public boolean isActive(String checkbox) {
		throw new UnsupportedOperationException("gap: ResultChart.isActive");
	}

	public String getChartId() {
		return getClass().getSimpleName();
	}

	public int getOrientationIndex() {
		return orientation == PlotOrientation.HORIZONTAL ? 1 : 0;
	}

	public void setOrientation(int index) {
		parameters.set("ORIENTATION", index);
		orientation = index == 1 ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
	}

	public void setColor(int color, boolean update) {
		throw new UnsupportedOperationException("gap: ResultChart.setColor");
	}

	public void addMarker(PlotMarker marker) {
		markers.add(marker);
	}

	/**
	 * Number of values drawn by the last chart built.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public Chart[] getCharts() {
		return getCharts(true);
	}

	public Chart[] getCharts(boolean update) {
		throw new UnsupportedOperationException("gap: ResultChart.getCharts");
	}

	public JTable getDataTable() {
		throw new UnsupportedOperationException("gap: ResultChart.getDataTable");
	}

	public SeriesLabel[] getSeries() {
		ArrayList<SeriesLabel> labels = getSeriesLabels();
		return labels.toArray(new SeriesLabel[0]);
	}

	public ArrayList<SeriesLabel> getSeriesLabels() {
		throw new UnsupportedOperationException("gap: ResultChart.getSeriesLabels");
	}

	public int seriesCount() {
		return getSeriesLabels().size();
	}

	public SeriesField[] getFinalSeriesFields() {
		throw new UnsupportedOperationException("gap: ResultChart.getFinalSeriesFields");
	}

	public SeriesOptions getSeriesOptions(ResultChartDisplayPanel display) {
		return new SeriesOptions(this, display);
	}

	public void updateSeriesOrder() {
		throw new UnsupportedOperationException("gap: ResultChart.updateSeriesOrder");
	}

	public void updateSeriesColor() {
		for (Chart chart : getCharts(false)) {
			if (chart != null) {
				updateSeriesColor(chart.chart);
			}
		}
	}

	public void updateGraphColor(Property graphProperties) {
		throw new UnsupportedOperationException("gap: ResultChart.updateGraphColor");
	}

	public void update(Property options) {
		throw new UnsupportedOperationException("gap: ResultChart.update");
	}

	public void setOptions(Object options) {
		throw new UnsupportedOperationException("gap: ResultChart.setOptions");
	}

	public JPanel getOptionPanel() {
		throw new UnsupportedOperationException("gap: ResultChart.getOptionPanel");
	}

	public Color getColor(String key, Color defaultColor) {
		return parameters.getC(key, defaultColor);
	}

	public String getDefaultLut(int index) {
		throw new UnsupportedOperationException("gap: ResultChart.getDefaultLut");
	}

	public Object getPolygonStyle(Object name) {
		throw new UnsupportedOperationException("gap: ResultChart.getPolygonStyle");
	}

	public int getStatMode() {
		throw new UnsupportedOperationException("gap: ResultChart.getStatMode");
	}

	/**
	 * Index in AXIS_MODE_NAME: 0 default axes, 1 the same (uniform) axes for every chart.
	 */
	public int getAxisMode() {
		return parameters.getI("AXIS_MODE", 0);
	}

	public void setAxisMode(int mode, boolean update) {
		parameters.set("AXIS_MODE", mode);
		if (update) {
			updateDisplay();
		}
	}

	public void setAxisOffset(int offset) {
		throw new UnsupportedOperationException("gap: ResultChart.setAxisOffset");
	}

	public void setDecimalMode(int mode) {
		throw new UnsupportedOperationException("gap: ResultChart.setDecimalMode");
	}

	public void setLegendPosition(int position) {
		throw new UnsupportedOperationException("gap: ResultChart.setLegendPosition");
	}

	public boolean isLegendActive() {
		throw new UnsupportedOperationException("gap: ResultChart.isLegendActive");
	}

	public boolean isPValueActive() {
		throw new UnsupportedOperationException("gap: ResultChart.isPValueActive");
	}

	public boolean isPolygonActive() {
		throw new UnsupportedOperationException("gap: ResultChart.isPolygonActive");
	}

	/**
	 * True for charts that can share the same axes over all their charts (see getAxisMode).
	 */
	public boolean isUniformActive() {
		return false;
	}

	public Axis[] getDomainAxes() {
		throw new UnsupportedOperationException("gap: ResultChart.getDomainAxes");
	}

	public Axis[] getRangeAxes() {
		throw new UnsupportedOperationException("gap: ResultChart.getRangeAxes");
	}

	public ScaleAxis[] getScaleAxes() {
		return getListOfScaleAxes().toArray();
	}

	/**
	 * The scale axes of the chart, made by setDefaultScaleAxes on first use.
	 */
	public ListOfScaleAxis getListOfScaleAxes() {
		if (scaleAxes == null) {
			scaleAxes = new ListOfScaleAxis();
			setDefaultScaleAxes(scaleAxes);
		}
		return scaleAxes;
	}

	public Object[] getCategories(CategoryAxis axis) {
		throw new UnsupportedOperationException("gap: ResultChart.getCategories");
	}

	public void setCategories(Object[] categories) {
		throw new UnsupportedOperationException("gap: ResultChart.setCategories");
	}

	public void setPolygons(XYPlot plot) {
		throw new UnsupportedOperationException("gap: ResultChart.setPolygons");
	}

	public void updatePolygons(XYPlot plot) {
		throw new UnsupportedOperationException("gap: ResultChart.updatePolygons");
	}

	/**
	 * Adds a colour bar legend to the chart for each active scale axis.
	 */
	public void setScaleLegendToChart(JFreeChart chart, ListOfScaleAxis scaleAxes) {
		for (ScaleAxis axis : scaleAxes.toArray()) {
			if (axis != null && axis.isActive()) {
				chart.addSubtitle(new ScaleLegend(axis, true));
			}
		}
	}

	/**
	 * Gives the scale axes the fonts and paints of a chart axis.
	 */
	public void setScaleStyle(ValueAxis axis, ListOfScaleAxis scaleAxes) {
		scaleAxes.setStyle(axis);
	}

	public static CategoryLabelPositions getTickLabelOrientation(int index) {
		return index >= 0 && index < TICK_LABEL_ORIENTATION.length ? TICK_LABEL_ORIENTATION[index]
				: CategoryLabelPositions.STANDARD;
	}

	public static int getTickLabelOrientationIndex(CategoryLabelPositions positions) {
		int index = Arrays.asList(TICK_LABEL_ORIENTATION).indexOf(positions);
		return index >= 0 ? index : 2;
	}

	public static boolean isPaintActive(Paint paint) {
		return SeriesLabel.isPaintActive(paint);
	}

	/**
	 * n colours spread evenly over the lookup table of that name.
	 */
	public static Color[] getLutColors(String lut, int n) {
		IndexColorModel table = LutLoader.getLut(lut);
		if (table == null) {
			table = LUT.createLutFromColor(Color.WHITE);
		}
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			int index = n > 1 ? (int) Math.round(i * (table.getMapSize() - 1.0) / (n - 1)) : 0;
			colors[i] = new Color(table.getRGB(index));
		}
		return colors;
	}

	public static Color[] getColors(int mode, int n) {
		throw new UnsupportedOperationException("gap: ResultChart.getColors");
	}

	/**
	 * Moves the selected rows by step (negative up, positive down) and returns their new indices.
	 * A selection that would leave the array does not move.
	 */
	public static int[] moveSelectedRowsIndex(Object[] rows, int[] selected, int step) {
		int[] moved = Arrays.copyOf(selected, selected.length);
		if (selected.length == 0) {
			return moved;
		}
		int[] sorted = Arrays.copyOf(selected, selected.length);
		Arrays.sort(sorted);
		if (sorted[0] + step < 0 || sorted[sorted.length - 1] + step >= rows.length) {
			return moved;
		}
		Object[] copy = Arrays.copyOf(rows, rows.length);
		boolean[] isSelected = new boolean[rows.length];
		for (int i : sorted) {
			isSelected[i] = true;
		}
		Object[] result = new Object[rows.length];
		boolean[] taken = new boolean[rows.length];
		for (int i : sorted) {
			result[i + step] = copy[i];
			taken[i + step] = true;
		}
		int j = 0;
		for (int i = 0; i < rows.length; i++) {
			if (!isSelected[i]) {
				while (taken[j]) {
					j++;
				}
				result[j++] = copy[i];
			}
		}
		System.arraycopy(result, 0, rows, 0, rows.length);
		for (int i = 0; i < moved.length; i++) {
			moved[i] = selected[i] + step;
		}
		return moved;
	}

	public static int[] moveSelectedRowsIndex(SeriesLabel[] rows, int[] selected, int step) {
		return moveSelectedRowsIndex((Object[]) rows, selected, step);
	}
}
