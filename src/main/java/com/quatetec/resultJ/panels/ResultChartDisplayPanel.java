package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.DropperListener;
import com.quatetec.resultJ.FileDropper;
import com.quatetec.resultJ.JDragButton;
import com.quatetec.resultJ.JDragContainer;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultDisplay;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.SeriesOptions;
import com.quatetec.resultJ.TablePanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTabbedPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.IJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.axis.Axis;

/**
 * Options frame bound to one ResultChart at a time. It is the ResultDisplay the chart reports back
 * to, the listener for its seven colour selectors, a component listener on the chart's window, the
 * action listener of the options sub-panel, and the target of file drops on the status label.
 */
public class ResultChartDisplayPanel extends JFrame
		implements ResultDisplay, ColorSelectorListener, ComponentListener, ActionListener, DropperListener {

	/**
	 * Chart being edited. setChart replaces it, and most handlers check it for null before calling
	 * into it.
	 */
	private ResultChart resultChart;
	/**
	 * These final ColorSelector references are the same objects as the JButton fields bTitleColor,
	 * bPanelColor and so on, cast in the constructor. They can only be assigned after
	 * initComponents has created those buttons as ColorSelector instances.
	 */
	private final ColorSelector titleColor, panelColor, countColor;
	private final ColorSelector backgroundColor;
	private final ColorSelector mainBackgroundColor;
	private final ColorSelector gridHColor, gridVColor;
	/**
	 * The three fonts are held here rather than in any widget. setChart seeds them from the chart
	 * options, each font dialog replaces one of them only when the dialog returns 0, and
	 * getGraphProperties writes all three back under TITLE_FONT, PANEL_FONT and COUNT_FONT.
	 */
	private Font fontTitle, fontPanel, fontCount;
	/**
	 * Series editor obtained from the chart in setChart. The navigation, move, colour and error
	 * handlers call it without a null check, so they depend on setChart having run with a non-null
	 * chart.
	 */
	private SeriesOptions seriesOptions;
	private boolean userDefined;
	/**
	 * The chart's own window, if it has one. This frame registers as its component listener so
	 * that resizing the window refreshes the width and height fields. When it is null, those
	 * fields and the resizable box are disabled.
	 */
	private JFrame frame;
	/**
	 * One chooser is shared by the title, panel and count font buttons. Each handler loads that
	 * button's current font into it before showing the dialog, so the dialog never opens with
	 * another button's font.
	 */
	private JFontChooser fontChooser;
	/**
	 * Reset to false in setChart, and used there to hide the error label and its combo box.
	 */
	private boolean errorActive;

	/**
	 * Stays true for the whole constructor, including its setChart call.
	 * cbAxisModeItemStateChanged passes !loading to setAxisMode, so an axis mode set while the
	 * window is being built goes to the chart with false, while a later user change goes with
	 * true.
	 */
	private boolean loading = true;
	/**
	 * setSeriesColorIndex raises this flag around its programmatic selection.
	 * colorsItemStateChanged then skips both updateColor and refreshSeries for that one change.
	 */
	private boolean colorSilent; // not trigger color update

	/**
	 * A new instance is created on every setChart, with this frame added as its listener. Each
	 * action it fires reaches actionPerformed, which copies all of its parameters into the chart.
	 */
	private ResultGraphOptionPanel optionPanel;

	/**
	 * setChart clears and refills this list. It holds one panel for each non-null domain or range
	 * axis and one for each active ScaleAxis, and updateAxisColor pushes the plot background
	 * colour to every entry.
	 */
	private final ArrayList<AxisPanel> aPanel; // panels for axis

	/**
	 * Order matters here. initComponents must run first because the ColorSelector casts below need
	 * its buttons. aPanel must exist before setChart clears it. The combo box models must be
	 * replaced before setChart selects indices in them. loading becomes false only after
	 * everything is set.
	 */
	public ResultChartDisplayPanel(ResultChart chart) {
		super("");
		initComponents();
		// This runs after initComponents set DO_NOTHING_ON_CLOSE, so closing the window disposes
		// it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Chart Options");
		setIconImage(RJ.getIcon("icone").getImage());
		aPanel = new ArrayList<AxisPanel>();
		fontChooser = new JFontChooser();
		// The cast succeeds because initComponents creates bTitleColor as a ColorSelector. The
		// same holds for the six casts that follow.
		titleColor = (ColorSelector) bTitleColor;
		titleColor.addColorSelectorListener(this);
		panelColor = (ColorSelector) bPanelColor;
		panelColor.addColorSelectorListener(this);
		countColor = (ColorSelector) bCountColor;
		countColor.addColorSelectorListener(this);
		mainBackgroundColor = (ColorSelector) bBackgroundColor;
		mainBackgroundColor.addColorSelectorListener(this);
		backgroundColor = (ColorSelector) bPlotBackgroundColor;
		backgroundColor.addColorSelectorListener(this);
		gridHColor = (ColorSelector) bGridHColor;
		gridHColor.addColorSelectorListener(this);
		gridVColor = (ColorSelector) bGridVColor;
		gridVColor.addColorSelectorListener(this);
		// Icons
		bInvertGrid.setIcon(RJ.getIcon("swap"));
		bTitleFont.setIcon(RJ.getIcon("font"));
		bCountFont.setIcon(RJ.getIcon("font"));
		bPanelFont.setIcon(RJ.getIcon("font"));
		previousSerie.setIcon(RJ.getIcon("sliceStart"));
		nextSerie.setIcon(RJ.getIcon("sliceEnd"));
		bLoadTemplate.setIcon(RJ.getIcon("open_mini"));
		bSaveTemplate.setIcon(RJ.getIcon("save_as_mini"));
		moveSerieDown.setIcon(RJ.getIcon("sortDown"));
		moveSerieUp.setIcon(RJ.getIcon("sortUp"));
		bDragTemplate.setIcon(RJ.getIcon("swap"));
		((JDragButton) bDragTemplate).setContainer(new JDragContainer() {
			@Override
			public String getPath() {
				return(getProperties().storeTemp());
			}
		});
		
		// Files dropped on the status label are handed to FileDropper with this frame as its
		// DropperListener, and the paths arrive in loadFile.
		jLog.setTransferHandler(new FileDropper(this));
		// These three models replace the placeholder lists set up in initComponents. colors and
		// legend must hold the chart's real lists before setChart selects an index from chart
		// data, or the index could fall outside the placeholder range.
		colors.setModel(new DefaultComboBoxModel<String>(ResultChart.COLOR_NAME));
		legend.setModel(new DefaultComboBoxModel<String>(ResultChart.LEGEND_POSITION));
		cbAxisMode.setModel(new DefaultComboBoxModel<String>(ResultChart.AXIS_MODE_NAME));
		// Any change to the table selection re-runs refreshControls, so the move buttons follow
		// the current selection, including selections made through setSelectedRows.
		jSeriesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				refreshControls();
			}
		});
		// setChart fills the widgets and tabs. refreshControls then sets the move buttons, because
		// no selection event has fired yet.
		setChart(chart);
		refreshControls();
		loading = false;
	}
	/**
	 * Returns the live table field itself, so callers that change its model or selection act on
	 * what this window shows.
	 */
	public JTable getSeriesTable() {
		return jSeriesTable;
	}
	/**
	 * The combo's ItemListener runs inside setSelectedIndex, so the flag is already up when
	 * colorsItemStateChanged sees the change and skips updateColor and refreshSeries. If the index
	 * equals the current selection, no SELECTED event fires at all.
	 */
	public void setSeriesColorIndex(int index) {
		if (colors!=null) {
			colorSilent = true;
			colors.setSelectedIndex(index);
			colorSilent = false;
		}
	}
	/**
	 * Enables the move up and down buttons only when a chart is set, it has more than one series,
	 * and at least one table row is selected. For example, 3 series with no row selected gives
	 * disabled; 1 series with its row selected also gives disabled; 2 series with row 0 selected
	 * gives enabled.
	 */
	public final void refreshControls() {
		boolean enabled = false;
		if (resultChart!=null) {
			SeriesLabel series[] = resultChart.getSeries();
			int selectedRows[] = jSeriesTable.getSelectedRows();
			enabled =  series.length>1 && selectedRows.length>0;
		}
		moveSerieDown.setEnabled(enabled);
		moveSerieUp.setEnabled(enabled);
	}
	/**
	 * Returns the plot background selector, not the window background selector, which is held in
	 * mainBackgroundColor.
	 */
	@Override
	public Color getBackgroundColor() {
		return backgroundColor.getColor();
	}
	@Override
	public void setBackgroundColor(Color color) {
		backgroundColor.setColor(color);
	}
	/**
	 * Turns the plot background selector on or off. Its stored colour is left as it is.
	 */
	@Override
	public void setPlotBackgroundColorActive(boolean active) {
		backgroundColor.setEnabled(active);
	}
	/**
	 * Paths are applied in array order, and each one runs setProperties, which rebuilds the whole
	 * window. With several files, keys set by a later file override those of an earlier one.
	 */
	@Override
	public void loadFile(String[] paths) {
		for (String path : paths) {
			setProperties(Property.load(path));
		}
	}
	@Override
	public void setStatus(String text) {
		jLog.setText(text);
	}
	/**
	 * Registered on the options sub-panel in setChart. On every action it sends that panel's
	 * complete parameter set to the chart, not just the control that changed.
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (resultChart!=null && optionPanel!=null) {
			resultChart.setOptions(optionPanel.getParameters());
		}
	}
	@Override
	public Object getObject() {
		return getResultChart();
	}
	public ResultChart getResultChart() {
		return resultChart;
	}
	/**
	 * Rebuilds the tab list from nothing. The three fixed tabs are added back first, and the
	 * chart-dependent tabs are appended in this order: Markers, Polygons, p-Value, one per axis,
	 * Data, Options, then the chart's own panel. With a null chart only the three fixed tabs
	 * remain, and the widgets keep whatever values they last had.
	 */
	public final void setChart(ResultChart chart) {
		this.resultChart = chart;
		// Drops the axis panels of the previous build, so updateAxisColor no longer reaches panels
		// that are no longer in any tab.
		aPanel.clear();
		jTabbedPane1.removeAll();
		jTabbedPane1.addTab("Chart", jPanel1);
		jTabbedPane1.addTab("Plot", jPanel10);
		jTabbedPane1.addTab("Series", jPanel5);

		if (resultChart!=null) {
			// The error row and the outline row are always hidden here. Their combo boxes stay in
			// the layout but cannot be seen.
			errorActive = false;
			jLabel27.setVisible(errorActive);
			errorType.setVisible(errorActive);
			jLabel26.setVisible(false);
			outline.setVisible(false);
			// Must be assigned before colors.setSelectedIndex below. A change of selected colour
			// fires colorsItemStateChanged, which calls seriesOptions.refreshSeries.
			seriesOptions = resultChart.getSeriesOptions(this);

			Property options = resultChart.getParameters();

			// Each key read here with its default matches a key written by getGraphProperties. A
			// template that lacks a key therefore falls back to these defaults: black title and
			// panel colour, white backgrounds, and RJ.TRANSPARENT for the grid and count colours.
			tTitle.setText(options.getS("TITLE_MAIN", ""));
			titleColor.setColor(options.getC("TITLE_COLOR", Color.BLACK));
			panelColor.setColor(options.getC("PANEL_COLOR", Color.BLACK));

			// The panel label, text field, colour button and font button are shown only for charts
			// with an active grid.
			jLabel15.setVisible(resultChart.isGridActive());
			tPanel.setVisible(resultChart.isGridActive());
			bPanelColor.setVisible(resultChart.isGridActive());
			bPanelFont.setVisible(resultChart.isGridActive());

			tPanel.setText(options.getS("PANEL_TEMPLATE", "@: #"));

			tDescription.setText(resultChart.getDescription());

			mainBackgroundColor.setColor(options.getC("WINDOW_COLOR", Color.WHITE));
			backgroundColor.setColor(options.getC("BACKGROUND_COLOR", Color.WHITE));
			gridVColor.setColor(options.getC("VERTICAL_GRID_COLOR", RJ.TRANSPARENT));
			gridHColor.setColor(options.getC("HORIZONTAL_GRID_COLOR", RJ.TRANSPARENT));
			countColor.setColor(options.getC("COUNT_COLOR", RJ.TRANSPARENT));
			tCount.setText(options.getS("COUNT_TEMPLATE", "(n=#)"));
			// The colour scheme index comes from the chart's color field, not from the options. If
			// it differs from the current selection, the change fires colorsItemStateChanged,
			// which re-applies the scheme through updateColor with the flag set to true.
			colors.setSelectedIndex(resultChart.color);
			// If LEGEND_POSITION differs from the current selection, legendItemStateChanged fires
			// and passes the index back to the chart through setLegendPosition.
			legend.setSelectedIndex(options.getI("LEGEND_POSITION", 0));
			// These casts assume that a value stored under each font key is a Font. When a key is
			// absent, the default is 12 pt bold for the title, 11 pt plain for panels and 10 pt
			// plain for the count.
			fontTitle = (Font)options.get("TITLE_FONT", new Font("SansSerif", Font.BOLD, 12));
			fontPanel = (Font)options.get("PANEL_FONT", new Font("SansSerif", Font.PLAIN, 11));
			fontCount = (Font)options.get("COUNT_FONT", new Font("SansSerif", Font.PLAIN, 10));

			// resize panel
			frame = resultChart.getWindow();
			if (frame!=null) {
				// Each call adds this frame as a listener on the chart window, which then calls
				// refreshFrameSize whenever the window is resized.
				frame.addComponentListener(this);
				refreshFrameSize();
				cbResizable.setSelected(frame.isResizable());
			}

			// Width goes to the horizontal field and height to the vertical field. For example, a
			// 3 by 2 grid shows "3" and "2". updateGrid and bInvertGrid read the fields back in
			// the same order.
			Dimension grid = resultChart.getGridSize();
			gridHorizontal.setText(Integer.toString(grid.width));
			gridVertical.setText(Integer.toString(grid.height));
			gridHorizontal.setEnabled(resultChart.isGridActive());
			gridVertical.setEnabled(resultChart.isGridActive());			
			// With no chart window there is nothing to resize, so the size fields and the
			// resizable box are disabled.
			tWidth.setEnabled(frame!=null);
			tHeight.setEnabled(frame!=null);
			cbResizable.setEnabled(frame!=null);

			axisOffset.setText(options.getS("AXIS_OFFSET", "5"));

			// A changed index fires orientationItemStateChanged, which calls setOrientation on the
			// chart with the same index.
			orientation.setSelectedIndex(resultChart.getOrientationIndex());
			// additional option tabs
			jTabbedPane1.addTab("Markers", new MarkerPanel(resultChart));
			if (resultChart.isPolygonActive()) {
				jTabbedPane1.addTab("Polygons", new PolygonPanel(resultChart));
			} 
			if (resultChart.isPValueActive()) {
				jTabbedPane1.addTab("p-Value", new PValuePanel(resultChart));
			}
			// Null entries are skipped. Every other domain axis gets a tab titled "X axis" and
			// every range axis one titled "Y axis", so charts with several axes have several tabs
			// with the same title.
			for (Axis a : resultChart.getDomainAxes()) {
				if (a!=null) {
					AxisPanel panel = new AxisPanel(this, a);
					jTabbedPane1.addTab("X axis", panel);
					aPanel.add(panel);
				}
			}
			for (Axis a : resultChart.getRangeAxes()) {
				if (a!=null) {
					AxisPanel panel = new AxisPanel(this, a);
					jTabbedPane1.addTab("Y axis", panel);
					aPanel.add(panel);
				}
			}
			// Counts only active scale axes, starting at 1. For example, inactive, active titled
			// "Size", then active titled "Mean" gives tabs "Size 1 axis" and "Mean 2 axis".
			int index = 1;
			for (ScaleAxis a : resultChart.getScaleAxes()) {		
				if (a!=null && a instanceof ScaleAxis && ((ScaleAxis)a).isActive()) {
					AxisPanel panel = new AxisPanel(this, a);
					String s = ((ScaleAxis)a).getTitle()+ " "+index+ " axis";
					jTabbedPane1.addTab(s, panel);
					aPanel.add(panel);
					index++;
				}
			}
			// When RESOLUTION is missing, the field shows the screen resolution as text.
			// updateResolution reads it back with Property.toInt.
			imageResolution.setText(options.getS("RESOLUTION", Integer.toString(ResultSubPanel.getScreenResolution())));
			JTable table = resultChart.getDataTable();
			if (table!=null) jTabbedPane1.addTab("Data", new TablePanel(table));
			// The listener is attached before setControls and setParameters. setControls takes the
			// CHART option, or "*none*" when it is absent.
			optionPanel = new ResultGraphOptionPanel(true);
			optionPanel.addListener(this);
			optionPanel.setControls(options.getS("CHART", "*none*"));
			optionPanel.setParameters(resultChart.getParameters());
			jTabbedPane1.addTab("Options", optionPanel);
			
			// The axis mode row is shown only for charts that support the uniform mode. Selecting
			// an index here while loading is still true passes false as the second argument of
			// setAxisMode.
			if (resultChart.isUniformActive()) {
				jLabel28.setVisible(true);
				cbAxisMode.setVisible(true);
				cbAxisMode.setSelectedIndex(resultChart.getAxisMode());
			} else {
				jLabel28.setVisible(false);
				cbAxisMode.setVisible(false);
			}
			// An extra chart-specific panel, when the chart supplies one, becomes the last tab and
			// uses the panel's own name as its title.
			JPanel panel = resultChart.getOptionPanel();
			if (panel!=null) {
				jTabbedPane1.addTab(panel.getName(), panel);
			}
		}
	}
	public Property getParameters() {
		Property options = new Property();
		
		return(options);
	}
	/**
	 * Sends the selected colour scheme index to the chart with true as its second argument. With
	 * no chart it does nothing.
	 */
	public void updateColor() {
		if (resultChart!=null) {
			resultChart.setColor(colors.getSelectedIndex(), true);
		}
	}
	/**
	 * The chart is updated first so that setChart, which reads the chart's parameters, shows the
	 * loaded values. The overlay panel is refreshed in between. A chart must be set before this is
	 * called.
	 */
	public void setProperties(Property options) {
		resultChart.update(options);
		resultChart.updateOverlayPanel();
		setChart(resultChart);
		jLog.setText("Graph properties loaded");
	}
	/**
	 * Starts from the chart's own properties, or from an empty set when no chart is set, then adds
	 * CHART_ID (empty text without a chart) and the widget snapshot. X_LOCATION and Y_LOCATION are
	 * then removed, so stored templates and drag files never carry those two keys.
	 */
	public Property getProperties() {
		Property options = resultChart!=null ? resultChart.getProperties() : new Property();
		options.set("CHART_ID", resultChart!=null ? resultChart.getChartId() : "");
		options.add(getGraphProperties());
		options.remove("X_LOCATION");
		options.remove("Y_LOCATION");
		return(options);
	}
	/**
	 * ResultDisplay callback. It runs the same path as an edit made in this window, sending the
	 * current widget snapshot to the chart.
	 */
	@Override
	public void updateItemColor() {
		updateGraphColor();
	}
	/**
	 * Each key written here must match a key setChart reads, or a saved template will not restore
	 * that setting. Colours and fonts are stored as objects, while the templates and the axis
	 * offset are stored as raw text.
	 */
	public Property getGraphProperties() {
		Property options = new Property();

		options.set("TITLE_MAIN", tTitle.getText());
		options.set("TITLE_COLOR", titleColor.getColor());
		options.set("PANEL_COLOR", panelColor.getColor());

		options.set("PANEL_TEMPLATE", tPanel.getText());

		options.set("WINDOW_COLOR", mainBackgroundColor.getColor());
		options.set("BACKGROUND_COLOR", backgroundColor.getColor());

		options.set("VERTICAL_GRID_COLOR", gridVColor.getColor());
		options.set("HORIZONTAL_GRID_COLOR", gridHColor.getColor());

		options.set("COUNT_COLOR", countColor.getColor());
		options.set("COUNT_TEMPLATE", tCount.getText());

		options.set("TITLE_FONT", fontTitle);
		options.set("PANEL_FONT", fontPanel);
		options.set("COUNT_FONT", fontCount);
		options.set("AXIS_OFFSET", axisOffset.getText());

		return(options);
	}
	/**
	 * Despite the name, this is the apply path for titles, templates, fonts and colours alike.
	 * Every call sends the complete snapshot from getGraphProperties, not only the value that
	 * changed.
	 */
	public void updateGraphColor() {
		if (resultChart!=null) {
			resultChart.updateGraphColor(getGraphProperties());
		}
	}
	/**
	 * Both fields must hold plain integers. Integer.parseInt throws NumberFormatException for text
	 * such as "" or "2.5", and the chart's grid is then left unchanged.
	 */
	public void updateGrid() {
		if (resultChart!=null) {
			resultChart.setGridSize(Integer.parseInt(gridHorizontal.getText()), 
					Integer.parseInt(gridVertical.getText()));
		}
	}
	/**
	 * Unlike updateGrid, this parses the text with Property.toInt, not Integer.parseInt.
	 */
	public void updateResolution() {
		if (resultChart!=null) {
			resultChart.setResolution(Property.toInt(imageResolution.getText()));
		}
	}
	/**
	 * Shared callback for all seven colour selectors. The colour passed in is ignored: both
	 * updates read every selector again, first pushing the plot background to the axis panels,
	 * then sending the full snapshot to the chart.
	 */
	@Override
	public void selectColor(Color color) {
		updateAxisColor();
		updateGraphColor();
	}
	/**
	 * Only the plot background colour goes to the axis panels. The window background and grid
	 * colours do not.
	 */
	public void updateAxisColor() {
		for (AxisPanel p : aPanel) {
			p.setBackgroundColor(backgroundColor.getColor());
		}
	}
	/**
	 * Hides the window before disposing it, which releases its native resources.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}
	/**
	 * Shows the name in the read-only field between the previous and next series buttons.
	 */
	public void setActiveSeriesName(String name) {
		serieName.setText(name);
	}
	/**
	 * Copies the chart window's current size into the width and height fields. It runs from
	 * setChart and from every componentResized event on that window.
	 */
	public void refreshFrameSize() {
		if (frame!=null) {
			Dimension d = frame.getSize();
			tWidth.setText(Integer.toString(d.width));
			tHeight.setText(Integer.toString(d.height));
		}
	}
	/**
	 * Both fields must hold integers, or Integer.parseInt throws and the window is not resized. A
	 * successful resize fires componentResized, and refreshFrameSize then writes the window's
	 * actual size back into the fields.
	 */
	public void updateLayout() {
		if (frame!=null) {
			Dimension d = new Dimension(Integer.parseInt(tWidth.getText()), Integer.parseInt(tHeight.getText()));
			frame.setSize(d);
		}
	}
	/**
	 * Clears the selection, then adds each index as a one-row interval, so rows that are not next
	 * to each other stay separate. For example, [1, 3] selects rows 1 and 3 and leaves row 2
	 * unselected. An empty array leaves nothing selected.
	 */
	public void setSelectedRows(int index[]) {
		ListSelectionModel selectionModel = jSeriesTable.getSelectionModel();
		selectionModel.clearSelection();
		for (int i=0; i<index.length; i++) {
			selectionModel.addSelectionInterval(index[i], index[i]);
		}
	}
	@Override
	public void componentHidden(ComponentEvent e) {}
	@Override
	public void componentMoved(ComponentEvent e) { }
	@Override
	public void componentResized(ComponentEvent e) {
		refreshFrameSize();
	}
	@Override
	public void componentShown(ComponentEvent e) {}
	
	/**
	 * Creates every widget, sets fonts and tooltips, attaches each listener to its handler method
	 * below, and arranges the tabs with GroupLayout. Most rows are 20 pixels high, and labels are
	 * 40 or 60 pixels wide. The Chart, Plot and Series tabs added here are removed and added again
	 * by setChart.
	 */
	private void initComponents() {
		jTabbedPane1 = new MicrobeJTabbedPane();
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		jLabel5 = new JLabel();
		tTitle = new MicrobeJTextField();
		bTitleColor = new ColorSelector();
		jLabel6 = new JLabel();
		tCount = new MicrobeJTextField();
		bCountColor = new ColorSelector();
		bTitleFont = new MicrobeJButton();
		bCountFont = new MicrobeJButton();
		jLabel15 = new JLabel();
		tPanel = new MicrobeJTextField();
		bPanelFont = new MicrobeJButton();
		bPanelColor = new ColorSelector();
		jPanel6 = new JPanel();
		jScrollPane2 = new JScrollPane();
		tDescription = new JTextArea();
		jPanel11 = new JPanel();
		jLabel2 = new JLabel();
		jPanel17 = new JPanel();
		jLabel24 = new JLabel();
		jPanel10 = new JPanel();
		jPanelOptions = new JPanel();
		jLabel7 = new JLabel();
		bBackgroundColor = new ColorSelector();
		jLabel8 = new JLabel();
		bGridHColor = new ColorSelector();
		bGridVColor = new ColorSelector();
		jLabel9 = new JLabel();
		jLabel18 = new JLabel();
		bPlotBackgroundColor = new ColorSelector();
		jPanel12 = new JPanel();
		jLabel3 = new JLabel();
		jPanel4 = new JPanel();
		gridHorizontal = new MicrobeJTextField();
		gridVertical = new MicrobeJTextField();
		jLabel11 = new JLabel();
		tWidth = new MicrobeJTextField();
		jLabel13 = new JLabel();
		tHeight = new MicrobeJTextField();
		jLabel12 = new JLabel();
		jLabel14 = new JLabel();
		cbResizable = new MicrobeJCheckBox();
		jLabel20 = new JLabel();
		orientation = new MicrobeJComboBox<String>();
		bInvertGrid = new MicrobeJButton();
		jPanel14 = new JPanel();
		jLabel19 = new JLabel();
		jPanel7 = new JPanel();
		jLabel22 = new JLabel();
		imageResolution = new MicrobeJTextField();
		jLabel25 = new JLabel();
		jPanelAxis = new JPanel();
		jLabel28 = new JLabel();
		cbAxisMode = new MicrobeJComboBox<String>();
		jLabel21 = new JLabel();
		axisOffset = new MicrobeJTextField();
		jLabel23 = new JLabel();
		jLabel30 = new JLabel();
		cbDecimalMode1 = new MicrobeJComboBox<String>();
		jLabel29 = new JLabel();
		plotInsets = new MicrobeJTextField();
		jPanel5 = new JPanel();
		jScrollPane1 = new MicrobeJScrollPane();
		jSeriesTable = new JTable();
		previousSerie = new MicrobeJButton();
		serieName = new MicrobeJTextField();
		nextSerie = new MicrobeJButton();
		jPanel3 = new JPanel();
		jLabel16 = new JLabel();
		legend = new MicrobeJComboBox<String>();
		colors = new MicrobeJComboBox<String>();
		jLabel10 = new JLabel();
		jLabel26 = new JLabel();
		outline = new MicrobeJComboBox<String>();
		jLabel27 = new JLabel();
		errorType = new MicrobeJComboBox<String>();
		moveSerieUp = new MicrobeJButton();
		moveSerieDown = new MicrobeJButton();
		jPanel9 = new JPanel();
		jLog = new JLabel();
		bLoadTemplate = new MicrobeJButton();
		bSaveTemplate = new MicrobeJButton();
		bDragTemplate = new JDragButton();

		// The constructor later replaces this close operation with DISPOSE_ON_CLOSE, because it
		// runs after this method returns.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setIconImages(null);

		jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabel5.setFont(new Font("Tahoma", 0, 10));
		jLabel5.setText("Main:");

		tTitle.setFont(new Font("Tahoma", 0, 10));
		tTitle.setToolTipText("Specifies the name of the current Experiment");
		// The title is applied both when the field loses focus and when Enter is released, each
		// time through updateGraphColor.
		tTitle.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tTitleFocusLost(evt);
			}
		});
		tTitle.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tTitleKeyReleased(evt);
			}
		});

		bTitleColor.setMargin(new Insets(0, 0, 0, 0));

		jLabel6.setFont(new Font("Tahoma", 0, 10));
		jLabel6.setText("Count:");

		tCount.setFont(new Font("Tahoma", 0, 10));
		// Placeholder text. setChart replaces it with COUNT_TEMPLATE, or "(n=#)" when that key is
		// missing.
		tCount.setText("(n=#)");
		tCount.setToolTipText("Specifies the name of the current Experiment");
		tCount.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tCountFocusLost(evt);
			}
		});
		tCount.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tCountKeyReleased(evt);
			}
		});

		bCountColor.setMargin(new Insets(0, 0, 0, 0));

		bTitleFont.setMargin(new Insets(0, 0, 0, 0));
		bTitleFont.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bTitleFontActionPerformed(evt);
			}
		});

		bCountFont.setMargin(new Insets(0, 0, 0, 0));
		bCountFont.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bCountFontActionPerformed(evt);
			}
		});

		jLabel15.setFont(new Font("Tahoma", 0, 10));
		jLabel15.setText("Panels:");

		tPanel.setFont(new Font("Tahoma", 0, 10));
		tPanel.setToolTipText("Specifies the name of the current Experiment");
		tPanel.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tPanelFocusLost(evt);
			}
		});
		// The panel template field has three listeners. The action handler does nothing, so only
		// focus loss and Enter apply the template.
		tPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tPanelActionPerformed(evt);
			}
		});
		tPanel.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tPanelKeyReleased(evt);
			}
		});

		bPanelFont.setMargin(new Insets(0, 0, 0, 0));
		bPanelFont.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bPanelFontActionPerformed(evt);
			}
		});

		bPanelColor.setMargin(new Insets(0, 0, 0, 0));

		// Three rows: title, panel template and count. Each has a 40-pixel label, a field that
		// stretches, and 20-pixel colour and font buttons, with a 5-pixel border all round.
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(tPanel)
						.addGap(2, 2, 2)
						.addComponent(bPanelColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(bPanelFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(tTitle)
							.addComponent(tCount, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE))
						.addGap(2, 2, 2)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
								.addComponent(bCountColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(bCountFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
								.addComponent(bTitleColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(bTitleFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))))
				.addGap(5, 5, 5))
		);
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(tTitle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bTitleColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bTitleFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addComponent(tPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addComponent(bPanelFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bPanelColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(bCountColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(tCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bCountFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5))
		);

		jPanel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jScrollPane2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		tDescription.setColumns(20);
		tDescription.setFont(new Font("Tahoma", 0, 10));
		tDescription.setRows(5);
		// The description is sent to the chart only when this area loses focus. It has no key
		// listener, since Enter inserts a new line.
		tDescription.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tDescriptionFocusLost(evt);
			}
		});
		jScrollPane2.setViewportView(tDescription);

		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		// The description scroll pane is the only part of the Chart tab that grows to fill extra
		// space.
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel6Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
				.addGap(5, 5, 5))
		);
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel6Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
				.addGap(5, 5, 5))
		);

		jLabel2.setFont(new Font("Tahoma", 1, 12));
		jLabel2.setText("Title");

		GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
		jPanel11.setLayout(jPanel11Layout);
		jPanel11Layout.setHorizontalGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel11Layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(178, Short.MAX_VALUE))
		);
		jPanel11Layout.setVerticalGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel11Layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
		);

		jLabel24.setFont(new Font("Tahoma", 1, 12));
		jLabel24.setText("Description");

		GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
		jPanel17.setLayout(jPanel17Layout);
		jPanel17Layout.setHorizontalGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel17Layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel17Layout.setVerticalGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel17Layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0))
		);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap())
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGap(5, 5, 5))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(5, 5, 5))))
		);
		// The description panel uses Short.MAX_VALUE as its maximum, while the blocks above it
		// keep their preferred heights, so extra height goes to it.
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0)
				.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(2, 2, 2)
				.addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0)
				.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(5, 5, 5))
		);

		jTabbedPane1.addTab("Chart", jPanel1);

		jPanelOptions.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabel7.setFont(new Font("Tahoma", 0, 10));
		jLabel7.setText("Background:");

		bBackgroundColor.setMargin(new Insets(0, 0, 0, 0));

		jLabel8.setFont(new Font("Tahoma", 0, 10));
		jLabel8.setText("Grid Horiz.:");

		bGridHColor.setMargin(new Insets(0, 0, 0, 0));

		bGridVColor.setMargin(new Insets(0, 0, 0, 0));

		jLabel9.setFont(new Font("Tahoma", 0, 10));
		jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel9.setText("Vertical:");

		jLabel18.setFont(new Font("Tahoma", 0, 10));
		jLabel18.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel18.setText("Plot:");

		bPlotBackgroundColor.setMargin(new Insets(0, 0, 0, 0));

		GroupLayout jPanelOptionsLayout = new GroupLayout(jPanelOptions);
		jPanelOptions.setLayout(jPanelOptionsLayout);
		jPanelOptionsLayout.setHorizontalGroup(jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelOptionsLayout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanelOptionsLayout.createSequentialGroup()
						.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(bGridHColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(bGridVColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanelOptionsLayout.createSequentialGroup()
						.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(bBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(bPlotBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(66, Short.MAX_VALUE))
		);
		jPanelOptionsLayout.setVerticalGroup(jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelOptionsLayout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(bBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bPlotBackgroundColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(bGridHColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bGridVColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5))
		);

		jLabel3.setFont(new Font("Tahoma", 1, 12));
		jLabel3.setText("Colors");

		GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
		jPanel12.setLayout(jPanel12Layout);
		jPanel12Layout.setHorizontalGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel12Layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel12Layout.setVerticalGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel12Layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0))
		);

		jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		gridHorizontal.setFont(new Font("Tahoma", 0, 10));
		gridHorizontal.setHorizontalAlignment(SwingConstants.CENTER);
		// Grid counts are applied only when Enter is released in either field, and updateGrid
		// always reads both fields.
		gridHorizontal.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				gridHorizontalKeyReleased(evt);
			}
		});

		gridVertical.setFont(new Font("Tahoma", 0, 10));
		gridVertical.setHorizontalAlignment(SwingConstants.CENTER);
		gridVertical.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				gridVerticalKeyReleased(evt);
			}
		});

		jLabel11.setFont(new Font("Tahoma", 0, 10));
		jLabel11.setText("Size [p]:");

		tWidth.setFont(new Font("Tahoma", 0, 10));
		tWidth.setHorizontalAlignment(SwingConstants.CENTER);
		// The action handler of the width field does nothing. The width is applied by the key
		// listener when Enter is released.
		tWidth.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				tWidthActionPerformed(evt);
			}
		});
		tWidth.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tWidthKeyReleased(evt);
			}
		});

		jLabel13.setFont(new Font("Tahoma", 0, 10));
		jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel13.setText("x");

		tHeight.setFont(new Font("Tahoma", 0, 10));
		tHeight.setHorizontalAlignment(SwingConstants.CENTER);
		tHeight.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tHeightKeyReleased(evt);
			}
		});

		jLabel12.setFont(new Font("Tahoma", 0, 10));
		jLabel12.setText("Grid:");

		jLabel14.setFont(new Font("Tahoma", 0, 10));
		jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel14.setText("x");

		// Toggling this box applies window resizability at once through
		// cbResizableActionPerformed.
		cbResizable.setToolTipText("If checked the frame is resizable");
		cbResizable.setMargin(new Insets(0, 0, 0, 0));
		cbResizable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbResizableActionPerformed(evt);
			}
		});

		jLabel20.setFont(new Font("Tahoma", 0, 10));
		jLabel20.setText("Orientation:");

		orientation.setFont(new Font("Tahoma", 0, 10));
		// The order of this list is the index passed to setOrientation: 0 is vertical, 1 is
		// horizontal. Unlike colors, legend and cbAxisMode, its model is not replaced in the
		// constructor.
		orientation.setModel(new DefaultComboBoxModel<String>(new String[] { "Vertical", "Horizontal" }));
		orientation.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				orientationItemStateChanged(evt);
			}
		});
		orientation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				orientationActionPerformed(evt);
			}
		});

		// This button swaps the two grid counts and applies them; the constructor gives it its
		// icon.
		bInvertGrid.setMargin(new Insets(0, 0, 0, 0));
		bInvertGrid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bInvertGridActionPerformed(evt);
			}
		});

		// The Layout block stacks orientation, window size and grid rows. The resizable box sits
		// on the size row and the swap button on the grid row.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
						.addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(orientation, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
						.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(jPanel4Layout.createSequentialGroup()
								.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4)
								.addComponent(tWidth, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGroup(jPanel4Layout.createSequentialGroup()
								.addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4)
								.addComponent(gridHorizontal, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
								.addGap(2, 2, 2)
								.addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
						.addGap(2, 2, 2)
						.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(tHeight)
							.addComponent(gridVertical))
						.addGap(2, 2, 2)
						.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(bInvertGrid, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addComponent(cbResizable, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
				.addGap(5, 5, 5))
		);
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(orientation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(tHeight, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(tWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(cbResizable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(gridVertical, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(gridHorizontal, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bInvertGrid, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5))
		);

		jLabel19.setFont(new Font("Tahoma", 1, 12));
		jLabel19.setText("Layout");

		GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
		jPanel14.setLayout(jPanel14Layout);
		jPanel14Layout.setHorizontalGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel14Layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel14Layout.setVerticalGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel14Layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0))
		);

		jPanel7.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(204, 204, 204)));

		jLabel22.setFont(new Font("Tahoma", 0, 10));
		jLabel22.setText("Resolution:");

		imageResolution.setFont(new Font("Tahoma", 0, 10));
		imageResolution.setHorizontalAlignment(SwingConstants.RIGHT);
		// Placeholder value. setChart replaces it with RESOLUTION, or with the screen resolution
		// when that key is missing.
		imageResolution.setText("1");
		imageResolution.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				imageResolutionFocusLost(evt);
			}
		});
		imageResolution.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				imageResolutionKeyReleased(evt);
			}
		});

		jLabel25.setFont(new Font("Tahoma", 0, 10));
		jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel25.setText("ppi");

		jPanelAxis.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)));

		jLabel28.setFont(new Font("Tahoma", 0, 10));
		jLabel28.setText("Axis mode:");

		cbAxisMode.setFont(new Font("Tahoma", 0, 10));
		// Placeholder list. The constructor replaces it with ResultChart.AXIS_MODE_NAME.
		cbAxisMode.setModel(new DefaultComboBoxModel<String>(new String[] { "Default", "Uniform" }));
		cbAxisMode.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbAxisModeItemStateChanged(evt);
			}
		});
		cbAxisMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbAxisModeActionPerformed(evt);
			}
		});

		jLabel21.setFont(new Font("Tahoma", 0, 10));
		jLabel21.setText("Axis Offset:");

		// The axis offset is applied on focus loss and on every key release. setChart fills it
		// from AXIS_OFFSET, with "5" as the default.
		axisOffset.setFont(new Font("Tahoma", 0, 10));
		axisOffset.setHorizontalAlignment(SwingConstants.CENTER);
		axisOffset.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				axisOffsetFocusLost(evt);
			}
		});
		axisOffset.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				axisOffsetKeyReleased(evt);
			}
		});

		jLabel23.setFont(new Font("Tahoma", 0, 10));
		jLabel23.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel23.setText("pixels");

		jLabel30.setFont(new Font("Tahoma", 0, 10));
		jLabel30.setText("Decimal. s. :");

		cbDecimalMode1.setFont(new Font("Tahoma", 0, 10));
		// The decimal separator box starts disabled. Its index is what
		// cbDecimalMode1ItemStateChanged passes to the chart.
		cbDecimalMode1.setModel(new DefaultComboBoxModel<String>(new String[] { "Default", ".", "," }));
		cbDecimalMode1.setEnabled(false);
		cbDecimalMode1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbDecimalMode1ItemStateChanged(evt);
			}
		});
		cbDecimalMode1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbDecimalMode1ActionPerformed(evt);
			}
		});

		GroupLayout jPanelAxisLayout = new GroupLayout(jPanelAxis);
		jPanelAxis.setLayout(jPanelAxisLayout);
		jPanelAxisLayout.setHorizontalGroup(jPanelAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelAxisLayout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanelAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanelAxisLayout.createSequentialGroup()
						.addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbDecimalMode1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(jPanelAxisLayout.createSequentialGroup()
						.addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(cbAxisMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(jPanelAxisLayout.createSequentialGroup()
						.addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(axisOffset, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel23, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)))
				.addGap(5, 5, 5))
		);
		jPanelAxisLayout.setVerticalGroup(jPanelAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelAxisLayout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanelAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(axisOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanelAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(cbAxisMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanelAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel30, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(cbDecimalMode1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(28, Short.MAX_VALUE))
		);

		jLabel29.setFont(new Font("Tahoma", 0, 10));
		jLabel29.setText("Insets:");

		plotInsets.setFont(new Font("Tahoma", 0, 10));
		plotInsets.setHorizontalAlignment(SwingConstants.RIGHT);
		// The insets field starts at "1", and its focus and key handlers do nothing with the text.
		plotInsets.setText("1");
		plotInsets.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				plotInsetsFocusLost(evt);
			}
		});
		plotInsets.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				plotInsetsKeyReleased(evt);
			}
		});

		GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
		jPanel7.setLayout(jPanel7Layout);
		// The axis options panel spans the full width beneath the resolution and insets rows.
		jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jPanelAxis, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(jPanel7Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel7Layout.createSequentialGroup()
						.addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(imageResolution, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(jLabel25, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(jPanel7Layout.createSequentialGroup()
						.addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(plotInsets)))
				.addGap(5, 5, 5))
		);
		jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel7Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(imageResolution, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(plotInsets, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5)
				.addComponent(jPanelAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(80, Short.MAX_VALUE))
		);

		// The Plot tab stacks the colour and layout headings and their blocks. Only the last
		// block, which holds resolution, insets and axis settings, stretches vertically.
		GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
		jPanel10.setLayout(jPanel10Layout);
		jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel10Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanel12, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanelOptions, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanel14, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGap(5, 5, 5))
		);
		jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel10Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0)
				.addComponent(jPanelOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(2, 2, 2)
				.addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0)
				.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, 0)
				.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(5, 5, 5))
		);

		jTabbedPane1.addTab("Plot", jPanel10);

		jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		// The series table starts with no rows and no columns. Its content does not come from this
		// window.
		jSeriesTable.setModel(new DefaultTableModel(
			new Object [][] {

			},
			new String [] {

			}
		));
		jScrollPane1.setViewportView(jSeriesTable);

		previousSerie.setMargin(new Insets(0, 0, 0, 0));
		previousSerie.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				previousSerieActionPerformed(evt);
			}
		});

		// Read-only, with a white background. Only setActiveSeriesName changes its text.
		serieName.setEditable(false);
		serieName.setBackground(new Color(255, 255, 255));
		serieName.setHorizontalAlignment(SwingConstants.CENTER);

		nextSerie.setMargin(new Insets(0, 0, 0, 0));
		nextSerie.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				nextSerieActionPerformed(evt);
			}
		});

		jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabel16.setFont(new Font("Tahoma", 0, 10));
		jLabel16.setText("Legend:");

		legend.setFont(new Font("Tahoma", 0, 10));
		// Placeholder list. The constructor replaces it with ResultChart.LEGEND_POSITION before
		// setChart selects an index.
		legend.setModel(new DefaultComboBoxModel<String>(new String[] { "*none*", "bottom", "right", "left", "up" }));
		legend.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				legendItemStateChanged(evt);
			}
		});
		legend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				legendActionPerformed(evt);
			}
		});

		colors.setFont(new Font("Tahoma", 0, 10));
		// Placeholder items. The constructor replaces them with ResultChart.COLOR_NAME, so the
		// selected index is a colour scheme index.
		colors.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		colors.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				colorsItemStateChanged(evt);
			}
		});
		colors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				colorsActionPerformed(evt);
			}
		});

		jLabel10.setFont(new Font("Tahoma", 0, 10));
		jLabel10.setText("Colors:");

		jLabel26.setFont(new Font("Tahoma", 0, 10));
		jLabel26.setText("Outline:");

		outline.setFont(new Font("Tahoma", 0, 10));
		outline.setModel(new DefaultComboBoxModel<String>(new String[] { "*none*", "Visible" }));
		outline.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				outlineItemStateChanged(evt);
			}
		});
		outline.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				outlineActionPerformed(evt);
			}
		});

		jLabel27.setFont(new Font("Tahoma", 0, 10));
		jLabel27.setText("Error:");

		errorType.setFont(new Font("Tahoma", 0, 10));
		// The error row is hidden by setChart. A selection here still triggers the full series
		// refresh in errorTypeItemStateChanged.
		errorType.setModel(new DefaultComboBoxModel<String>(new String[] { "auto", "black", "hidden" }));
		errorType.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				errorTypeItemStateChanged(evt);
			}
		});
		errorType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				errorTypeActionPerformed(evt);
			}
		});

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		// Every row of the series options block uses a 40-pixel label followed by a combo box that
		// stretches.
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel3Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(errorType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(outline, 0, 189, Short.MAX_VALUE))
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(legend, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
						.addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(colors, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addGap(5, 5, 5))
		);
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel3Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(legend, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(colors, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(outline, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(errorType, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2))
		);

		moveSerieUp.setMargin(new Insets(0, 0, 0, 0));
		moveSerieUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				moveSerieUpActionPerformed(evt);
			}
		});

		moveSerieDown.setMargin(new Insets(0, 0, 0, 0));
		moveSerieDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				moveSerieDownActionPerformed(evt);
			}
		});

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		// The Series tab has the options block on top, then the series table, then a row with
		// previous, name, next, down and up controls.
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel5Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(jPanel5Layout.createSequentialGroup()
						.addComponent(previousSerie, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(serieName)
						.addGap(2, 2, 2)
						.addComponent(nextSerie, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(moveSerieDown, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(moveSerieUp, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
				.addGap(5, 5, 5))
		);
		// The series table takes all spare height, from a base of 284 pixels.
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel5Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(2, 2, 2)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
				.addGap(2, 2, 2)
				.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(serieName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(previousSerie, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(nextSerie, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(moveSerieUp, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(moveSerieDown, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5))
		);

		jTabbedPane1.addTab("Series", jPanel5);

		jPanel9.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLog.setFont(new Font("Tahoma", 0, 10));
		jLog.setForeground(new Color(102, 102, 102));

		GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
		jPanel9.setLayout(jPanel9Layout);
		jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel9Layout.createSequentialGroup()
				.addGap(4, 4, 4)
				.addComponent(jLog, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(4, 4, 4))
		);
		jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel9Layout.createSequentialGroup()
				.addComponent(jLog, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, Short.MAX_VALUE))
		);

		// Opens a file dialog and applies the chosen XML template through setProperties.
		bLoadTemplate.setMargin(new Insets(0, 0, 0, 0));
		bLoadTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bLoadTemplateActionPerformed(evt);
			}
		});

		// Opens a save dialog and stores getProperties as XML.
		bSaveTemplate.setMargin(new Insets(0, 0, 0, 0));
		bSaveTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bSaveTemplateActionPerformed(evt);
			}
		});

		// The drag button's action handler does nothing. Its drag data comes from the container
		// set in the constructor.
		bDragTemplate.setMargin(new Insets(0, 0, 0, 0));
		bDragTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				bDragTemplateActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The tabs fill the window. Beneath them, the status panel stretches beside three 20-pixel
		// buttons: drag, load and save.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(2, 2, 2)
						.addComponent(bDragTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(bLoadTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(bSaveTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addComponent(jTabbedPane1))
				.addGap(2, 2, 2))
		);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(2, 2, 2)
				.addComponent(jTabbedPane1)
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bDragTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bLoadTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(bSaveTemplate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2))
		);

		// Sizes the frame to the preferred sizes of the layout, before the constructor adds the
		// chart-dependent tabs.
		pack();
	}
	private void EditBlank1ActionPerformed(ActionEvent evt) {
	}
	/**
	 * Steps the series editor back by one. seriesOptions must already be set by setChart.
	 */
	private void previousSerieActionPerformed(ActionEvent evt) {
		seriesOptions.incIndex(-1);
	}
	/**
	 * Steps the series editor forward by one. This has the same precondition as
	 * previousSerieActionPerformed.
	 */
	private void nextSerieActionPerformed(ActionEvent evt) {
		seriesOptions.incIndex(1);
	}
	private void colorsActionPerformed(ActionEvent evt) {
	}
	/**
	 * Sends the box's new state to the chart, which applies it to its own window.
	 */
	private void cbResizableActionPerformed(ActionEvent evt) {
		if (resultChart!=null) {
			resultChart.setWindowResizable(cbResizable.isSelected());
		}
	}
	/**
	 * Applies the size only when Enter is released. Other keys only edit the text.
	 */
	private void tWidthKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateLayout();
	}
	private void tHeightKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateLayout();
	}
	/**
	 * Either grid field commits both counts on Enter, since updateGrid parses both fields
	 * together.
	 */
	private void gridHorizontalKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateGrid();
	}
	private void gridVerticalKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateGrid();
	}
	/**
	 * setSelectedFont must come first, because the chooser is shared with the other two font
	 * buttons. Only a return of 0 replaces the font and updates the chart; any other return leaves
	 * both unchanged.
	 */
	private void bTitleFontActionPerformed(ActionEvent evt) {
		fontChooser.setSelectedFont(fontTitle);
		if (fontChooser.showDialog(bTitleFont)==0) {
			fontTitle = fontChooser.getSelectedFont();
			updateGraphColor();
		}
	}
	/**
	 * Same flow as the title font, using the panel font and its button as the dialog's parent.
	 */
	private void bPanelFontActionPerformed(ActionEvent evt) {
		fontChooser.setSelectedFont(fontPanel);
		if (fontChooser.showDialog(bPanelFont)==0) {
			fontPanel = fontChooser.getSelectedFont();
			updateGraphColor();
		}
	}
	/**
	 * Same flow as the title font, using the count font and its button as the dialog's parent.
	 */
	private void bCountFontActionPerformed(ActionEvent evt) {
		fontChooser.setSelectedFont(fontCount);
		if (fontChooser.showDialog(bCountFont)==0) {
			fontCount = fontChooser.getSelectedFont();
			updateGraphColor();
		}
	}
	/**
	 * The title, panel and count fields each apply on Enter and again on focus loss, and each
	 * sends the full snapshot.
	 */
	private void tTitleKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateGraphColor();
	}
	private void tPanelKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateGraphColor();
	}
	private void tCountKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateGraphColor();
	}
	private void tTitleFocusLost(FocusEvent evt) {
		updateGraphColor();
	}
	private void tPanelFocusLost(FocusEvent evt) {
		updateGraphColor();
	}
	private void tCountFocusLost(FocusEvent evt) {
		updateGraphColor();
	}
	private void orientationActionPerformed(ActionEvent evt) {
	}
	/**
	 * A change of selection fires DESELECTED for the old item and SELECTED for the new one.
	 * Reacting only to SELECTED sends the new index to the chart once.
	 */
	private void orientationItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange()==ItemEvent.SELECTED && resultChart!=null) {
			resultChart.setOrientation(orientation.getSelectedIndex());
		}
	}
	/**
	 * The description is applied only here, on focus loss. With no chart the text is not stored
	 * anywhere.
	 */
	private void tDescriptionFocusLost(FocusEvent evt) {
		if (resultChart!=null) {
			resultChart.setDescription(tDescription.getText());
		}
	}
	private void legendActionPerformed(ActionEvent evt) {
	}
	/**
	 * Only SELECTED events pass on the index, so the chart receives each legend change once.
	 */
	private void legendItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange()==ItemEvent.SELECTED && resultChart!=null) {
			resultChart.setLegendPosition(legend.getSelectedIndex());
		}
	}

	/**
	 * Applies the scheme, then refreshes the series editor so its display shows the new colours.
	 * Both steps are skipped while colorSilent is set. seriesOptions must already be set by
	 * setChart.
	 */
	private void colorsItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange()==ItemEvent.SELECTED && !colorSilent) {
			updateColor();
			seriesOptions.refreshSeries();
		}
	}
	private void tWidthActionPerformed(ActionEvent evt) {
	}
	/**
	 * Unlike the other numeric fields, this applies on every key release, not only Enter. Typing
	 * "12" therefore sends 1 and then 12 to setAxisOffset.
	 */
	private void axisOffsetKeyReleased(KeyEvent evt) {
		if (resultChart!=null) {
			resultChart.setAxisOffset(Property.toInt(axisOffset.getText()));
		}
	}
	/**
	 * The resolution applies on Enter and again on focus loss, through the same updateResolution
	 * path.
	 */
	private void imageResolutionKeyReleased(KeyEvent evt) {
		if (evt.getKeyCode()==KeyEvent.VK_ENTER) updateResolution();
	}
	private void imageResolutionFocusLost(FocusEvent evt) {
		updateResolution();
	}
	/**
	 * Applies the same value as the key handler, so leaving the field after typing sends the
	 * offset one more time.
	 */
	private void axisOffsetFocusLost(FocusEvent evt) {
		if (resultChart!=null) {
			resultChart.setAxisOffset(Property.toInt(axisOffset.getText()));
		}
	}
	private void outlineItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange()==ItemEvent.SELECTED) {
		}
	}
	private void outlineActionPerformed(ActionEvent evt) {
	}
	private void tPanelActionPerformed(ActionEvent evt) {
	}
	/**
	 * On each new selection, updates the series editor's selection, then its series, then
	 * refreshes it, in that order. seriesOptions must already be set.
	 */
	private void errorTypeItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange()==ItemEvent.SELECTED) {
			seriesOptions.updateSelection();
			seriesOptions.updateSeries();
			seriesOptions.refreshSeries();
		}
	}
	private void errorTypeActionPerformed(ActionEvent evt) {
	}
	/**
	 * Sends the mode index to the chart, with false while the constructor is still running and
	 * true afterwards.
	 */
	private void cbAxisModeItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange()==ItemEvent.SELECTED && resultChart!=null) {
			resultChart.setAxisMode(cbAxisMode.getSelectedIndex(), !loading);
		}
	}
	private void cbAxisModeActionPerformed(ActionEvent evt) {
	}
	/**
	 * Swaps the two text values before applying them. For example, 3 across and 2 down become 2
	 * across and 3 down. Both must be integers for updateGrid to succeed.
	 */
	private void bInvertGridActionPerformed(ActionEvent evt) {
		String x = gridHorizontal.getText();
		gridHorizontal.setText(gridVertical.getText());
		gridVertical.setText(x);
		updateGrid();
	}
	private void plotInsetsFocusLost(FocusEvent evt) {
		
	}
	private void plotInsetsKeyReleased(KeyEvent evt) {
		
	}
	/**
	 * This handler does not filter on SELECTED, so a change fires it for both the DESELECTED and
	 * the SELECTED event, and each time it sends the box's current index to the chart.
	 */
	private void cbDecimalMode1ItemStateChanged(ItemEvent evt) {
		if (resultChart!=null) {
			resultChart.setDecimalMode(cbDecimalMode1.getSelectedIndex());
		}
	}
	private void cbDecimalMode1ActionPerformed(ActionEvent evt) {
	}
	/**
	 * Nothing is saved without a chart or when the dialog is cancelled, since getFile is then
	 * null. When the joined path contains no dot, ".xml" is appended: directory "out/" with file
	 * "chart" becomes "out/chart.xml".
	 */
	private void bSaveTemplateActionPerformed(ActionEvent evt) {
		if (resultChart!=null) {
			FileDialog chooser = new FileDialog(IJ.getInstance(), "Save Chart Options", FileDialog.SAVE);
			chooser.setFile("*.xml");
			chooser.setVisible(true);
			if (chooser.getFile()!=null) {
				String path = chooser.getDirectory()+chooser.getFile();
				Property options = getProperties();
				if (!path.contains(".")) {
					path = path+".xml";
				}
				options.store(path);
			}
		}
	}
	/**
	 * A cancelled dialog returns a null file and nothing is loaded. Otherwise the file is applied
	 * as with a drop: chart update, window rebuild and status message.
	 */
	private void bLoadTemplateActionPerformed(ActionEvent evt) {
		if (resultChart!=null) {
			FileDialog chooser = new FileDialog(IJ.getInstance(), "Open Chart Options", FileDialog.LOAD);
			chooser.setFile("*.xml");
			chooser.setVisible(true);
			if (chooser.getFile()!=null) {
				setProperties(Property.load(chooser.getDirectory()+chooser.getFile()));
			}
		}
	}
	private void bDragTemplateActionPerformed(ActionEvent evt) {
		
	}

	/**
	 * moveActiveSeries returns the new row indices of the moved series. Selecting them again makes
	 * the selection follow the rows, so repeated clicks keep moving the same series. The step is
	 * -1 for up.
	 */
	private void moveSerieUpActionPerformed(ActionEvent evt) {
		setSelectedRows(seriesOptions.moveActiveSeries(jSeriesTable.getSelectedRows(), -1));
	}

	/**
	 * Same as moving up, with a step of +1. Each index added back to the selection also re-runs
	 * refreshControls through the selection listener.
	 */
	private void moveSerieDownActionPerformed(ActionEvent evt) {
		setSelectedRows(seriesOptions.moveActiveSeries(jSeriesTable.getSelectedRows(), 1));
	}

	/**
	 * Widget fields, all assigned in initComponents. Several declared as JButton actually hold
	 * ColorSelector or JDragButton instances, which the constructor relies on when it casts them.
	 */
	private JTextField axisOffset;
	private JButton bBackgroundColor;
	private JButton bCountColor;
	private JButton bCountFont;
	private JButton bDragTemplate;
	private JButton bGridHColor;
	private JButton bGridVColor;
	private JButton bInvertGrid;
	private JButton bLoadTemplate;
	private JButton bPanelColor;
	private JButton bPanelFont;
	private JButton bPlotBackgroundColor;
	private JButton bSaveTemplate;
	private JButton bTitleColor;
	private JButton bTitleFont;
	private JComboBox<String> cbAxisMode;
	private JComboBox<String> cbDecimalMode1;
	private JCheckBox cbResizable;
	private JComboBox<String> colors;
	private JComboBox<String> errorType;
	private JTextField gridHorizontal;
	private JTextField gridVertical;
	private JTextField imageResolution;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel22;
	private JLabel jLabel23;
	private JLabel jLabel24;
	private JLabel jLabel25;
	private JLabel jLabel26;
	private JLabel jLabel27;
	private JLabel jLabel28;
	private JLabel jLabel29;
	private JLabel jLabel3;
	private JLabel jLabel30;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLog;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel14;
	private JPanel jPanel17;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel9;
	private JPanel jPanelAxis;
	private JPanel jPanelOptions;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTable jSeriesTable;
	private JTabbedPane jTabbedPane1;
	private JComboBox<String> legend;
	private JButton moveSerieDown;
	private JButton moveSerieUp;
	private JButton nextSerie;
	private JComboBox<String> orientation;
	private JComboBox<String> outline;
	private JTextField plotInsets;
	private JButton previousSerie;
	private JTextField serieName;
	private JTextField tCount;
	private JTextArea tDescription;
	private JTextField tHeight;
	private JTextField tPanel;
	private JTextField tTitle;
	private JTextField tWidth;


	/**
	 * Sets the look and feel by class name. If that class cannot be loaded or applied, the
	 * exception is printed and the current look and feel stays.
	 */
	public static void main() {
		try {
			javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
			}
		});
	}

	


}
