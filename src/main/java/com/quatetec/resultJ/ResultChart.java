/*
 * Builds one JFreeChart per group of the result data and keeps them styled from a shared parameter
 * store. A subclass supplies getResultData and getChart. getCharts reads the data and rebuilds the
 * series labels before building any chart. It then wraps each chart with its group title and value
 * count, and applies series styling (updateSeriesColor) and graph styling (updateGraphColor), in
 * that order. The built charts are cached in charts: getCharts(false) reuses the cache, while
 * getCharts(true) and getCharts after update always rebuild. Most setters write a key into
 * parameters and then restyle the cached charts without rebuilding them. getPanel and draw lay the
 * charts out in a grid.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ChartOptionPanel;
import com.quatetec.resultJ.panels.ResultChartDisplayPanel;
import com.quatetec.resultJ.panels.TreePanel;

import ij.IJ;
import ij.plugin.LutLoader;
import ij.process.LUT;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.image.IndexColorModel;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYPolygonAnnotation;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.ui.HorizontalAlignment;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.VerticalAlignment;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A chart of result data. Each subclass builds one JFreeChart per group of the data (getChart);
 * this class holds the axes, series, groups and filter read from the parameters, the series
 * labels and the scale axes shared by those charts.
 */
public abstract class ResultChart extends ResultSubPanel implements Serializable {

	/**
	 * The constants of a chart type that ResultChartField reads (its field labels, checkboxes,
	 * options, legend labels and their defaults, icon, category, option panels); a type that
	 * declares none of one has none of it.
	 */
	public static String[] FIELDS = {};
	/**
	 * Each array is read by ResultChartField from the concrete class, so a subclass redeclares the
	 * ones it uses instead of changing these.
	 */
	public static String[] FIELDS_DEFAULT = {};
	public static String[] CHECKBOXES = {};
	public static boolean[] CHECKBOXES_DEFAULT = {};
	public static String[] OPTIONS = {};
	public static String[] OPTIONS_DEFAULT = {};
	public static String[] LEGEND = {};
	public static String[] LEGEND_DEFAULT = {};
	public static String ICON = "";
	public static int CATEGORY = 0;
	public static int MAX_PROPERTY_COUNT = 0;
	public static String[] OPTION_PANELS = {};

	/**
	 * A chart built for one group of the data.
	 */
	public class Chart implements Serializable {
		/**
		 * Null when getChart returned null for the group; transient, so a deserialized Chart has
		 * no JFreeChart until the charts are rebuilt.
		 */
		public transient JFreeChart chart;
		private final String groupTitle;
		/**
		 * Number of values drawn for this group, copied from the outer count right after getChart
		 * builds the chart.
		 */
		private int count;
		/**
		 * The chart's own legend, held apart so that updateGraphColor can add it back at the
		 * chosen edge after clearing all subtitles.
		 */
		private transient LegendTitle legend;
		/**
		 * Subtitles other than the legend that getChart added; kept so that clearSubtitles in
		 * updateGraphColor does not lose them for good.
		 */
		private final transient ArrayList<Object> others = new ArrayList<>();

		private static final long serialVersionUID = 1L;

		public Chart(JFreeChart chart, String groupTitle) {
			this.chart = chart;
			this.groupTitle = groupTitle;
		}

		public String getGroupTitle() {
			return groupTitle;
		}

		/**
		 * A null plot passes through getAxes as an empty axis list, because neither instanceof
		 * test matches null.
		 */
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

		/**
		 * True as soon as one ";" appears, e.g. "Length;Width".
		 */
		public boolean isMultiHeadings() {
			return heading.contains(";");
		}

		/**
		 * String.split drops trailing empty strings, so "A;B;" gives two headings, "A" and "B".
		 */
		public String[] getHeadings() {
			return heading.split(";");
		}
	}

	/**
	 * Index i names the entry at the same index of TICK_LABEL_ORIENTATION; index 2 is the fallback
	 * in both directions.
	 */
	public static final String[] TICK_LABEL_ORIENTATION_NAME = { "+90\u00b0", "+45\u00b0", "Standard", "-45\u00b0", "-90\u00b0" };
	private static final CategoryLabelPositions[] TICK_LABEL_ORIENTATION = { CategoryLabelPositions.UP_90,
			CategoryLabelPositions.UP_45, CategoryLabelPositions.STANDARD, CategoryLabelPositions.DOWN_45,
			CategoryLabelPositions.DOWN_90 };
	// The same lists as the option window's own initial lists.
	public static final String[] LEGEND_POSITION = { "*none*", "bottom", "right", "left", "up" };
	/**
	 * Index 1 makes getCharts give every chart of a grid the combined ranges of all of them.
	 */
	public static final String[] AXIS_MODE_NAME = { "Default", "Uniform" };
	/**
	 * 0 takes colours from the JFreeChart default paint sequence and 1 spreads them over a LUT
	 * (getColors, getLutColors).
	 */
	public static final String[] COLOR_NAME = { "Auto", "Lut" };
	/**
	 * Read once from ImageJ when the class loads; when it is empty, "Fire" is used wherever a
	 * first LUT name is needed.
	 */
	public static final String[] LUT_NAME = IJ.getLuts();
	/**
	 * Aligned with LEGEND_POSITION. Entry 0 ("*none*") maps to BOTTOM only to fill the slot,
	 * because isLegendActive is false for 0 and the legend is then not added.
	 */
	private static final RectangleEdge[] LEGEND_EDGE = { RectangleEdge.BOTTOM, RectangleEdge.BOTTOM, RectangleEdge.RIGHT,
			RectangleEdge.LEFT, RectangleEdge.TOP };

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
	/**
	 * Set by getCharts to true when the data has more than one group.
	 */
	protected boolean multiChart;
	/**
	 * Passed to every ChartPanel made by getPanel.
	 */
	protected boolean zoomable = true;

	/**
	 * Reset to 0 before each getChart call; whatever getChart leaves here through setCount becomes
	 * that group's Chart.count.
	 */
	protected int count;

	/**
	 * Added to every chart's plot by updateGraphColor, after the plot's old markers are cleared.
	 */
	private final ArrayList<PlotMarker> markers = new ArrayList<>();
	/**
	 * Built on first use by getListOfScaleAxes; transient, so it is rebuilt after deserialization.
	 */
	private transient ListOfScaleAxis scaleAxes;
	/**
	 * One label per data series, in data order; updateSeriesLabels rebuilds it but carries over
	 * labels whose series it recognises.
	 */
	private final ArrayList<SeriesLabel> seriesLabels = new ArrayList<>();
	/**
	 * Cache of the last built charts; null means getCharts(false) must build them.
	 */
	private transient Chart[] charts;
	/**
	 * Set by setPolygons, which runs only while a subclass builds a chart, so isPolygonActive
	 * builds the charts before reading it.
	 */
	private transient boolean polygonActive;
	/**
	 * Fallback for getCategories when no cached category plot owns the asked axis.
	 */
	private Object[] categories;
	/**
	 * Names of the LUTs given in turn to the scale axes (getDefaultLut).
	 */
	private static final String[] DEFAULT_LUT = { "Fire", "Green", "Red", "Blue", "Magenta", "Cyan", "Yellow" };

	private static final long serialVersionUID = 1L;

	public ResultChart(Result result, Property parameters) {
		super(result, parameters);
		// The display window shows the options of the chart type named by CHART.
		if (!this.parameters.contains("CHART")) {
			// Written only when absent, so a parameter set that already names a chart type keeps
			// that name.
			this.parameters.set("CHART", getClass().getName());
		}
		// This runs inside the superclass constructor, so overrides of getDefaultOrientation and
		// getDefaultColorMode are called before any subclass field is initialised.
		readParameters();
	}

	/**
	 * Reads the title, axes, series, groups, filter, orientation and colour mode of the parameters.
	 */
	private void readParameters() {
		title = this.parameters.getS("TITLE_MAIN", "");
		xAxis = new AxisHeading(this.parameters, "X_AXIS");
		yAxis = new AxisHeading(this.parameters, "Y_AXIS");
		zAxis = new AxisHeading(this.parameters, "Z_AXIS");
		series = new CategoryHeading(this.parameters, "SERIE");
		groups = new CategoryHeading(this.parameters, "GROUP");
		filter = this.parameters.getS("FILTER", "");
		// Only 1 gives horizontal; every other value, such as 0 or 2, gives vertical.
		orientation = this.parameters.getI("ORIENTATION", getDefaultOrientation()) == 1 ? PlotOrientation.HORIZONTAL
				: PlotOrientation.VERTICAL;
		color = this.parameters.getI("COLOR_MODE", getDefaultColorMode());
		// A mode outside COLOR_NAME (ProfileChart's 100) is drawn, and shown, as Auto.
		color = color >= 0 && color < COLOR_NAME.length ? color : 0;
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

	/**
	 * No-op by default; getPanel routes every chart panel click here.
	 */
	public void chartMouseClicked(ChartMouseEvent event) {
	}

	public void selectItem(TreeMouseEvent event) {
	}

	/**
	 * No extra fields by default, so getFinalSeriesFields gives only "active" and "label".
	 */
	public SeriesField[] getSeriesFields() {
		return new SeriesField[0];
	}

	/**
	 * Called once, by getListOfScaleAxes, on a fresh empty list; the default leaves the list
	 * empty.
	 */
	public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
	}

	/**
	 * Gives the renderers of the chart the visibility, colour, fill and strokes of each series
	 * label; charts with their own options override it.
	 */
	public void updateSeriesColor(JFreeChart chart) {
		// A null chart gives a null plot and no renderers, so nothing below runs.
		Plot plot = chart != null ? chart.getPlot() : null;
		ArrayList<AbstractRenderer> renderers = new ArrayList<>();
		// Only XY and category plots yield renderers; any other plot type is left unstyled.
		if (plot instanceof XYPlot) {
			for (int i = 0; i < ((XYPlot) plot).getRendererCount(); i++) {
				renderers.add((AbstractRenderer) ((XYPlot) plot).getRenderer(i));
			}
		} else if (plot instanceof CategoryPlot) {
			for (int i = 0; i < ((CategoryPlot) plot).getRendererCount(); i++) {
				renderers.add((AbstractRenderer) ((CategoryPlot) plot).getRenderer(i));
			}
		}
		for (AbstractRenderer renderer : renderers) {
			// A null renderer slot iterates an empty array and is skipped. getSeries may build the
			// labels from the data if none exist yet.
			for (SeriesLabel label : renderer != null ? getSeries() : new SeriesLabel[0]) {
				// The label index is the series position in the data, set by updateSeriesLabels,
				// so renderer series i is data series i.
				int i = label.getIndex();
				// The false argument stops each call from firing a change event, so the many
				// settings below do not redraw the chart one by one.
				renderer.setSeriesVisible(i, label.isActive(), false);
				renderer.setSeriesPaint(i, label.getColor(), false);
				// Without a "fill" option the fill takes the series colour.
				Paint fill = label.getOption("fill") != null ? label.getOptionPaint("fill") : label.getColor();
				renderer.setSeriesFillPaint(i, fill, false);
				// A "box" stroke wins over the "line" stroke, and the same stroke serves as the
				// series stroke and the outline stroke.
				Stroke stroke = label.getOption("box") != null ? label.getOptionStroke("box") : label.getOptionStroke("line");
				renderer.setSeriesStroke(i, stroke, false);
				renderer.setSeriesOutlineStroke(i, stroke, false);
				renderer.setSeriesOutlinePaint(i, SeriesLabel.getStrokePaint(stroke, Color.BLACK), false);
				// Box plots also take the whisker stroke from that stroke and a separate "median"
				// stroke.
				if (renderer instanceof BoxPlotRenderer) {
					((BoxPlotRenderer) renderer).setSeriesWhiskerStroke(i, stroke);
					((BoxPlotRenderer) renderer).setSeriesMedianStroke(i, label.getOptionStroke("median"));
				}
			}
		}
	}

	/**
	 * Re-applies every graph setting to one chart. Calling it again does not stack anything,
	 * because subtitles and markers are cleared before they are added.
	 */
	public void updateGraphColor(Chart chart) {
		if (chart == null || chart.chart == null) {
			return;
		}
		JFreeChart jc = chart.chart;
		String main = parameters.getS("TITLE_MAIN", "");
		// An empty TITLE_MAIN removes the main title, and the colour and font below are then
		// skipped.
		jc.setTitle(main.isEmpty() ? null : main);
		if (jc.getTitle() != null) {
			jc.getTitle().setPaint(parameters.getC("TITLE_COLOR", Color.BLACK));
			jc.getTitle().setFont(getFont("TITLE_FONT", new Font("SansSerif", Font.BOLD, 12)));
		}
		// This also removes the legend and the other subtitles; they are added back from
		// chart.legend and chart.others further down.
		jc.clearSubtitles();
		if (chart.getGroupTitle() != null && !chart.getGroupTitle().isEmpty()) {
			jc.addSubtitle(new TextTitle(chart.getGroupTitle(), getFont("PANEL_FONT", new Font("SansSerif", Font.PLAIN, 11)),
					parameters.getC("PANEL_COLOR", Color.BLACK), RectangleEdge.TOP, HorizontalAlignment.CENTER,
					VerticalAlignment.CENTER, RectangleInsets.ZERO_INSETS));
		}
		// The default is RJ.TRANSPARENT, so the count line is added only when isPaintActive
		// accepts the colour.
		Color countColor = parameters.getC("COUNT_COLOR", RJ.TRANSPARENT);
		if (isPaintActive(countColor)) {
			// The template (default "(n=#)") and this group's own count go to getCountTitle.
			jc.addSubtitle(new TextTitle(getCountTitle(parameters.getS("COUNT_TEMPLATE", "(n=#)"), chart.count),
					getFont("COUNT_FONT", new Font("SansSerif", Font.PLAIN, 10)), countColor, RectangleEdge.TOP,
					HorizontalAlignment.CENTER, VerticalAlignment.CENTER, RectangleInsets.ZERO_INSETS));
		}
		// The legend goes back only when a position other than "*none*" is set; for example, 2
		// places it at RIGHT.
		if (chart.legend != null && isLegendActive()) {
			chart.legend.setPosition(LEGEND_EDGE[parameters.getI("LEGEND_POSITION", 0)]);
			jc.addSubtitle(chart.legend);
		}
		// The kept subtitles go back after the legend, so they follow it in subtitle order.
		for (Object title : chart.others) {
			jc.addSubtitle((org.jfree.chart.title.Title) title);
		}
		jc.setBackgroundPaint(parameters.getC("WINDOW_COLOR", Color.WHITE));
		Plot plot = jc.getPlot();
		plot.setBackgroundPaint(parameters.getC("BACKGROUND_COLOR", Color.WHITE));
		// The same offset, 5 by default, is used on all four sides of the plot.
		int offset = parameters.getI("AXIS_OFFSET", 5);
		// Both grid colours default to RJ.TRANSPARENT, so gridlines show only when isPaintActive
		// accepts the colour.
		Color vGrid = parameters.getC("VERTICAL_GRID_COLOR", RJ.TRANSPARENT);
		Color hGrid = parameters.getC("HORIZONTAL_GRID_COLOR", RJ.TRANSPARENT);
		if (plot instanceof XYPlot) {
			XYPlot xy = (XYPlot) plot;
			xy.setAxisOffset(new RectangleInsets(offset, offset, offset, offset));
			xy.setDomainGridlinesVisible(isPaintActive(vGrid));
			xy.setDomainGridlinePaint(vGrid);
			xy.setRangeGridlinesVisible(isPaintActive(hGrid));
			xy.setRangeGridlinePaint(hGrid);
		} else if (plot instanceof CategoryPlot) {
			CategoryPlot cp = (CategoryPlot) plot;
			cp.setAxisOffset(new RectangleInsets(offset, offset, offset, offset));
			cp.setDomainGridlinesVisible(isPaintActive(vGrid));
			cp.setDomainGridlinePaint(vGrid);
			cp.setRangeGridlinesVisible(isPaintActive(hGrid));
			cp.setRangeGridlinePaint(hGrid);
		}
		// Decimal separator of the value axes: 0 default, 1 ".", 2 ",".
		int decimal = parameters.getI("DECIMAL_MODE", 0);
		// The symbols start from the default locale, but the separator is always set here, so
		// modes 1 and 2 do not depend on the locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(decimal == 2 ? ',' : '.');
		// Only range axes (type 1) are formatted. With mode 2, 0.12345 shows as "0,123"; mode 0
		// clears the override, so each axis uses its own formatter again.
		for (Axis axis : getAxes(plot, 1)) {
			if (axis instanceof NumberAxis) {
				((NumberAxis) axis).setNumberFormatOverride(decimal > 0 ? new DecimalFormat("0.###", symbols) : null);
			}
		}
		// Old markers are cleared first, or each restyle would add the markers again.
		if (plot instanceof XYPlot) {
			((XYPlot) plot).clearDomainMarkers();
			((XYPlot) plot).clearRangeMarkers();
		} else if (plot instanceof CategoryPlot) {
			((CategoryPlot) plot).clearRangeMarkers();
		}
		// On XY plots axis 0 puts a marker on the domain and any other value puts it on the range;
		// category plots put every marker on the range.
		for (PlotMarker marker : markers) {
			ValueMarker m = new ValueMarker(marker.value, marker.color, new BasicStroke(marker.width));
			if (plot instanceof XYPlot) {
				if (marker.axis == 0) {
					((XYPlot) plot).addDomainMarker(m);
				} else {
					((XYPlot) plot).addRangeMarker(m);
				}
			} else if (plot instanceof CategoryPlot) {
				((CategoryPlot) plot).addRangeMarker(m);
			}
		}
	}

	/**
	 * Alpha (0-255) of the plot foreground, applied when the chart is built.
	 */
	public int getDefaultAlpha() {
		// 255 leaves the plot's foreground alpha unchanged, because getCharts multiplies it by
		// getDefaultAlpha() / 255.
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
		// Every index other than 0 and 1 gives the z heading; for example, 5 gives z.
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

	/**
	 * The checkbox's 1-based position in this type's CHECKBOXES names its key. For example, with
	 * CHECKBOXES {"Grid","Mean"}, "Mean" reads CHECKBOX_2, and its default is true only when
	 * CHECKBOXES_DEFAULT holds "1" at that position.
	 */
	public boolean isActive(String checkbox) {
		String[] names = RJ.getStringArrayFields(getClass(), "CHECKBOXES", 0);
		String[] defaults = RJ.getStringArrayFields(getClass(), "CHECKBOXES_DEFAULT", 0);
		// A name missing from CHECKBOXES gives -1 and false, and no parameter is read.
		int index = Arrays.asList(names).indexOf(checkbox);
		return index >= 0 && parameters.getB("CHECKBOX_" + (index + 1), index < defaults.length && "1".equals(defaults[index]));
	}

	public String getChartId() {
		return getClass().getSimpleName();
	}

	public int getOrientationIndex() {
		return orientation == PlotOrientation.HORIZONTAL ? 1 : 0;
	}

	/**
	 * Charts already built keep their old orientation until getCharts rebuilds them.
	 */
	public void setOrientation(int index) {
		parameters.set("ORIENTATION", index);
		orientation = index == 1 ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;
	}

	/**
	 * Recolours every series label, forced with true, from the chosen mode; the renderers change
	 * only when update is true.
	 */
	public void setColor(int color, boolean update) {
		this.color = color;
		parameters.set("COLOR_MODE", color);
		// One colour per label, so colors[i] exists for each label below; LUT mode reads the LUT
		// key and falls back to the first ImageJ LUT or "Fire".
		Color[] colors = color == 1 ? getLutColors(parameters.getS("LUT", LUT_NAME.length > 0 ? LUT_NAME[0] : "Fire"), seriesLabels.size())
				: getColors(color, seriesLabels.size());
		for (int i = 0; i < seriesLabels.size(); i++) {
			seriesLabels.get(i).setColors(colors[i], true);
		}
		if (update) {
			updateSeriesColor();
		}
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

	/**
	 * With update true the charts are always rebuilt; with false the cache is reused and charts
	 * are built only when none exist.
	 */
	public Chart[] getCharts(boolean update) {
		if (charts == null || update) {
			ArrayList<Chart> list = new ArrayList<>();
			ResultData data = getResultData();
			if (data != null) {
				Object[] groupKeys = data.groups();
				multiChart = groupKeys.length > 1;
				// Labels are rebuilt before any chart, so getChart and updateSeriesColor see the
				// current series.
				updateSeriesLabels(data);
				for (Object group : groupKeys) {
					// Reset so that a getChart that never calls setCount records 0 for its group
					// instead of the previous group's count.
					setCount(0);
					JFreeChart jc = getChart(data, group);
					// A group title is made only when a GROUP heading is set; the template
					// (default "@: #"), the heading and the group value go to getGroupTitle.
					String groupTitle = groups.heading.isEmpty() ? ""
							: getGroupTitle(parameters.getS("PANEL_TEMPLATE", "@: #"), groups.heading, String.valueOf(group));
					Chart chart = new Chart(jc, groupTitle);
					chart.count = count;
					// A null chart is still listed, so draw skips it while every group keeps a
					// slot in the grid.
					if (jc != null) {
						chart.legend = jc.getLegend();
						// Subtitles are compared by identity, so only the legend object itself is
						// left out of others.
						for (int i = 0; i < jc.getSubtitleCount(); i++) {
							if (jc.getSubtitle(i) != chart.legend) {
								chart.others.add(jc.getSubtitle(i));
							}
						}
						// Charts asking for translucent fills draw their plot with that alpha.
						jc.getPlot().setForegroundAlpha(jc.getPlot().getForegroundAlpha() * getDefaultAlpha() / 255f);
						// Series styling comes before graph styling, which then re-adds the legend
						// kept above.
						updateSeriesColor(jc);
						updateGraphColor(chart);
					}
					list.add(chart);
				}
			}
			charts = list.toArray(new Chart[0]);
			// The grid is active only when more than one chart was built.
			setGridActive(charts.length > 1);
			// Uniform axis mode: every chart of the grid gets the value ranges of all of them.
			for (int type = 0; type < 2 && getAxisMode() == 1 && charts.length > 1; type++) {
				// Range.combine returns the other range when one side is null, so the first value
				// axis seeds the total; [0,10] and [5,20] give [0,20]. Type 0 handles the domain
				// axes and type 1 the range axes.
				org.jfree.data.Range all = null;
				// getDomainAxes and getRangeAxes read the charts just cached, so no rebuild
				// happens inside this loop.
				for (Axis axis : type == 0 ? getDomainAxes() : getRangeAxes()) {
					all = axis instanceof ValueAxis ? org.jfree.data.Range.combine(all, ((ValueAxis) axis).getRange()) : all;
				}
				for (Axis axis : type == 0 ? getDomainAxes() : getRangeAxes()) {
					if (axis instanceof ValueAxis && all != null) {
						((ValueAxis) axis).setRange(all);
					}
				}
			}
		}
		return charts;
	}

	/**
	 * One row per value, series and group, with a column for each axis whose heading is set, then
	 * "Series" and "Group". For example, x and y set, 2 series, 1 group and 3 values each give 6
	 * rows of 4 cells.
	 */
	public JTable getDataTable() {
		ResultData data = getResultData();
		if (data == null) {
			return null;
		}
		ArrayList<String> header = new ArrayList<>();
		ArrayList<Integer> columns = new ArrayList<>();
		for (int axis = 0; axis < 3; axis++) {
			if (!getAxisHeading(axis).heading.isEmpty()) {
				header.add(getAxisHeading(axis).heading);
				columns.add(axis);
			}
		}
		header.add("Series");
		header.add("Group");
		ArrayList<Object[]> rows = new ArrayList<>();
		for (Object group : data.groups()) {
			for (Object serie : data.series()) {
				Object[][] values = new Object[columns.size()][];
				for (int c = 0; c < columns.size(); c++) {
					values[c] = data.getO(columns.get(c), serie, group);
				}
				// The row count comes from the first column, so with no axis heading set no row is
				// made.
				int n = values.length > 0 ? values[0].length : 0;
				for (int r = 0; r < n; r++) {
					Object[] row = new Object[header.size()];
					for (int c = 0; c < columns.size(); c++) {
						row[c] = values[c][r];
					}
					row[columns.size()] = serie;
					row[columns.size() + 1] = group;
					rows.add(row);
				}
			}
		}
		return new MicrobeJTable(new DefaultTableModel(rows.toArray(new Object[0][]), header.toArray()));
	}

	public SeriesLabel[] getSeries() {
		ArrayList<SeriesLabel> labels = getSeriesLabels();
		return labels.toArray(new SeriesLabel[0]);
	}

	/**
	 * Builds the labels from the data only when the list is empty; the live list is returned, not
	 * a copy.
	 */
	public ArrayList<SeriesLabel> getSeriesLabels() {
		if (seriesLabels.isEmpty()) {
			ResultData data = getResultData();
			if (data != null) {
				updateSeriesLabels(data);
			}
		}
		return seriesLabels;
	}

	public int seriesCount() {
		return getSeriesLabels().size();
	}

	/**
	 * "active" and "label" always come first, then the fields of the chart type.
	 */
	public SeriesField[] getFinalSeriesFields() {
		ArrayList<SeriesField> fields = new ArrayList<>();
		fields.add(new SeriesField("active", Boolean.TRUE, true, 20));
		fields.add(new SeriesField("label", "", true, 0));
		fields.addAll(Arrays.asList(getSeriesFields()));
		return fields.toArray(new SeriesField[0]);
	}

	public SeriesOptions getSeriesOptions(ResultChartDisplayPanel display) {
		return new SeriesOptions(this, display);
	}

	/**
	 * Series styling is re-applied to the cached charts before the display is refreshed.
	 */
	public void updateSeriesOrder() {
		updateSeriesColor();
		updateDisplay();
	}

	/**
	 * Restyles the cached charts; getCharts(false) builds them first if none exist yet.
	 */
	public void updateSeriesColor() {
		for (Chart chart : getCharts(false)) {
			if (chart != null) {
				updateSeriesColor(chart.chart);
			}
		}
	}

	/**
	 * The new properties are merged into parameters and the cached charts are restyled without
	 * rebuilding data; title is re-read to stay in step with TITLE_MAIN.
	 */
	public void updateGraphColor(Property graphProperties) {
		parameters.add(graphProperties);
		title = parameters.getS("TITLE_MAIN", "");
		for (Chart chart : getCharts(false)) {
			updateGraphColor(chart);
		}
	}

	/**
	 * The merged options are read back into the fields, and charts is set to null so the next
	 * getCharts(false) rebuilds from scratch.
	 */
	public void update(Property options) {
		parameters.add(options);
		readParameters();
		charts = null;
		updateDisplay();
	}

	public void setOptions(Object options) {
		if (options instanceof Property) {
			update((Property) options);
		}
	}

	/**
	 * Returns null when the type declares no option panels; otherwise one grid row per panel, each
	 * editing this chart's own parameters.
	 */
	public JPanel getOptionPanel() {
		ChartOptionPanel[] panels = new ResultChartField(getClass()).getOptionPanels();
		if (panels.length == 0) {
			return null;
		}
		JPanel panel = new JPanel(new GridLayout(panels.length, 1));
		panel.setName("Rendering");
		for (ChartOptionPanel option : panels) {
			option.setParameters(parameters);
			panel.add(option);
		}
		return panel;
	}

	public Color getColor(String key, Color defaultColor) {
		return parameters.getC(key, defaultColor);
	}

	/**
	 * SCALE_LUT_n wins; otherwise the names cycle, so index 8 gives 8 % 7 = 1, "Green", and -1
	 * also gives "Green".
	 */
	public String getDefaultLut(int index) {
		return parameters.getS("SCALE_LUT_" + index, DEFAULT_LUT[Math.abs(index) % DEFAULT_LUT.length]);
	}

	public Object getPolygonStyle(Object name) {
		return parameters.get("POLYGON_STYLE_" + name, null);
	}

	public int getStatMode() {
		return parameters.getI("STAT_MODE", 1);
	}

	/**
	 * Index in AXIS_MODE_NAME: 0 default axes, 1 the same (uniform) axes for every chart.
	 */
	public int getAxisMode() {
		return parameters.getI("AXIS_MODE", getDefaultAxisMode());
	}

	public int getDefaultAxisMode() {
		return 0;
	}

	/**
	 * The uniform ranges are applied only when getCharts rebuilds the charts, not here.
	 */
	public void setAxisMode(int mode, boolean update) {
		parameters.set("AXIS_MODE", mode);
		if (update) {
			updateDisplay();
		}
	}

	/**
	 * Like setDecimalMode and setLegendPosition below, it stores the value and restyles each
	 * cached chart through updateGraphColor, without rebuilding data.
	 */
	public void setAxisOffset(int offset) {
		parameters.set("AXIS_OFFSET", offset);
		for (Chart chart : getCharts(false)) {
			updateGraphColor(chart);
		}
	}

	public void setDecimalMode(int mode) {
		parameters.set("DECIMAL_MODE", mode);
		for (Chart chart : getCharts(false)) {
			updateGraphColor(chart);
		}
	}

	public void setLegendPosition(int position) {
		parameters.set("LEGEND_POSITION", position);
		for (Chart chart : getCharts(false)) {
			updateGraphColor(chart);
		}
	}

	/**
	 * Position 0, "*none*", hides the legend.
	 */
	public boolean isLegendActive() {
		return parameters.getI("LEGEND_POSITION", 0) > 0;
	}

	/**
	 * Checks entry 18 of the type's FIELDS; a type with 18 or fewer fields gives false.
	 */
	public boolean isPValueActive() {
		String[] fields = RJ.getStringArrayFields(getClass(), "FIELDS", 0);
		return fields.length > 18 && !fields[18].isEmpty();
	}

	/**
	 * Building the charts first lets setPolygons, called while a chart is built, set
	 * polygonActive.
	 */
	public boolean isPolygonActive() {
		getCharts(false);
		return polygonActive;
	}

	/**
	 * True for charts that can share the same axes over all their charts (see getAxisMode).
	 */
	public boolean isUniformActive() {
		return false;
	}

	/**
	 * Collects the domain axes of every cached chart; null axes are already dropped by getAxes.
	 */
	public Axis[] getDomainAxes() {
		ArrayList<Axis> list = new ArrayList<>();
		for (Chart chart : getCharts(false)) {
			list.addAll(Arrays.asList(getAxes(chart.getPlot(), 0)));
		}
		return list.toArray(new Axis[0]);
	}

	public Axis[] getRangeAxes() {
		ArrayList<Axis> list = new ArrayList<>();
		for (Chart chart : getCharts(false)) {
			list.addAll(Arrays.asList(getAxes(chart.getPlot(), 1)));
		}
		return list.toArray(new Axis[0]);
	}

	public ScaleAxis[] getScaleAxes() {
		return getListOfScaleAxes().toArray();
	}

	/**
	 * The scale axes of the chart, made by setDefaultScaleAxes on first use.
	 */
	public ListOfScaleAxis getListOfScaleAxes() {
		// setDefaultScaleAxes runs once on the new list, so the axes it sets up are made only once
		// per instance.
		if (scaleAxes == null) {
			scaleAxes = new ListOfScaleAxis();
			setDefaultScaleAxes(scaleAxes);
		}
		return scaleAxes;
	}

	/**
	 * Axes are compared by identity, so only the category plot owning this very axis answers;
	 * otherwise the stored categories, or an empty array.
	 */
	public Object[] getCategories(CategoryAxis axis) {
		for (Chart chart : getCharts(false)) {
			if (chart.getPlot() instanceof CategoryPlot && ((CategoryPlot) chart.getPlot()).getDomainAxis() == axis) {
				return ((CategoryPlot) chart.getPlot()).getCategories().toArray();
			}
		}
		return categories != null ? categories : new Object[0];
	}

	public void setCategories(Object[] categories) {
		this.categories = categories;
	}

	public void setPolygons(XYPlot plot) {
		// Set before POLYGON_ACTIVE is checked, so isPolygonActive is true even when drawing
		// polygons is switched off.
		polygonActive = true;
		if (parameters.getB("POLYGON_ACTIVE", true) && plot.getDataset() instanceof XYSeriesCollection) {
			// A LinkedHashSet keeps first-seen order and drops polygons that DoublePolygon's
			// equals treats as duplicates, so a polygon held by both the dataset and a series is
			// drawn once.
			LinkedHashSet<DoublePolygon> polygons = new LinkedHashSet<>();
			if (plot.getDataset() instanceof PolygonContainer) {
				polygons.addAll(Arrays.asList(((PolygonContainer) plot.getDataset()).getPolygons()));
			}
			for (Object serie : ((XYSeriesCollection) plot.getDataset()).getSeries()) {
				if (serie instanceof XYPolygonSeries) {
					polygons.addAll(Arrays.asList(((XYPolygonSeries) serie).getPolygons()));
				}
			}
			float width = (float) parameters.getD("POLYGON_WIDTH", 1);
			for (DoublePolygon polygon : polygons) {
				// Polygons with fewer than two points are skipped.
				if (polygon != null && polygon.npoints > 1) {
					// Coordinates are interleaved as the annotation expects: (0,0) and (1,2) give
					// {0,0,1,2}.
					double[] xy = new double[polygon.npoints * 2];
					for (int i = 0; i < polygon.npoints; i++) {
						xy[2 * i] = polygon.xpoints[i];
						xy[2 * i + 1] = polygon.ypoints[i];
					}
					// A null fill paint draws the outline only.
					plot.addAnnotation(new XYPolygonAnnotation(xy, new BasicStroke(width),
							parameters.getC("POLYGON_COLOR", Color.DARK_GRAY), null));
				}
			}
		}
	}

	/**
	 * Only polygon annotations are removed; other annotations stay on the plot before setPolygons
	 * adds the polygons again.
	 */
	public void updatePolygons(XYPlot plot) {
		for (Object annotation : plot.getAnnotations()) {
			if (annotation instanceof XYPolygonAnnotation) {
				plot.removeAnnotation((XYPolygonAnnotation) annotation);
			}
		}
		setPolygons(plot);
	}

	/**
	 * Adds a colour bar legend to the chart for each active scale axis.
	 */
	public void setScaleLegendToChart(JFreeChart chart, ListOfScaleAxis scaleAxes) {
		// Null and inactive scale axes get no colour bar.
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

	/**
	 * Out-of-range indices, such as -1 or 5, give the standard positions.
	 */
	public static CategoryLabelPositions getTickLabelOrientation(int index) {
		return index >= 0 && index < TICK_LABEL_ORIENTATION.length ? TICK_LABEL_ORIENTATION[index]
				: CategoryLabelPositions.STANDARD;
	}

	/**
	 * Positions not in the table map to 2, "Standard".
	 */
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
		// An unknown LUT name falls back to a table made from white.
		IndexColorModel table = LutLoader.getLut(lut);
		if (table == null) {
			table = LUT.createLutFromColor(Color.WHITE);
		}
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			// Indices spread evenly over the table: n = 3 on 256 entries gives 0, 128 (127.5
			// rounded) and 255; n = 1 gives 0, and n = 0 gives an empty array.
			int index = n > 1 ? (int) Math.round(i * (table.getMapSize() - 1.0) / (n - 1)) : 0;
			colors[i] = new Color(table.getRGB(index));
		}
		return colors;
	}

	/**
	 * The charts of the groups laid out in a grid, each in a chart panel whose clicks reach
	 * chartMouseClicked and whose right-click menu is the one of a tree panel.
	 */
	@Override
	public JPanel getPanel(int dx, int dy) {
		// The panel always rebuilds the charts; with none built, the superclass panel is shown
		// instead.
		Chart[] list = getCharts(true);
		if (list.length == 0) {
			return super.getPanel(dx, dy);
		}
		JPanel panel = new JPanel(getGridLayout(list.length));
		panel.setBackground(parameters.getC("WINDOW_COLOR", Color.WHITE));
		for (Chart chart : list) {
			ChartPanel chartPanel = new ChartPanel(chart.chart, zoomable);
			chartPanel.setPopupMenu(TreePanel.getMenu(this, this::menuActionPerformed));
			// Each panel's preferred size is the panel size divided by the grid's columns and
			// rows.
			chartPanel.setPreferredSize(new Dimension(getWidth() / getGridSize().width, getHeight() / getGridSize().height));
			// Clicks are forwarded to the outer chartMouseClicked, where subclasses handle
			// selection.
			chartPanel.addChartMouseListener(new ChartMouseListener() {
				@Override
				public void chartMouseClicked(ChartMouseEvent event) {
					ResultChart.this.chartMouseClicked(event);
				}

				@Override
				public void chartMouseMoved(ChartMouseEvent event) {
				}
			});
			panel.add(chartPanel);
		}
		return panel;
	}

	/**
	 * Saves the charts as one PNG image (ResultSubPanel.saveImage), in the folder of the panel
	 * given by getPath.
	 */
	@Override
	public ArrayList<java.io.File> save(String folder, String name) {
		// The list stays empty when saveImage gives null or no regular file.
		ArrayList<java.io.File> files = new ArrayList<>();
		java.io.File file = saveImage(getPath(folder, name, "png"));
		if (file != null && file.isFile()) {
			files.add(file);
		}
		return files;
	}

	/**
	 * Draws the charts of the groups in the cells of their grid, from the charts themselves, so
	 * that a panel never shown (a template applied to a result in batch) is drawn as well.
	 */
	@Override
	public void draw(java.awt.Graphics2D g2d, int dx, int dy) {
		Chart[] list = getCharts(true);
		if (list.length == 0) {
			super.draw(g2d, dx, dy);
			return;
		}
		// getGridLayout runs first, as in getPanel, before getGridSize is read.
		getGridLayout(list.length);
		// At least one column and row, so the cell size never divides by zero.
		int cols = Math.max(1, getGridSize().width);
		int rows = Math.max(1, getGridSize().height);
		double w = (double) dx / cols;
		double h = (double) dy / rows;
		for (int i = 0; i < list.length; i++) {
			if (list[i].chart != null) {
				// Cells fill row by row: with 3 columns, chart 4 lands at column 1, row 1, i.e. at
				// (w, h).
				list[i].chart.draw(g2d, new java.awt.geom.Rectangle2D.Double(i % cols * w, i / cols * h, w, h));
			}
		}
	}

	/**
	 * Opens the option window of the chart (Properties of its right-click menu).
	 */
	@Override
	public void showProperties() {
		new ResultChartDisplayPanel(this).setVisible(true);
	}

	/**
	 * One label per series of the data, in the order of the data; a label whose title is already
	 * known keeps its colour and options.
	 */
	private void updateSeriesLabels(ResultData data) {
		// Colours come from the current mode, one per series key, so colors[i] exists for each
		// key.
		Object[] keys = data.series();
		Color[] colors = color == 1 ? getLutColors(parameters.getS("LUT", LUT_NAME.length > 0 ? LUT_NAME[0] : "Fire"), keys.length)
				: getColors(color, keys.length);
		// The old labels are saved before clearing, so findSimilar can still match them.
		SeriesLabel[] old = seriesLabels.toArray(new SeriesLabel[0]);
		seriesLabels.clear();
		for (int i = 0; i < keys.length; i++) {
			SeriesLabel label = new SeriesLabel(i, data.getCategoryHeading(keys[i], 0).toString(), null);
			SeriesLabel known = label.findSimilar(old);
			if (known != null) {
				// A recognised label keeps its colour and options and takes the series' new
				// position, so renderer index i still matches data series i.
				known.index = i;
				label = known;
			} else {
				// Only new labels get default options and the colour of their position; for
				// example, a new third series gets colors[2].
				label.setDefaultOptions(getSeriesFields());
				label.setColors(colors[i], false);
			}
			seriesLabels.add(label);
		}
	}

	private AxisHeading getAxisHeading(int axis) {
		// Every index other than 0 and 1 gives zAxis.
		return axis == 0 ? xAxis : axis == 1 ? yAxis : zAxis;
	}

	private Font getFont(String key, Font defaultFont) {
		Object font = parameters.get(key, defaultFont);
		// A stored value that is not a Font falls back to the default font.
		return font instanceof Font ? (Font) font : defaultFont;
	}

	/**
	 * The domain (0) or range (1) axes of a plot.
	 */
	private static Axis[] getAxes(Plot plot, int type) {
		ArrayList<Axis> list = new ArrayList<>();
		if (plot instanceof XYPlot) {
			XYPlot xy = (XYPlot) plot;
			int n = type == 0 ? xy.getDomainAxisCount() : xy.getRangeAxisCount();
			for (int i = 0; i < n; i++) {
				list.add(type == 0 ? xy.getDomainAxis(i) : xy.getRangeAxis(i));
			}
		} else if (plot instanceof CategoryPlot) {
			CategoryPlot cp = (CategoryPlot) plot;
			int n = type == 0 ? cp.getDomainAxisCount() : cp.getRangeAxisCount();
			for (int i = 0; i < n; i++) {
				list.add(type == 0 ? cp.getDomainAxis(i) : cp.getRangeAxis(i));
			}
		}
		// Null axis slots are dropped, so callers can cast without null checks.
		list.removeIf(axis -> axis == null);
		return list.toArray(new Axis[0]);
	}

	/**
	 * Mode 1 uses the first ImageJ LUT name, not the LUT parameter. Any other mode cycles the
	 * JFreeChart default paints, so series n repeats series n minus the sequence length, and
	 * non-Color paints become gray.
	 */
	public static Color[] getColors(int mode, int n) {
		if (mode == 1) {
			return getLutColors(LUT_NAME.length > 0 ? LUT_NAME[0] : "Fire", n);
		}
		Paint[] paints = DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE;
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			Paint paint = paints[i % paints.length];
			colors[i] = paint instanceof Color ? (Color) paint : Color.GRAY;
		}
		return colors;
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
		// If any selected row would leave the array, nothing moves and the indices come back
		// unchanged.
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
				// j skips slots already taken by moved rows; each unselected row takes the next
				// free one.
				while (taken[j]) {
					j++;
				}
				result[j++] = copy[i];
			}
		}
		// The caller's array is reordered in place.
		System.arraycopy(result, 0, rows, 0, rows.length);
		// The new indices follow the caller's order of selected, not the sorted order.
		for (int i = 0; i < moved.length; i++) {
			moved[i] = selected[i] + step;
		}
		return moved;
	}

	/**
	 * The labels array is reordered in place through the Object[] version.
	 */
	public static int[] moveSelectedRowsIndex(SeriesLabel[] rows, int[] selected, int step) {
		return moveSelectedRowsIndex((Object[]) rows, selected, step);
	}
}
