/*
 * Swing panel that edits one chart axis, copying its state into the controls and writing user
 * edits back into it. setAxis clears the typed axis references, hides the type-specific
 * sub-panels, then tests the axis against the category, grid, tree, value, number, scale,
 * paint-scale and shape-scale types, keeping a typed reference and reshowing the panels for each
 * match. During that copy, the loading flag and two slider flags stop the listeners that check
 * them from writing back. Afterwards, AxisChangeEvents refresh the text fields, colour picks
 * funnel through updateAxisColor, and background and category-order edits reach the owning
 * ResultDisplay and its ResultChart.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorScale;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.Index;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.ProfilePaintScale;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.RangeSlider;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultDisplay;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.ScaleAxis;
import com.quatetec.resultJ.ShapeScaleAxis;
import com.quatetec.resultJ.ThicknessSelectorListener;
import com.quatetec.resultJ.TreeAxis;
import com.quatetec.resultJ.TreeDisplayOptionPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJSlider;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;

/**
 * One object serves as the listener for five event sources: ColorSelectorListener for the colour
 * buttons, AxisChangeListener for the axis being edited, ChangeListener registered only on the
 * range slider, ThicknessSelectorListener for tree line width, and ComponentListener for resizes
 * of the tree option pane.
 */
public class AxisPanel extends JPanel implements ColorSelectorListener, AxisChangeListener, ChangeListener,
		ThicknessSelectorListener, ComponentListener {

	/**
	 * Fonts read from the axis in setAxis and replaced through the font chooser. updateLabelFont
	 * reapplies labelFont, or a size-0 copy of it, whenever a colour changes, so it must be
	 * non-null before any colour event reaches selectColor.
	 */
	private Font labelFont, tickFont;
	/**
	 * Typed views of four buttons created in initComponents. Each one registers this panel, so a
	 * pick on any of them ends in selectColor and then updateAxisColor, which rereads the
	 * selectors together.
	 */
	private final ColorSelector axisLabelColor1, axisTickColor1, backgroundColor, userLutColor;
	/**
	 * One chooser dialog is shared by the label-font and tick-font buttons. Each handler loads its
	 * own current font into the chooser before showing it.
	 */
	private final JFontChooser fontChooser;
	/**
	 * The axis being edited, whatever its type, and the axis this panel is registered on as
	 * AxisChangeListener. setAxis assigns it last, after moving the listener from the old axis to
	 * the new one.
	 */
	private Axis aAxis;
	/**
	 * vAxis through gAxis are typed views of the same object as aAxis. setAxis nulls them before
	 * testing, and each is set again only when the current axis is of that type, so handlers use a
	 * null check as their type test.
	 */
	private ValueAxis vAxis;
	private CategoryAxis cAxis;
	private NumberAxis nAxis;
	/**
	 * Set for a ScaleAxis and its two subtypes. It drives the range slider, the size slider and
	 * the legend location combo.
	 */
	private ScaleAxis sAxis;
	/**
	 * setAxis chooses between pAxis and qAxis with an if/else on the scale axis subtype, so at
	 * most one of them is set by a single load.
	 */
	private PaintScaleAxis pAxis;
	private ShapeScaleAxis qAxis;
	private GridAxis gAxis;
	/**
	 * Assigned when the axis is a TreeAxis. selectThickness and the tree option panel work through
	 * its renderer.
	 */
	private TreeAxis tAxis;
	/**
	 * The colour scale of a PaintScaleAxis whose scale is a ColorScale, and null otherwise. The
	 * LUT, bin, mode, background and user-colour paths each test it for null before use.
	 */
	private ColorScale cScale;
	/**
	 * valueAxis and numberAxis record the axis type, and refreshControls enables the range and
	 * unit controls from them. The two slider flags are lowered while code moves a slider itself,
	 * so the slider's own ChangeEvent is not taken as a user edit and written back.
	 */
	private boolean valueAxis, numberAxis, sliderSizeActive, sliderTickSizeActive;
	/**
	 * The same object as the field rSlider, viewed as a RangeSlider so its double-valued bounds
	 * and thumbs can be reached.
	 */
	private final RangeSlider rangeSlider;
	/**
	 * The owning display, which may be null. The colour and background paths test it, but
	 * updateCategories and moveSelectedCategories call parent.getObject() directly, so editing a
	 * category axis needs a parent.
	 */
	private final ResultDisplay parent;
	/**
	 * loading is true only while setAxis runs. The combo-box handlers that check it ignore the
	 * events fired by setAxis's own setSelectedIndex and setSelectedItem calls. When
	 * scaleSimplified is set, refreshControls hides the background and location controls.
	 */
	private boolean loading, scaleSimplified;
	/**
	 * The tree option panel currently inside jPanelTree. It is kept so the next tree axis can
	 * remove it before adding its own, and so componentResized can size it.
	 */
	private JPanel optionTreeAxis;
	/**
	 * Category keys fetched from the ResultChart by updateCategories. moveSelectedCategories
	 * reorders through this same array and hands it back to the chart.
	 */
	private Object[] categories;

	/*
	 * ***************************************************************** CONSTRUCTOR *****************************************************************.
	 */
	public AxisPanel(ResultDisplay parent, Axis axis) {
		// This must run first, because it creates each component used below, including the buttons
		// and the slider that the final fields are cast from.
		initComponents();
		this.parent = parent;

		fontChooser = new JFontChooser();

		// The cast holds because initComponents constructs this JButton field as a ColorSelector.
		// The same holds for the other three colour buttons and for rSlider.
		axisLabelColor1 = (ColorSelector) bAxisLabelColor1;
		axisLabelColor1.addColorSelectorListener(this);

		axisTickColor1 = (ColorSelector) bTickLabelColor1;
		axisTickColor1.addColorSelectorListener(this);

		bAxisLabelFont1.setIcon(RJ.getIcon("font"));
		bTickLabelFont1.setIcon(RJ.getIcon("font"));

		// These models replace the string lists set in initComponents, so the indexes that setAxis
		// selects refer to the ResultChart, ProfilePaintScale and ScaleAxis name arrays.
		jTickLabelOrientation.setModel(new DefaultComboBoxModel<>(ResultChart.TICK_LABEL_ORIENTATION_NAME));
		cbBackground.setModel(new DefaultComboBoxModel<>(ProfilePaintScale.LUT_BACKGROUND_MODE));
		cbLocation.setModel(new DefaultComboBoxModel<>(ScaleAxis.AXIS_LOCATION_NAME));
		jLut.setModel(new DefaultComboBoxModel<>(ResultChart.LUT_NAME));
		rangeSlider = (RangeSlider) rSlider;
		// Fixing the shape-size slider to 0..100 lets setDrawableTickRatio and
		// getDrawableTickRatioValue convert by multiplying or dividing by the maximum. For
		// example, a ratio of 0.25 maps to a slider value of 25, and 25 maps back to 0.25.
		rSliderTickSize.setMinimum(0);
		rSliderTickSize.setMaximum(100);

		lAxis.setIcon(RJ.getIcon("tickaxis"));
		lTickLabel.setIcon(RJ.getIcon("label"));
		lTickMark.setIcon(RJ.getIcon("tickmark"));
		lUnitAuto.setIcon(RJ.getIcon("automatic"));
		lRangeAuto.setIcon(RJ.getIcon("automatic"));
		lRangeAuto1.setIcon(RJ.getIcon("automatic"));

		// The background colour button stays disabled until refreshControls sees index 0 selected
		// in cbBackground.
		backgroundColor = (ColorSelector) bPlotBackgroundColor;
		backgroundColor.addColorSelectorListener(this);
		backgroundColor.setEnabled(false);

		// refreshControls enables the user LUT colour button only while the LUT combo shows the
		// item "user".
		userLutColor = (ColorSelector) bLutUserColor1;
		userLutColor.addColorSelectorListener(this);
		userLutColor.setEnabled(false);

		// Both flags start true, so user moves of the size and shape-size sliders are applied.
		// setSizeValue, setAnnotationValue and setDrawableTickRatio lower them only around their
		// own slider updates.
		sliderSizeActive = true;
		sliderTickSizeActive = true;

		moveSerieDown.setIcon(RJ.getIcon("sortDown"));
		moveSerieUp.setIcon(RJ.getIcon("sortUp"));
		jCategoriesTable.setFont(new java.awt.Font("Tahoma", 0, 10));
		// Cell renderer for the Index column class. For column 0 it keeps the default look but
		// sets a plain 5-point SansSerif font, and other columns are drawn as the default renderer
		// draws them.
		jCategoriesTable.setDefaultRenderer(Index.class, new javax.swing.table.DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (column == 0) {
					component.setFont(new Font("SansSerif", Font.PLAIN, 5));
				}
				return component;
			}
		});
		// setAxis is called last, so the models, icons and listeners are configured before the
		// first axis is loaded. Because setAxis is final, a subclass cannot change what runs here.
		setAxis(axis);
	}

	/*
	 * ***************************************************************** PUBLIC METHODS *****************************************************************.
	 */
	public final void setAxis(Axis axis) {
		// The flag is raised before any control changes, so the guarded combo-box handlers skip
		// the events fired while values are copied in. It is lowered as the last step.
		loading = true;
		// These typed references and the two type flags are cleared. The instanceof chain below
		// sets again only those that match the new axis.
		cAxis = null;
		vAxis = null;
		nAxis = null;
		sAxis = null;
		pAxis = null;
		qAxis = null;
		gAxis = null;
		cScale = null;
		valueAxis = false;
		numberAxis = false;
		// The type-specific panels start hidden, and each branch below reshows just the panels its
		// axis supports. Without this, a panel from the previous axis would stay visible.
		jPanelScale.setVisible(false);
		jPanelTree.setVisible(false);
		jDrawableGridAxisPanel.setVisible(false);
		jAnnotationGridAxisPanel.setVisible(false);
		jPanelInterval.setVisible(false);
		jPanelTickUnit.setVisible(false);
		jPanelTickRange.setVisible(false);
		// Only category axes can edit the orientation. For other axis types the combo stays
		// disabled at index 2.
		jTickLabelOrientation.setEnabled(false);
		jTickLabelOrientation.setSelectedIndex(2);
		jPanelCategory.setVisible(false);

		// With a null axis, only the reset above runs, aAxis becomes null, and refreshControls
		// still runs.
		if (axis != null) {
			// The change listener moves from the old axis to the new one. When the same axis is
			// loaded again, the remove and the add cancel out and leave one registration.
			if (aAxis != null) {
				aAxis.removeChangeListener(this);
			}
			axis.addChangeListener(this);

			tAxisLabel1.setText(axis.getLabel());

			labelFont = axis.getLabelFont();
			tickFont = axis.getTickLabelFont();

			// JCheckBox.setSelected fires no ActionEvent, so these checkbox updates do not reach
			// the checkbox handlers and need no loading guard.
			cbVisible.setSelected(axis.isVisible());

			// A positive fixed dimension is shown as a number, and anything else as "auto". For
			// example, 120.0 shows "120.0" and 0 shows "auto".
			double dim = axis.getFixedDimension();
			tAxisDimension.setText(dim > 0 ? Double.toString(dim) : "auto");

			cbAxis.setSelected(axis.isAxisLineVisible());
			cbAxisTickLabel1.setSelected(axis.isTickLabelsVisible());
			cbAxisTickMark1.setSelected(axis.isTickMarksVisible());
			// Only paints that are plain Colors are copied into the selectors. A gradient or
			// another Paint leaves the selector showing its previous colour.
			Paint ap = axis.getLabelPaint();
			Paint ap2 = axis.getTickLabelPaint();
			// The unit and count panels start hidden. The value-axis branch reshows the unit
			// panel, and the shape-scale branch swaps it for the count panel.
			jPanelTickUnit.setVisible(false);
			jPanelTickCount.setVisible(false);
			if (ap instanceof Color) {
				axisLabelColor1.setColor((Color) ap);
			}
			if (ap2 instanceof Color) {
				axisTickColor1.setColor((Color) ap2);
			}
			// Category axes enable the orientation combo and may show the category table. GridAxis
			// and TreeAxis are handled as further narrowings inside this branch.
			if (axis instanceof CategoryAxis) {
				cAxis = (CategoryAxis) axis;
				jTickLabelOrientation.setEnabled(true);
				// Maps the axis's current CategoryLabelPositions to a combo index. Because loading
				// is set, the ActionEvent this fires does not write the value back to the axis.
				jTickLabelOrientation.setSelectedIndex(ResultChart.getTickLabelOrientationIndex(cAxis.getCategoryLabelPositions()));
				// cAxis must already be set at this point, since updateCategories does nothing
				// when it is null.
				updateCategories();
				if (axis instanceof GridAxis) {
					gAxis = (GridAxis) axis;
					// The shape-size row is shown only when the grid axis reports drawable items
					// as active. The ratio is loaded with applyToAxis false, so the slider moves
					// without writing to the axis.
					jDrawableGridAxisPanel.setVisible(gAxis.isDrawableActive());
					setDrawableTickRatio(gAxis.getDrawableTickRatio(), false);
					jPanelInterval.setVisible(true);
					tAxisTickInterval.setText(Property.toString(gAxis.getTickInterval()));
					// A fresh TreeDisplayOptionPanel is built around this axis's renderer and
					// replaces the previous one in jPanelTree. The component listener is removed
					// before it is added, so repeated loads leave a single registration for
					// componentResized.
					if (axis instanceof TreeAxis) {
						tAxis = (TreeAxis) axis;
						jPanelTree.setVisible(true);
						if (optionTreeAxis != null) {
							jPanelTree.remove(optionTreeAxis);
						}
						optionTreeAxis = new TreeDisplayOptionPanel(tAxis.getRenderer());
						jPanelTree.add(optionTreeAxis);
						jPanelTree.removeComponentListener(this);
						jPanelTree.addComponentListener(this);
					}
				}
			} else if (axis instanceof ValueAxis) {
				// Value axes show the unit and range rows and mirror the two auto checkboxes.
				// refreshControls later enables the text fields from valueAxis, numberAxis and
				// these checkboxes.
				valueAxis = true;
				vAxis = (ValueAxis) axis;
				jPanelTickUnit.setVisible(true);
				jPanelTickRange.setVisible(true);
				// setSelected fires no action here, so the axis's auto flags are only displayed,
				// not reapplied.
				cbRangeAuto1.setSelected(vAxis.isAutoRange());
				cbUnitAuto1.setSelected(vAxis.isAutoTickUnitSelection());
				// Of the types tested here, only NumberAxis exposes a tick unit, so numberAxis
				// gates the unit field and its auto checkbox.
				if (axis instanceof NumberAxis) {
					numberAxis = true;
					nAxis = (NumberAxis) axis;
				}
				// Scale axes also get the scale panel. The range slider spans the axis bounds with
				// its thumbs at the lower and upper values, and the size slider shows the scale
				// width.
				if (axis instanceof ScaleAxis) {
					jPanelScale.setVisible(true);
					sAxis = (ScaleAxis) axis;
					rangeSlider.setIncrement(sAxis.getIncrement());
					double min = sAxis.getLowerBound();
					double max = sAxis.getUpperBound();

					double lower = sAxis.getLowerValue();
					double upper = sAxis.getUpperValue();
					sAxis.getDataRange();
					// The listener is detached while the slider is reconfigured. Any ChangeEvent
					// from these programmatic moves therefore does not reach stateChanged and
					// setRange, which would push a range to the axis and clear the auto-range
					// checkbox.
					rangeSlider.removeChangeListener(this);
					rangeSlider.setDoubleMinimum(min);
					rangeSlider.setDoubleMaximum(max);
					rangeSlider.setLowerDoubleValue(lower);
					rangeSlider.setUpperDoubleValue(upper);
					rangeSlider.addChangeListener(this);

					// With applyToAxis false, only the slider and the text field change; the axis
					// keeps its width.
					setSizeValue(sAxis.getScaleWidth(), false);
					Scale scale = sAxis.getScale();
					// For a PaintScaleAxis with a ColorScale, the LUT name, bin count, background
					// mode, LUT mode, background flag and user colour are copied in, and the LUT
					// panel is shown. The item events these combo selections fire are stopped by
					// loading.
					if (sAxis instanceof PaintScaleAxis) {
						pAxis = (PaintScaleAxis) sAxis;
						if (scale instanceof ColorScale) {
							cScale = (ColorScale) scale;
							jLut.setSelectedItem(cScale.getLut());
							// The bin count is shown as an integer string, which the tBin handlers
							// parse back with Integer.parseInt.
							tBin.setText(Integer.toString(cScale.getBin()));
							cbBackground.setSelectedIndex(cScale.getBackgroundMode());
							cbLutMode.setSelectedIndex(cScale.getLutMode());
							cbLutBackground.setSelected(cScale.isBackgroundIncluded());
							userLutColor.setColor(cScale.getUserColor());
							jPanelLut.setVisible(true);
						}
					} else if (sAxis instanceof ShapeScaleAxis) {
						// Shape scale axes swap the unit row for the tick-count row and hide the
						// LUT panel.
						qAxis = (ShapeScaleAxis) sAxis;
						jPanelTickUnit.setVisible(false);
						jPanelTickCount.setVisible(true);
						jPanelLut.setVisible(false);
					}
					// The legend location is shown for both scale subtypes, but
					// cbLocationItemStateChanged writes it back only to a PaintScaleAxis.
					cbLocation.setSelectedIndex(sAxis.getLegendLocation());
					// When a parent exists, the plot background selector starts from the parent's
					// colour.
					if (parent != null) {
						backgroundColor.setColor(parent.getBackgroundColor());
					}
				}
			}
			// Fills the range, unit and count text fields from the axis. It does nothing for
			// category axes, where vAxis is null.
			updateValuesFromAxis();
		}
		// aAxis is assigned only after the listener swap above, which needed the previous axis
		// still in aAxis.
		aAxis = axis;
		// Passing true also tells the parent whether the plot-background colour is active, based
		// on cbBackground.
		refreshControls(true);
		loading = false;
	}

	/**
	 * Rebuilds the category table from the chart's current order for cAxis. It needs a non-null
	 * parent whose object is a ResultChart. With one category or none, the table is not rebuilt
	 * and the panel keeps its visibility, which setAxis has just set to hidden.
	 */
	public void updateCategories() {
		if (cAxis != null) {
			Object object = parent.getObject();
			if (object instanceof ResultChart) {
				categories = ((ResultChart) object).getCategories(cAxis);
				if (categories.length > 1) {
					// Each row has two columns: a one-based Index and the category itself. For
					// categories A, B and C the rows are (1, A), (2, B) and (3, C).
					Object[][] objects = new Object[categories.length][2];
					Object[] headers = new Object[]{"", "Label"};
					for (int i = 0; i < categories.length; i++) {
						objects[i][0] = new Index(i + 1);
						objects[i][1] = categories[i];
					}
					CategoriesTableModel categoriesTableModel = new CategoriesTableModel(objects, headers);
					// The new model replaces the old one, so any row selection is dropped.
					// moveSelectedCategories restores the selection afterwards.
					jCategoriesTable.setModel(categoriesTableModel);
					jCategoriesTable.setRowHeight(20);
					// The index column is the one with the empty header "", and it is capped at 20
					// pixels wide.
					jCategoriesTable.getColumn("").setMaxWidth(20);
					jPanelCategory.setVisible(true);
				}
			}
		}
	}

	/**
	 * Moves the selected rows one step and applies the new order to the chart. The down button
	 * passes direction 1 and the up button passes -1. The order of steps matters: reorder through
	 * the shared array, hand it to the chart, update the series order, rebuild the table, then
	 * reselect. It needs a category axis with more than one category.
	 */
	private void moveSelectedCategories(int direction) {
		if (cAxis != null && categories != null && categories.length > 1) {
			Object object = parent.getObject();
			if (object instanceof ResultChart) {
				int[] indices = jCategoriesTable.getSelectedRows();
				// The categories array passed here is the same one given to setCategories next, so
				// the reordering reaches the chart through that array.
				int[] newIndex = ResultChart.moveSelectedRowsIndex(categories, indices, direction);
				((ResultChart) object).setCategories(categories);
				((ResultChart) object).updateSeriesOrder();
				updateCategories();
				// The selection is restored last because updateCategories has just installed a new
				// table model.
				setSelectedRows(newIndex);
			}
		}
	}

	/**
	 * Each listed row is selected as its own one-row interval, so scattered rows stay selected. An
	 * empty array leaves nothing selected. Each index must be a valid row of the current table.
	 */
	public void setSelectedRows(int[] indices) {
		ListSelectionModel selectionModel = jCategoriesTable.getSelectionModel();
		selectionModel.clearSelection();
		for (int i = 0; i < indices.length; i++) {
			selectionModel.addSelectionInterval(indices[i], indices[i]);
		}
	}

	/**
	 * Parses the text with Property.toInt and applies it as the tick interval. The call does
	 * nothing unless the axis is a GridAxis.
	 */
	private void setTickInterval(String ti) {
		if (gAxis != null) {
			gAxis.setTickInterval(Property.toInt(ti));
		}
	}

	/**
	 * Applies the typed fixed dimension, using 0 when the parsed value is NaN, which setAxis later
	 * displays as "auto". The label text is applied in the same step.
	 */
	private void setFixedDimension(String dim) {
		double d = Property.toDouble(dim);
		if (aAxis != null) {
			aAxis.setFixedDimension(Double.isNaN(d) ? 0 : d);
			aAxis.setLabel(tAxisLabel1.getText());
		}
	}

	/**
	 * The tree pane's layout defines only a gap, so the option panel added in setAxis takes its
	 * size from here. Each resize of the pane copies the pane's size onto the option panel.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		if (optionTreeAxis != null) {
			optionTreeAxis.setSize(jPanelTree.getSize());
		}
	}

	/**
	 * Moves, shows and hides of the tree pane need no action; only resizes matter.
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only the range slider registers this listener, so the cast holds. Any thumb move sets
		// the axis to the two thumb values through setRange, which also clears auto-range.
		RangeSlider source = (RangeSlider) e.getSource();
		setRange(source.getLowerDoubleValue(), source.getUpperDoubleValue());
	}

	/**
	 * Copies axis values into the text fields: the tick count and its auto flag for shape scale
	 * axes, the bounds for any value axis, and the tick unit size for number axes. setText fires
	 * no action or key events, so this does not loop back into the handlers.
	 */
	public void updateValuesFromAxis() {
		if (vAxis != null) {
			if (qAxis != null) {
				tUnitValue2.setText(Property.toString(qAxis.getTicksCount()));
				cbUnitAuto2.setSelected(qAxis.isTicksCountAuto());
			}
			tRangeValue1.setText(Property.toString(vAxis.getLowerBound()));
			tRangeValue2.setText(Property.toString(vAxis.getUpperBound()));
			if (nAxis != null) {
				tUnitValue1.setText(Property.toString(nAxis.getTickUnit().getSize()));
			}
		}
	}

	/**
	 * Updates the selector and the scale's default background colour. Unlike updateAxisColor, it
	 * does not push the colour to the parent.
	 */
	public void setBackgroundColor(Color color) {
		backgroundColor.setColor(color);
		if (cScale != null) {
			cScale.setDefaultBackgroundColor(color);
		}
	}

	/*
	 * ***************************************************************** EVENTS METHODS
	 *****************************************************************.
	 */
	@Override
	public void selectColor(Color color) {
		// The colour argument is not used. updateAxisColor rereads the selectors, so a pick on any
		// button reapplies the colours together.
		updateAxisColor();
	}

	@Override
	public void selectThickness(double thickness) {
		// Only tree axes have a line width to set, and the double is narrowed to float for the
		// renderer.
		if (tAxis != null) {
			tAxis.getRenderer().setTreeStrokeWidth((float) thickness);
		}
	}

	/**
	 * Stores the flag and refreshes without notifying the parent. The flag only changes which
	 * scale controls are visible.
	 */
	public void setScaleSimplified(boolean scaleSimplified) {
		this.scaleSimplified = scaleSimplified;
		refreshControls();
	}

	/**
	 * Pushes the selector colours out in one pass. The tick-label and label paints go to the axis,
	 * then the label font is applied, which depends on the label selector's active state. The user
	 * LUT colour goes to the colour scale, and the plot background goes to the parent and to the
	 * scale's default background.
	 */
	public void updateAxisColor() {
		if (aAxis != null) {
			aAxis.setTickLabelPaint(axisTickColor1.getColor());
			aAxis.setLabelPaint(axisLabelColor1.getColor());
			updateLabelFont();
		}
		if (cScale != null) {
			cScale.setUserColor(userLutColor.getColor());
		}
		if (parent != null) {
			parent.setBackgroundColor(backgroundColor.getColor());
			if (cScale != null) {
				cScale.setDefaultBackgroundColor(backgroundColor.getColor());
			}
		}
	}

	/**
	 * Enables the background selector, and tells the parent the plot-background colour is active,
	 * only for background mode index 0. Any other mode turns both off.
	 */
	public void updateBackgroundColorControls() {
		if (parent != null) {
			backgroundColor.setEnabled(cbBackground.getSelectedIndex() == 0);
			parent.setPlotBackgroundColorActive(cbBackground.getSelectedIndex() == 0);
		}
	}

	/**
	 * Applies labelFont as is when the label colour selector is active.
	 */
	private void updateLabelFont() {
		if (aAxis != null) {
			if (axisLabelColor1.isActive()) {
				aAxis.setLabelFont(labelFont);
			} else {
				// When the selector is inactive, the font keeps its name and style but gets size
				// 0. For example, Tahoma bold 12 becomes Tahoma bold 0. labelFont must not be null
				// on this path.
				Font f = new Font(labelFont.getName(), labelFont.getStyle(), 0);
				aAxis.setLabelFont(f);
			}
		}
	}

	@Override
	public void axisChanged(AxisChangeEvent event) {
		// JFreeChart notifies registered listeners when axis properties change, including changes
		// made from this panel. After an edit, the fields therefore reread the axis and show its
		// effective values, such as a range recomputed by auto-ranging.
		updateValuesFromAxis();
	}

	/**
	 * Refreshes the controls without notifying the parent.
	 */
	public void refreshControls() {
		refreshControls(false);
	}

	/**
	 * Recomputes enabled and visible states from the axis type flags and the current control
	 * values. It writes nothing to the axis, and only with updateParent true does it tell the
	 * parent whether the plot background is active.
	 */
	public void refreshControls(boolean updateParent) {
		cbUnitAuto1.setEnabled(numberAxis);
		cbRangeAuto1.setEnabled(valueAxis);
		// The unit field needs a number axis, checked tick marks and manual unit selection. For
		// example, with tick marks unchecked it stays disabled even when auto is off.
		tUnitValue1.setEnabled(numberAxis && cbAxisTickMark1.isSelected() && !cbUnitAuto1.isSelected());
		tRangeValue1.setEnabled(valueAxis && !cbRangeAuto1.isSelected());
		tRangeValue2.setEnabled(valueAxis && !cbRangeAuto1.isSelected());
		backgroundColor.setEnabled(cbBackground.getSelectedIndex() == 0);
		userLutColor.setEnabled("user".equals(jLut.getSelectedItem()));
		// The count field follows the same rule, using its own auto checkbox cbUnitAuto2.
		tUnitValue2.setEnabled(numberAxis && cbAxisTickMark1.isSelected() && !cbUnitAuto2.isSelected());
		// Simplified mode hides the background-mode label, combo, colour button and included
		// checkbox, as well as the location label and combo.
		jLabel26.setVisible(!scaleSimplified);
		cbBackground.setVisible(!scaleSimplified);
		bPlotBackgroundColor.setVisible(!scaleSimplified);
		cbLutBackground.setVisible(!scaleSimplified);
		jLabel28.setVisible(!scaleSimplified);
		cbLocation.setVisible(!scaleSimplified);
		if (updateParent && parent != null) {
			parent.setPlotBackgroundColorActive(cbBackground.getSelectedIndex() == 0);
		}
	}

	/**
	 * Shows a scale width in the text field and the slider, and applies it to the scale axis when
	 * asked. Values below 1 become 1, so -5 gives 1. The flag is lowered so setValue's ChangeEvent
	 * does not call back in. A value above the slider's maximum of 500 is clamped by the slider
	 * but still shown and applied in full.
	 */
	public void setSizeValue(int value, boolean applyToAxis) {
		int size = value > 0 ? value : 1;
		sliderSizeActive = false;
		tSize.setText(Integer.toString(size));
		jSliderSize.setValue(size);

		if (applyToAxis && sAxis != null) {
			sAxis.setScaleWidth(size);
		}
		sliderSizeActive = true;
	}

	/**
	 * Follows the same steps on the same controls as setSizeValue: it floors the value at 1,
	 * updates tSize and jSliderSize, and writes the scale width when asked.
	 */
	public void setAnnotationValue(int value, boolean applyToAxis) {
		int size = value > 0 ? value : 1;
		sliderSizeActive = false;
		tSize.setText(Integer.toString(size));
		jSliderSize.setValue(size);
		if (applyToAxis && sAxis != null) {
			sAxis.setScaleWidth(size);
		}
		sliderSizeActive = true;
	}

	/**
	 * Sets both bounds in one call. JFreeChart's setRange also turns auto-range off, and the
	 * checkbox is unchecked to match before the controls refresh.
	 */
	public void setRange(double min, double max) {
		if (vAxis != null) {
			vAxis.setRange(min, max);
			cbRangeAuto1.setSelected(false);
			refreshControls(false);
		}
	}

	/**
	 * Reads the lower bound from its field. If the value is below the slider minimum, the minimum
	 * is lowered first so the thumb can reach it; for example, minimum 0 and typed -5 give minimum
	 * -5. Then the thumb moves and the bound is applied to the axis.
	 */
	public void setLowerBound() {
		if (vAxis != null) {
			double lower = Property.toDouble(tRangeValue1.getText());
			if (lower < rangeSlider.getDoubleMinimum()) {
				rangeSlider.setDoubleMinimum(lower);
			}
			rangeSlider.setLowerDoubleValue(lower);
			vAxis.setLowerBound(lower);
		}
	}

	/**
	 * Mirrors setLowerBound for the upper field. If the value exceeds the slider maximum, the
	 * maximum is raised first; for example, maximum 10 and typed 12 give maximum 12.
	 */
	public void setUpperBound() {
		if (vAxis != null) {
			double upper = Property.toDouble(tRangeValue2.getText());
			if (upper > rangeSlider.getDoubleMaximum()) {
				rangeSlider.setDoubleMaximum(upper);
			}
			rangeSlider.setUpperDoubleValue(upper);
			vAxis.setUpperBound(upper);
		}
	}

	/**
	 * Clamps the ratio to 0..1, shows it on the slider scaled by its maximum of 100 and in the
	 * text field, and applies it to the grid axis when asked. The flag is lowered first, so
	 * setValue's ChangeEvent does not re-enter this method.
	 */
	public void setDrawableTickRatio(double ratio, boolean applyToAxis) {
		sliderTickSizeActive = false;
		if (ratio > 1) {
			ratio = 1d;
		} else if (ratio < 0) {
			ratio = 0;
		}
		// For example, 0.374 gives round(37.4) = 37, 1.5 is clamped to 1 and gives 100, and -0.2
		// becomes 0 and gives 0.
		int v = (int) Math.round(ratio * rSliderTickSize.getMaximum());
		rSliderTickSize.setValue(v);
		tTickSize2.setText(Property.toString(ratio));

		if (applyToAxis && gAxis != null) {
			gAxis.setDrawableTickRatio(ratio);
		}
		sliderTickSizeActive = true;
	}

	/**
	 * Inverts the mapping in setDrawableTickRatio, so slider value 37 gives 0.37. The precision is
	 * one hundredth, so 0.374 reads back as 0.37.
	 */
	public double getDrawableTickRatioValue() {
		return (double) rSliderTickSize.getValue() / (double) (rSliderTickSize.getMaximum());
	}

	public double getAnnotationRatioValue() {
		return (double) rSliderTickSize.getValue() / (double) (rSliderTickSize.getMaximum());
	}

	/**
	 * Table model for the category list in which no cell is editable. Order changes go through the
	 * move buttons instead.
	 */
	public class CategoriesTableModel extends DefaultTableModel {

		public CategoriesTableModel(Object[][] tableData, Object[] columnNames) {
			super(tableData, columnNames);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	// <editor-fold defaultstate="collapsed" desc="NetBeans Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Creates the components. Several JButton and JSlider fields are constructed as
		// ColorSelector and RangeSlider instances, which the constructor then casts.
		jPanel13 = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		cbVisible = new MicrobeJCheckBox();
		jPanelLabel = new javax.swing.JPanel();
		jLabel16 = new javax.swing.JLabel();
		tAxisLabel1 = new MicrobeJTextField();
		bAxisLabelColor1 = new ColorSelector();
		bAxisLabelFont1 = new MicrobeJButton();
		jPanel15 = new javax.swing.JPanel();
		jLabel23 = new javax.swing.JLabel();
		jPanel16 = new javax.swing.JPanel();
		jLabel21 = new javax.swing.JLabel();
		bTickLabelFont1 = new MicrobeJButton();
		cbAxisTickLabel1 = new MicrobeJCheckBox();
		cbAxisTickMark1 = new MicrobeJCheckBox();
		bTickLabelColor1 = new ColorSelector();
		lTickMark = new javax.swing.JLabel();
		cbAxis = new MicrobeJCheckBox();
		lAxis = new javax.swing.JLabel();
		lTickLabel = new javax.swing.JLabel();
		jLabel24 = new javax.swing.JLabel();
		jTickLabelOrientation = new MicrobeJComboBox();
		jPanelTickCount = new javax.swing.JPanel();
		jLabel30 = new javax.swing.JLabel();
		tUnitValue2 = new MicrobeJTextField();
		cbUnitAuto2 = new MicrobeJCheckBox();
		lRangeAuto1 = new javax.swing.JLabel();
		jPanelTickUnit = new javax.swing.JPanel();
		jLabel18 = new javax.swing.JLabel();
		tUnitValue1 = new MicrobeJTextField();
		cbUnitAuto1 = new MicrobeJCheckBox();
		lRangeAuto = new javax.swing.JLabel();
		jPanelTickRange = new javax.swing.JPanel();
		jLabel22 = new javax.swing.JLabel();
		tRangeValue1 = new MicrobeJTextField();
		jLabel19 = new javax.swing.JLabel();
		tRangeValue2 = new MicrobeJTextField();
		cbRangeAuto1 = new MicrobeJCheckBox();
		lUnitAuto = new javax.swing.JLabel();
		jDrawableGridAxisPanel = new javax.swing.JPanel();
		jLabel32 = new javax.swing.JLabel();
		rSliderTickSize = new MicrobeJSlider();
		tTickSize2 = new MicrobeJTextField();
		jAnnotationGridAxisPanel = new javax.swing.JPanel();
		jLabel33 = new javax.swing.JLabel();
		rSliderTickSize1 = new MicrobeJSlider();
		tTickSize3 = new MicrobeJTextField();
		jLabel34 = new javax.swing.JLabel();
		tAxisDimension = new MicrobeJTextField();
		jPanelInterval = new javax.swing.JPanel();
		jLabel35 = new javax.swing.JLabel();
		tAxisTickInterval = new MicrobeJTextField();
		jPanelScale = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		jLabel28 = new javax.swing.JLabel();
		cbLocation = new MicrobeJComboBox();
		jLabel1 = new javax.swing.JLabel();
		jPanelLut = new javax.swing.JPanel();
		jLabel20 = new javax.swing.JLabel();
		jLut = new MicrobeJComboBox();
		tBin = new MicrobeJTextField();
		cbLutMode = new MicrobeJComboBox();
		jLabel27 = new javax.swing.JLabel();
		jLabel26 = new javax.swing.JLabel();
		cbBackground = new MicrobeJComboBox();
		bPlotBackgroundColor = new ColorSelector();
		cbLutBackground = new MicrobeJCheckBox();
		bLutUserColor1 = new ColorSelector();
		jPanel3 = new javax.swing.JPanel();
		rSlider = new RangeSlider();
		tDataRangeValue2 = new javax.swing.JTextField();
		jLabel29 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		jSliderSize = new MicrobeJSlider();
		jLabel25 = new javax.swing.JLabel();
		tSize = new MicrobeJTextField();
		jPanel17 = new javax.swing.JPanel();
		jLabel31 = new javax.swing.JLabel();
		jPanelTree = new javax.swing.JLayeredPane();
		jPanelCategory = new javax.swing.JPanel();
		serieName = new MicrobeJTextField();
		moveSerieDown = new MicrobeJButton();
		moveSerieUp = new MicrobeJButton();
		jScrollPane1 = new MicrobeJScrollPane();
		jCategoriesTable = new javax.swing.JTable();

		jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12));
		jLabel4.setText("Label");

		cbVisible.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbVisible.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbVisibleActionPerformed(evt);
			}
		});

		// Header row: the title label sits on the left, and a stretchable gap pushes the
		// visibility checkbox to the right.
		javax.swing.GroupLayout jPanel13Layout = new javax.swing.GroupLayout(jPanel13);
		jPanel13.setLayout(jPanel13Layout);
		jPanel13Layout.setHorizontalGroup(
				jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel13Layout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(cbVisible, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE))
				);
		jPanel13Layout.setVerticalGroup(
				jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel13Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(cbVisible, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						)
				);

		jPanelLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		jLabel16.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel16.setText("Label:");

		// The "X" text is only an initial value, which setAxis replaces with the axis label.
		tAxisLabel1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tAxisLabel1.setText("X");
		// The label is applied both on focus loss and when the Enter key is released.
		tAxisLabel1.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tAxisLabel1FocusLost(evt);
			}
		});
		tAxisLabel1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tAxisLabel1ActionPerformed(evt);
			}
		});
		tAxisLabel1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tAxisLabel1KeyReleased(evt);
			}
		});

		bAxisLabelColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bAxisLabelColor1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bAxisLabelColor1ActionPerformed(evt);
			}
		});

		bAxisLabelFont1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bAxisLabelFont1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bAxisLabelFont1ActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPanelLabelLayout = new javax.swing.GroupLayout(jPanelLabel);
		jPanelLabel.setLayout(jPanelLabelLayout);
		jPanelLabelLayout.setHorizontalGroup(
				jPanelLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelLabelLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel16, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(tAxisLabel1)
						.addGap(2, 2, 2)
						.addComponent(bAxisLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(bAxisLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanelLabelLayout.setVerticalGroup(
				jPanelLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelLabelLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanelLabelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel16, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tAxisLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bAxisLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bAxisLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5))
				);

		jLabel23.setFont(new java.awt.Font("Tahoma", 1, 12));
		jLabel23.setText("Options");

		javax.swing.GroupLayout jPanel15Layout = new javax.swing.GroupLayout(jPanel15);
		jPanel15.setLayout(jPanel15Layout);
		jPanel15Layout.setHorizontalGroup(
				jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel15Layout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addComponent(jLabel23, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		jPanel15Layout.setVerticalGroup(
				jPanel15Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel15Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(jLabel23, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0))
				);

		jPanel16.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		jLabel21.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel21.setText("Tick:");

		bTickLabelFont1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bTickLabelFont1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bTickLabelFont1ActionPerformed(evt);
			}
		});

		cbAxisTickLabel1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbAxisTickLabel1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbAxisTickLabel1ActionPerformed(evt);
			}
		});

		cbAxisTickMark1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbAxisTickMark1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbAxisTickMark1ActionPerformed(evt);
			}
		});

		bTickLabelColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bTickLabelColor1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bTickLabelColor1ActionPerformed(evt);
			}
		});

		lTickMark.setFont(new java.awt.Font("Tahoma", 0, 10));

		cbAxis.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbAxis.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbAxisActionPerformed(evt);
			}
		});

		lAxis.setFont(new java.awt.Font("Tahoma", 0, 10));

		lTickLabel.setFont(new java.awt.Font("Tahoma", 0, 10));

		jLabel24.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel24.setText("Orient.:");

		jTickLabelOrientation.setFont(new java.awt.Font("Tahoma", 0, 10));
		// The constructor replaces this list with ResultChart's orientation names.
		jTickLabelOrientation.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"+90°", "+45°", "Standard", "-45°", "-90°"}));
		jTickLabelOrientation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTickLabelOrientationActionPerformed(evt);
			}
		});

		jLabel30.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel30.setText("Count:");

		tUnitValue2.setFont(new java.awt.Font("Tahoma", 0, 10));
		tUnitValue2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tUnitValue2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tUnitValue2ActionPerformed(evt);
			}
		});
		tUnitValue2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tUnitValue2KeyReleased(evt);
			}
		});

		cbUnitAuto2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbUnitAuto2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbUnitAuto2ActionPerformed(evt);
			}
		});

		lRangeAuto1.setFont(new java.awt.Font("Tahoma", 0, 10));

		javax.swing.GroupLayout jPanelTickCountLayout = new javax.swing.GroupLayout(jPanelTickCount);
		jPanelTickCount.setLayout(jPanelTickCountLayout);
		jPanelTickCountLayout.setHorizontalGroup(
				jPanelTickCountLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelTickCountLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel30, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(tUnitValue2)
						.addGap(4, 4, 4)
						.addComponent(cbUnitAuto2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(lRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanelTickCountLayout.setVerticalGroup(
				jPanelTickCountLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelTickCountLayout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanelTickCountLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(lRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbUnitAuto2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tUnitValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel30, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		jLabel18.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel18.setText("Unit:");

		tUnitValue1.setFont(new java.awt.Font("Tahoma", 0, 10));
		tUnitValue1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tUnitValue1.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tUnitValue1FocusLost(evt);
			}
		});
		tUnitValue1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tUnitValue1ActionPerformed(evt);
			}
		});
		tUnitValue1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tUnitValue1KeyReleased(evt);
			}
		});

		cbUnitAuto1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbUnitAuto1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbUnitAuto1ActionPerformed(evt);
			}
		});

		lRangeAuto.setFont(new java.awt.Font("Tahoma", 0, 10));

		javax.swing.GroupLayout jPanelTickUnitLayout = new javax.swing.GroupLayout(jPanelTickUnit);
		jPanelTickUnit.setLayout(jPanelTickUnitLayout);
		jPanelTickUnitLayout.setHorizontalGroup(
				jPanelTickUnitLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelTickUnitLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(tUnitValue1)
						.addGap(4, 4, 4)
						.addComponent(cbUnitAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(lRangeAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanelTickUnitLayout.setVerticalGroup(
				jPanelTickUnitLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelTickUnitLayout.createSequentialGroup()
						.addGroup(jPanelTickUnitLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(lRangeAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbUnitAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tUnitValue1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		jLabel22.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel22.setText("Range:");

		tRangeValue1.setFont(new java.awt.Font("Tahoma", 0, 10));
		tRangeValue1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tRangeValue1.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tRangeValue1FocusLost(evt);
			}
		});
		tRangeValue1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tRangeValue1ActionPerformed(evt);
			}
		});
		tRangeValue1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tRangeValue1KeyReleased(evt);
			}
		});

		jLabel19.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel19.setText("-");

		tRangeValue2.setFont(new java.awt.Font("Tahoma", 0, 10));
		tRangeValue2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tRangeValue2.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tRangeValue2FocusLost(evt);
			}
		});
		tRangeValue2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tRangeValue2KeyReleased(evt);
			}
		});

		cbRangeAuto1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbRangeAuto1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbRangeAuto1ActionPerformed(evt);
			}
		});

		lUnitAuto.setFont(new java.awt.Font("Tahoma", 0, 10));

		javax.swing.GroupLayout jPanelTickRangeLayout = new javax.swing.GroupLayout(jPanelTickRange);
		jPanelTickRange.setLayout(jPanelTickRangeLayout);
		jPanelTickRangeLayout.setHorizontalGroup(
				jPanelTickRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelTickRangeLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(tRangeValue1, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(jLabel19, javax.swing.GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE)
						.addGap(2, 2, 2)
						.addComponent(tRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(cbRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(lUnitAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanelTickRangeLayout.setVerticalGroup(
				jPanelTickRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelTickRangeLayout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanelTickRangeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel22, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tRangeValue1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel19, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbRangeAuto1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(lUnitAuto, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		jLabel32.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel32.setText("Shape size:");

		// The major spacing and the wheel handler both use steps of 10, which is 0.1 of the 0..100
		// range set in the constructor.
		rSliderTickSize.setMajorTickSpacing(10);
		rSliderTickSize.setMinorTickSpacing(1);
		rSliderTickSize.setValue(0);
		rSliderTickSize.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		rSliderTickSize.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				rSliderTickSizeStateChanged(evt);
			}
		});
		rSliderTickSize.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
				rSliderTickSizeMouseWheelMoved(evt);
			}
		});

		tTickSize2.setFont(new java.awt.Font("Tahoma", 0, 10));
		tTickSize2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tTickSize2.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tTickSize2FocusLost(evt);
			}
		});
		tTickSize2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tTickSize2KeyPressed(evt);
			}
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tTickSize2KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				tTickSize2KeyTyped(evt);
			}
		});

		javax.swing.GroupLayout jDrawableGridAxisPanelLayout = new javax.swing.GroupLayout(jDrawableGridAxisPanel);
		jDrawableGridAxisPanel.setLayout(jDrawableGridAxisPanelLayout);
		jDrawableGridAxisPanelLayout.setHorizontalGroup(
				jDrawableGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jDrawableGridAxisPanelLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel32, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(rSliderTickSize, javax.swing.GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
						.addGap(4, 4, 4)
						.addComponent(tTickSize2, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jDrawableGridAxisPanelLayout.setVerticalGroup(
				jDrawableGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jDrawableGridAxisPanelLayout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addGroup(jDrawableGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tTickSize2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(rSliderTickSize, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel32, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		jLabel33.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel33.setText("Ann. size:");

		rSliderTickSize1.setMajorTickSpacing(10);
		rSliderTickSize1.setMinorTickSpacing(1);
		rSliderTickSize1.setValue(0);
		rSliderTickSize1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		rSliderTickSize1.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				rSliderTickSize1StateChanged(evt);
			}
		});
		rSliderTickSize1.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
				rSliderTickSize1MouseWheelMoved(evt);
			}
		});

		tTickSize3.setFont(new java.awt.Font("Tahoma", 0, 10));
		tTickSize3.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tTickSize3.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tTickSize3FocusLost(evt);
			}
		});
		tTickSize3.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tTickSize3KeyPressed(evt);
			}
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tTickSize3KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				tTickSize3KeyTyped(evt);
			}
		});

		javax.swing.GroupLayout jAnnotationGridAxisPanelLayout = new javax.swing.GroupLayout(jAnnotationGridAxisPanel);
		jAnnotationGridAxisPanel.setLayout(jAnnotationGridAxisPanelLayout);
		jAnnotationGridAxisPanelLayout.setHorizontalGroup(
				jAnnotationGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jAnnotationGridAxisPanelLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel33, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(rSliderTickSize1, javax.swing.GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
						.addGap(4, 4, 4)
						.addComponent(tTickSize3, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jAnnotationGridAxisPanelLayout.setVerticalGroup(
				jAnnotationGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jAnnotationGridAxisPanelLayout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addGroup(jAnnotationGridAxisPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tTickSize3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(rSliderTickSize1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel33, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		jLabel34.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel34.setText("Size:");

		tAxisDimension.setFont(new java.awt.Font("Tahoma", 0, 10));
		tAxisDimension.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tAxisDimension.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tAxisDimensionFocusLost(evt);
			}
		});
		tAxisDimension.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tAxisDimensionActionPerformed(evt);
			}
		});
		tAxisDimension.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tAxisDimensionKeyReleased(evt);
			}
		});

		jLabel35.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel35.setText("Interval:");

		tAxisTickInterval.setFont(new java.awt.Font("Tahoma", 0, 10));
		tAxisTickInterval.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tAxisTickInterval.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tAxisTickIntervalFocusLost(evt);
			}
		});
		tAxisTickInterval.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tAxisTickIntervalActionPerformed(evt);
			}
		});
		tAxisTickInterval.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tAxisTickIntervalKeyReleased(evt);
			}
		});

		javax.swing.GroupLayout jPanelIntervalLayout = new javax.swing.GroupLayout(jPanelInterval);
		jPanelInterval.setLayout(jPanelIntervalLayout);
		jPanelIntervalLayout.setHorizontalGroup(
				jPanelIntervalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelIntervalLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel35, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tAxisTickInterval)
						.addGap(51, 51, 51))
				);
		jPanelIntervalLayout.setVerticalGroup(
				jPanelIntervalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelIntervalLayout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanelIntervalLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tAxisTickInterval, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel35, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		// Tick options stack from top to bottom: the axis, tick and label toggles, then the
		// orientation, interval, size, unit, count, range, shape-size and annotation-size rows.
		javax.swing.GroupLayout jPanel16Layout = new javax.swing.GroupLayout(jPanel16);
		jPanel16.setLayout(jPanel16Layout);
		jPanel16Layout.setHorizontalGroup(
				jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanelTickCount, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanelTickUnit, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanelTickRange, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jDrawableGridAxisPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jAnnotationGridAxisPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(jPanel16Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanel16Layout.createSequentialGroup()
										.addComponent(jLabel34, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(tAxisDimension))
								.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel16Layout.createSequentialGroup()
										.addComponent(jLabel24, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(jTickLabelOrientation, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel16Layout.createSequentialGroup()
										.addComponent(jLabel21, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(cbAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(lAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(1, 1, 1)
										.addComponent(cbAxisTickMark1, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(lTickMark, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(1, 1, 1)
										.addComponent(cbAxisTickLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lTickLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addGap(4, 4, 4)
						.addComponent(bTickLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(bTickLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				.addComponent(jPanelInterval, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		jPanel16Layout.setVerticalGroup(
				jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel16Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(jLabel21, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(cbAxisTickLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(cbAxisTickMark1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(lTickMark, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(cbAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(lAxis, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(lTickLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addComponent(bTickLabelFont1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bTickLabelColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jTickLabelOrientation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel24, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addComponent(jPanelInterval, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addGroup(jPanel16Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tAxisDimension, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel34, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addComponent(jPanelTickUnit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanelTickCount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanelTickRange, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jDrawableGridAxisPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jAnnotationGridAxisPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2))
				);

		jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		jPanel1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(204, 204, 204)));

		jLabel28.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel28.setText("Loc:");

		cbLocation.setFont(new java.awt.Font("Tahoma", 0, 10));
		// The constructor replaces this list with the ScaleAxis location names.
		cbLocation.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"default", "lut"}));
		cbLocation.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbLocationItemStateChanged(evt);
			}
		});
		cbLocation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbLocationActionPerformed(evt);
			}
		});

		jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jLabel1MouseClicked(evt);
			}
		});

		jLabel20.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel20.setText("Lut:");

		jLut.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLut.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jLutItemStateChanged(evt);
			}
		});
		jLut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jLutActionPerformed(evt);
			}
		});

		tBin.setFont(new java.awt.Font("Tahoma", 0, 10));
		tBin.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tBin.setToolTipText("Set the number of bin");
		tBin.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tBinFocusLost(evt);
			}
		});
		tBin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tBinActionPerformed(evt);
			}
		});
		tBin.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tBinKeyReleased(evt);
			}
		});

		cbLutMode.setFont(new java.awt.Font("Tahoma", 0, 10));
		// The selected index, 0 or 1, is passed straight to setLutMode as the mode value.
		cbLutMode.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"normal", "inverted"}));
		cbLutMode.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbLutModeItemStateChanged(evt);
			}
		});
		cbLutMode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbLutModeActionPerformed(evt);
			}
		});

		jLabel27.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel27.setText("Mode:");

		jLabel26.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel26.setText("Backg.:");

		cbBackground.setFont(new java.awt.Font("Tahoma", 0, 10));
		// The constructor replaces this list. refreshControls treats index 0 as the mode that
		// enables the plot background colour.
		cbBackground.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"default", "lut"}));
		cbBackground.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbBackgroundItemStateChanged(evt);
			}
		});
		cbBackground.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbBackgroundActionPerformed(evt);
			}
		});

		bPlotBackgroundColor.setMargin(new java.awt.Insets(0, 0, 0, 0));

		cbLutBackground.setToolTipText("if checked the background is included in the Scale Axis");
		cbLutBackground.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cbLutBackground.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbLutBackgroundActionPerformed(evt);
			}
		});

		bLutUserColor1.setMargin(new java.awt.Insets(0, 0, 0, 0));

		javax.swing.GroupLayout jPanelLutLayout = new javax.swing.GroupLayout(jPanelLut);
		jPanelLut.setLayout(jPanelLutLayout);
		jPanelLutLayout.setHorizontalGroup(
				jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelLutLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelLutLayout.createSequentialGroup()
										.addComponent(jLabel26, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(cbBackground, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(jPanelLutLayout.createSequentialGroup()
										.addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(jLut, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(jPanelLutLayout.createSequentialGroup()
										.addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(cbLutMode, 0, 179, Short.MAX_VALUE)))
						.addGap(4, 4, 4)
						.addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPanelLutLayout.createSequentialGroup()
										.addComponent(bPlotBackgroundColor, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(cbLutBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addComponent(tBin, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bLutUserColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5))
				);
		jPanelLutLayout.setVerticalGroup(
				jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelLutLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(bLutUserColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLut, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tBin, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbLutMode, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel27, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2)
						.addGroup(jPanelLutLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel26, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bPlotBackgroundColor, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbLutBackground, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel28, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(cbLocation, 0, 151, Short.MAX_VALUE)
						.addGap(4, 4, 4)
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				.addComponent(jPanelLut, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(jPanelLut, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbLocation, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel28, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5))
				);

		rSlider.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

		// Read-only text field shown next to the range slider.
		tDataRangeValue2.setEditable(false);
		tDataRangeValue2.setFont(new java.awt.Font("Tahoma", 0, 10));
		tDataRangeValue2.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tDataRangeValue2.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tDataRangeValue2FocusLost(evt);
			}
		});
		tDataRangeValue2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tDataRangeValue2KeyReleased(evt);
			}
		});

		jLabel29.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel29.setText("Range:");

		javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel29, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(rSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
						.addGap(4, 4, 4)
						.addComponent(tDataRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tDataRangeValue2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel29, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(rSlider, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(2, 2, 2))
				);

		// Range 1..500. The minimum of 1 matches the floor that setSizeValue applies.
		jSliderSize.setMajorTickSpacing(10);
		jSliderSize.setMaximum(500);
		jSliderSize.setMinimum(1);
		jSliderSize.setMinorTickSpacing(1);
		jSliderSize.setToolTipText("Sets an offset on the threshold value.");
		jSliderSize.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jSliderSizeStateChanged(evt);
			}
		});
		jSliderSize.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
				jSliderSizeMouseWheelMoved(evt);
			}
		});

		jLabel25.setFont(new java.awt.Font("Tahoma", 0, 10));
		jLabel25.setText("Size:");

		tSize.setFont(new java.awt.Font("Tahoma", 0, 10));
		tSize.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		tSize.setToolTipText("Set the number of bin");
		tSize.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				tSizeFocusLost(evt);
			}
		});
		tSize.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tSizeActionPerformed(evt);
			}
		});
		tSize.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				tSizeKeyReleased(evt);
			}
		});

		javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jLabel25, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(jSliderSize, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
						.addGap(4, 4, 4)
						.addComponent(tSize, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(tSize, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jSliderSize, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel25, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5))
				);

		// Scale panel body: the range slider row, then the size row, then the LUT and location
		// block.
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2))
				);

		jLabel31.setFont(new java.awt.Font("Tahoma", 1, 12));
		jLabel31.setText("Scale");

		javax.swing.GroupLayout jPanel17Layout = new javax.swing.GroupLayout(jPanel17);
		jPanel17.setLayout(jPanel17Layout);
		jPanel17Layout.setHorizontalGroup(
				jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel17Layout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addComponent(jLabel31, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		jPanel17Layout.setVerticalGroup(
				jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel17Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(jLabel31, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0))
				);

		javax.swing.GroupLayout jPanelScaleLayout = new javax.swing.GroupLayout(jPanelScale);
		jPanelScale.setLayout(jPanelScaleLayout);
		jPanelScaleLayout.setHorizontalGroup(
				jPanelScaleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		jPanelScaleLayout.setVerticalGroup(
				jPanelScaleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelScaleLayout.createSequentialGroup()
						.addComponent(jPanel17, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(0, 0, 0))
				);

		// The tree pane's layout holds only a flexible gap with minimum height 0 and preferred
		// height 212. Its content is added by setAxis and sized by componentResized.
		javax.swing.GroupLayout jPanelTreeLayout = new javax.swing.GroupLayout(jPanelTree);
		jPanelTree.setLayout(jPanelTreeLayout);
		jPanelTreeLayout.setHorizontalGroup(
				jPanelTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE)
				);
		jPanelTreeLayout.setVerticalGroup(
				jPanelTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 212, Short.MAX_VALUE)
				);

		jPanelCategory.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 1, 1, new java.awt.Color(204, 204, 204)));

		serieName.setEditable(false);
		serieName.setBackground(new java.awt.Color(255, 255, 255));
		serieName.setHorizontalAlignment(javax.swing.JTextField.CENTER);

		moveSerieDown.setMargin(new java.awt.Insets(0, 0, 0, 0));
		moveSerieDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				moveSerieDownActionPerformed(evt);
			}
		});

		moveSerieUp.setMargin(new java.awt.Insets(0, 0, 0, 0));
		moveSerieUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				moveSerieUpActionPerformed(evt);
			}
		});

		jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		// Empty placeholder model. updateCategories installs a CategoriesTableModel when there are
		// two or more categories.
		jCategoriesTable.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]{

				},
				new String[]{

				}
		));
		jScrollPane1.setViewportView(jCategoriesTable);

		javax.swing.GroupLayout jPanelCategoryLayout = new javax.swing.GroupLayout(jPanelCategory);
		jPanelCategory.setLayout(jPanelCategoryLayout);
		jPanelCategoryLayout.setHorizontalGroup(
				jPanelCategoryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelCategoryLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(serieName)
						.addGap(2, 2, 2)
						.addComponent(moveSerieDown, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(moveSerieUp, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				.addGroup(jPanelCategoryLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
						.addGap(5, 5, 5))
				);
		jPanelCategoryLayout.setVerticalGroup(
				jPanelCategoryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanelCategoryLayout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
						.addGap(2, 2, 2)
						.addGroup(jPanelCategoryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(moveSerieUp, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(moveSerieDown, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(serieName, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5))
				);

		// Components are stacked in one column: header, label row, options title, tick options,
		// category table, scale panel and tree pane. GroupLayout gives hidden sub-panels no space.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jPanelCategory, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel16, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel15, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanelLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel13, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanelScale, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanelTree))
						.addGap(5, 5, 5))
				);
		// The options title sits in a trailing-aligned parallel group, so it overlaps the 22-pixel
		// gap below the label row.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jPanel13, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(jPanelLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(22, 22, 22))
								.addComponent(jPanel15, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jPanel16, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanelCategory, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(0, 0, 0)
						.addComponent(jPanelScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(jPanelTree)
						.addGap(5, 5, 5))
				);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Pressing Enter applies the label at once, and focus loss applies it too.
	 */
	private void tAxisLabel1KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tAxisLabel1KeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER && aAxis != null) {
			aAxis.setLabel(tAxisLabel1.getText());
		}
	}	// GEN-LAST:event_tAxisLabel1KeyReleased

	/**
	 * Loads labelFont into the chooser. When showDialog returns 0, the picked font is stored and
	 * applied through updateLabelFont, so the label selector's active state still decides the
	 * size. Any other result leaves the font unchanged.
	 */
	private void bAxisLabelFont1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_bAxisLabelFont1ActionPerformed
		fontChooser.setSelectedFont(labelFont);
		if (fontChooser.showDialog(bAxisLabelFont1) == 0) {
			labelFont = fontChooser.getSelectedFont();
			updateLabelFont();
		}

	}	// GEN-LAST:event_bAxisLabelFont1ActionPerformed

	/**
	 * On Enter, the tick unit is replaced with one of the typed size and the fields are reread.
	 * JFreeChart's setTickUnit also switches off automatic tick-unit selection on the axis.
	 */
	private void tUnitValue1KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tUnitValue1KeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER && nAxis != null) {
			nAxis.setTickUnit(new NumberTickUnit(Property.toDouble(tUnitValue1.getText())));
			updateValuesFromAxis();
		}
	}	// GEN-LAST:event_tUnitValue1KeyReleased

	/**
	 * Toggles auto-range on the value axis and then enables or disables the range fields. When
	 * auto is turned on, JFreeChart recalculates the range, and the resulting change event
	 * refreshes the fields.
	 */
	private void cbRangeAuto1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbRangeAuto1ActionPerformed
		if (vAxis != null) {
			vAxis.setAutoRange(cbRangeAuto1.isSelected());
		}
		refreshControls();
	}	// GEN-LAST:event_cbRangeAuto1ActionPerformed

	/**
	 * Enter and focus loss on the lower field both go through setLowerBound.
	 */
	private void tRangeValue1KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tRangeValue1KeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			setLowerBound();
		}
	}	// GEN-LAST:event_tRangeValue1KeyReleased

	/**
	 * configure lets the axis redo its setup with the new auto-unit setting. The unit field is
	 * then enabled or disabled to match.
	 */
	private void cbUnitAuto1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbUnitAuto1ActionPerformed
		if (vAxis != null) {
			vAxis.setAutoTickUnitSelection(cbUnitAuto1.isSelected());
			vAxis.configure();
		}
		refreshControls();
	}	// GEN-LAST:event_cbUnitAuto1ActionPerformed

	/**
	 * Follows the same chooser flow as the label font, but the tick font is applied directly and
	 * has no size-0 variant.
	 */
	private void bTickLabelFont1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_bTickLabelFont1ActionPerformed
		fontChooser.setSelectedFont(tickFont);
		if (fontChooser.showDialog(bTickLabelFont1) == 0) {
			tickFont = fontChooser.getSelectedFont();
			if (aAxis != null) {
				aAxis.setTickLabelFont(tickFont);
			}
		}
	}	// GEN-LAST:event_bTickLabelFont1ActionPerformed

	private void cbAxisTickLabel1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbAxisTickLabel1ActionPerformed
		if (aAxis != null) {
			aAxis.setTickLabelsVisible(cbAxisTickLabel1.isSelected());
		}
	}	// GEN-LAST:event_cbAxisTickLabel1ActionPerformed

	/**
	 * Reapplies the tick-label checkbox together with the tick marks. It then refreshes, because
	 * the unit and count fields are enabled only while tick marks are checked.
	 */
	private void cbAxisTickMark1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbAxisTickMark1ActionPerformed
		if (aAxis != null) {
			aAxis.setTickMarksVisible(cbAxisTickMark1.isSelected());
			aAxis.setTickLabelsVisible(cbAxisTickLabel1.isSelected());
			refreshControls();
		}
	}	// GEN-LAST:event_cbAxisTickMark1ActionPerformed

	private void bTickLabelColor1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_bTickLabelColor1ActionPerformed

	}	// GEN-LAST:event_bTickLabelColor1ActionPerformed

	/**
	 * Enter and focus loss on the upper field both go through setUpperBound.
	 */
	private void tRangeValue2KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tRangeValue2KeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			setUpperBound();
		}
	}	// GEN-LAST:event_tRangeValue2KeyReleased

	private void tRangeValue1FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tRangeValue1FocusLost
		setLowerBound();
	}	// GEN-LAST:event_tRangeValue1FocusLost

	private void tRangeValue2FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tRangeValue2FocusLost
		setUpperBound();
	}	// GEN-LAST:event_tRangeValue2FocusLost

	private void bAxisLabelColor1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_bAxisLabelColor1ActionPerformed

	}	// GEN-LAST:event_bAxisLabelColor1ActionPerformed

	private void tAxisLabel1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tAxisLabel1ActionPerformed

	}	// GEN-LAST:event_tAxisLabel1ActionPerformed

	/**
	 * Applies the label text when the field loses focus, so an edit counts even without Enter.
	 */
	private void tAxisLabel1FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tAxisLabel1FocusLost
		if (aAxis != null) {
			aAxis.setLabel(tAxisLabel1.getText());
		}
	}	// GEN-LAST:event_tAxisLabel1FocusLost

	private void tUnitValue1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tUnitValue1ActionPerformed

	}	// GEN-LAST:event_tUnitValue1ActionPerformed

	/**
	 * Toggles the axis line and refreshes the dependent enabled states.
	 */
	private void cbAxisActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbAxisActionPerformed
		if (aAxis != null) {
			aAxis.setAxisLineVisible(cbAxis.isSelected());
			refreshControls();
		}
	}	// GEN-LAST:event_cbAxisActionPerformed

	/**
	 * The orientation is written only when not loading, because setAxis selects an index that
	 * would otherwise be written straight back.
	 */
	private void jTickLabelOrientationActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_jTickLabelOrientationActionPerformed
		if (cAxis != null && !loading) {
			cAxis.setCategoryLabelPositions(ResultChart.getTickLabelOrientation(jTickLabelOrientation.getSelectedIndex()));
		}
	}	// GEN-LAST:event_jTickLabelOrientationActionPerformed

	private void tRangeValue1ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tRangeValue1ActionPerformed

	}	// GEN-LAST:event_tRangeValue1ActionPerformed

	private void jLutActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_jLutActionPerformed

	}	// GEN-LAST:event_jLutActionPerformed

	/**
	 * JComboBox fires a DESELECTED and a SELECTED item event for each change, and only SELECTED
	 * sets the LUT. The refresh runs for both, even while loading, so the user colour button
	 * follows whether "user" is selected.
	 */
	private void jLutItemStateChanged(ItemEvent evt) {	// GEN-FIRST:event_jLutItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED && cScale != null && !loading) {
			cScale.setLut((String) jLut.getSelectedItem());
		}
		refreshControls();
	}	// GEN-LAST:event_jLutItemStateChanged

	/**
	 * Parses the bin count on focus loss. The text must be a plain integer, because
	 * Integer.parseInt throws NumberFormatException otherwise.
	 */
	private void tBinFocusLost(FocusEvent evt) {	// GEN-FIRST:event_tBinFocusLost
		if (cScale != null) {
			cScale.setBin(Integer.parseInt(tBin.getText()));
		}
	}	// GEN-LAST:event_tBinFocusLost

	private void tBinActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tBinActionPerformed

	}	// GEN-LAST:event_tBinActionPerformed

	/**
	 * On Enter, the bin count is applied the same way.
	 */
	private void tBinKeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tBinKeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER && cScale != null) {
			cScale.setBin(Integer.parseInt(tBin.getText()));
		}
	}	// GEN-LAST:event_tBinKeyReleased

	/**
	 * Shows or hides the whole axis.
	 */
	private void cbVisibleActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbVisibleActionPerformed
		if (aAxis != null) {
			aAxis.setVisible(cbVisible.isSelected());
		}
	}	// GEN-LAST:event_cbVisibleActionPerformed

	/**
	 * On a user selection, sets the background mode and refreshes with parent notification, so the
	 * plot-background state follows index 0. It then asks the parent to recolour its items.
	 */
	private void cbBackgroundItemStateChanged(ItemEvent evt) {	// GEN-FIRST:event_cbBackgroundItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED && cScale != null && !loading) {
			cScale.setBackgroundMode(cbBackground.getSelectedIndex());
			refreshControls(true);
			if (parent != null) {
				parent.updateItemColor();
			}
		}
	}	// GEN-LAST:event_cbBackgroundItemStateChanged

	private void cbBackgroundActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbBackgroundActionPerformed

	}	// GEN-LAST:event_cbBackgroundActionPerformed

	/**
	 * The selected index becomes the LUT mode of the colour scale, but only on user selections.
	 */
	private void cbLutModeItemStateChanged(ItemEvent evt) {	// GEN-FIRST:event_cbLutModeItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED && cScale != null && !loading) {
			cScale.setLutMode(cbLutMode.getSelectedIndex());
		}
	}	// GEN-LAST:event_cbLutModeItemStateChanged

	private void cbLutModeActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbLutModeActionPerformed

	}	// GEN-LAST:event_cbLutModeActionPerformed

	/**
	 * Sets whether the background is included in the colour scale.
	 */
	private void cbLutBackgroundActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbLutBackgroundActionPerformed
		if (cScale != null) {
			cScale.setBackgroundIncluded(cbLutBackground.isSelected());
		}
	}	// GEN-LAST:event_cbLutBackgroundActionPerformed

	/**
	 * The location index is written only for a PaintScaleAxis, and only on user selections.
	 */
	private void cbLocationItemStateChanged(ItemEvent evt) {	// GEN-FIRST:event_cbLocationItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED && pAxis != null && !loading) {
			pAxis.setLegendLocation(cbLocation.getSelectedIndex());
		}
	}	// GEN-LAST:event_cbLocationItemStateChanged

	private void cbLocationActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbLocationActionPerformed

	}	// GEN-LAST:event_cbLocationActionPerformed

	private void jLabel1MouseClicked(MouseEvent evt) {	// GEN-FIRST:event_jLabel1MouseClicked
		if (pAxis != null) {
		}
	}	// GEN-LAST:event_jLabel1MouseClicked

	private void tDataRangeValue2FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tDataRangeValue2FocusLost

	}	// GEN-LAST:event_tDataRangeValue2FocusLost

	private void tDataRangeValue2KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tDataRangeValue2KeyReleased

	}	// GEN-LAST:event_tDataRangeValue2KeyReleased

	/**
	 * Each wheel notch moves the size by 10, and the result is applied to the axis. For example,
	 * value 100 with rotation -2 gives 80. A result below 1 is floored at 1 by setSizeValue.
	 */
	private void jSliderSizeMouseWheelMoved(MouseWheelEvent evt) {	// GEN-FIRST:event_jSliderSizeMouseWheelMoved
		double v = jSliderSize.getValue();
		setSizeValue((int) (v + evt.getWheelRotation() * 10), true);
	}	// GEN-LAST:event_jSliderSizeMouseWheelMoved

	/**
	 * While the thumb is dragged, only the text follows; the scale width is applied once the drag
	 * ends. Events from setSizeValue's own setValue are ignored because it lowers
	 * sliderSizeActive.
	 */
	private void jSliderSizeStateChanged(ChangeEvent evt) {	// GEN-FIRST:event_jSliderSizeStateChanged
		JSlider source = (JSlider) evt.getSource();
		if (sliderSizeActive) {
			if (!source.getValueIsAdjusting()) {
				setSizeValue(jSliderSize.getValue(), true);
			} else {
				tSize.setText(Integer.toString(jSliderSize.getValue()));
			}
		}
	}	// GEN-LAST:event_jSliderSizeStateChanged

	private void tSizeFocusLost(FocusEvent evt) {	// GEN-FIRST:event_tSizeFocusLost

	}	// GEN-LAST:event_tSizeFocusLost

	/**
	 * JTextField fires this action on Enter. The typed size goes through setSizeValue, which
	 * floors it at 1 and applies it.
	 */
	private void tSizeActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tSizeActionPerformed
		setSizeValue(Property.toInt(tSize.getText()), true);
	}	// GEN-LAST:event_tSizeActionPerformed

	private void tSizeKeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tSizeKeyReleased

		// This Enter path applies only when a shape scale axis is loaded.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER && qAxis != null) {
			setSizeValue(Property.toInt(tSize.getText()), true);
		}
	}	// GEN-LAST:event_tSizeKeyReleased

	private void tUnitValue2ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tUnitValue2ActionPerformed

	}	// GEN-LAST:event_tUnitValue2ActionPerformed

	private void tUnitValue2KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tUnitValue2KeyReleased

	}	// GEN-LAST:event_tUnitValue2KeyReleased

	/**
	 * Sets automatic tick counting. When it is turned on, the field shows the count the axis now
	 * reports, and the refresh enables the count field only while auto is off.
	 */
	private void cbUnitAuto2ActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_cbUnitAuto2ActionPerformed
		if (qAxis != null) {
			qAxis.setTicksCountAuto(cbUnitAuto2.isSelected());
			if (cbUnitAuto2.isSelected()) {
				tUnitValue2.setText(Property.toString(qAxis.getTicksCount()));
			}
		}
		refreshControls();
	}	// GEN-LAST:event_cbUnitAuto2ActionPerformed

	/**
	 * Leaving the unit field without pressing Enter restores the axis's tick unit, so only Enter
	 * commits a new unit.
	 */
	private void tUnitValue1FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tUnitValue1FocusLost
		updateValuesFromAxis();
	}	// GEN-LAST:event_tUnitValue1FocusLost

	/**
	 * On focus loss, the ratio is parsed and applied, and setDrawableTickRatio clamps it to 0..1.
	 */
	private void tTickSize2FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tTickSize2FocusLost
		setDrawableTickRatio(Property.toDouble(tTickSize2.getText()), true);
	}	// GEN-LAST:event_tTickSize2FocusLost

	private void tTickSize2KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tTickSize2KeyReleased

	}	// GEN-LAST:event_tTickSize2KeyReleased

	private void tTickSize2KeyTyped(KeyEvent evt) {	// GEN-FIRST:event_tTickSize2KeyTyped

	}	// GEN-LAST:event_tTickSize2KeyTyped

	/**
	 * Follows the same drag pattern as the size slider: the text follows during the drag, and the
	 * ratio is applied on release. Events from setDrawableTickRatio are skipped through
	 * sliderTickSizeActive.
	 */
	private void rSliderTickSizeStateChanged(ChangeEvent evt) {	// GEN-FIRST:event_rSliderTickSizeStateChanged
		JSlider source = (JSlider) evt.getSource();
		if (sliderTickSizeActive) {
			if (!source.getValueIsAdjusting()) {
				setDrawableTickRatio(getDrawableTickRatioValue(), true);
			} else {
				tTickSize2.setText(Property.toString(getDrawableTickRatioValue()));
			}
		}
	}	// GEN-LAST:event_rSliderTickSizeStateChanged

	private void tTickSize3KeyPressed(KeyEvent evt) {	// GEN-FIRST:event_tTickSize3KeyPressed

	}	// GEN-LAST:event_tTickSize3KeyPressed

	private void tTickSize3FocusLost(FocusEvent evt) {	// GEN-FIRST:event_tTickSize3FocusLost

	}	// GEN-LAST:event_tTickSize3FocusLost

	private void tTickSize3KeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tTickSize3KeyReleased

	}	// GEN-LAST:event_tTickSize3KeyReleased

	private void tTickSize3KeyTyped(KeyEvent evt) {	// GEN-FIRST:event_tTickSize3KeyTyped

	}	// GEN-LAST:event_tTickSize3KeyTyped

	/**
	 * Enter, on key press, applies the ratio the same way focus loss does.
	 */
	private void tTickSize2KeyPressed(KeyEvent evt) {	// GEN-FIRST:event_tTickSize2KeyPressed
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			setDrawableTickRatio(Property.toDouble(tTickSize2.getText()), true);
		}
	}	// GEN-LAST:event_tTickSize2KeyPressed

	/**
	 * Focus loss and Enter both apply the fixed dimension through setFixedDimension.
	 */
	private void tAxisDimensionFocusLost(FocusEvent evt) {	// GEN-FIRST:event_tAxisDimensionFocusLost
		setFixedDimension(tAxisDimension.getText());
	}	// GEN-LAST:event_tAxisDimensionFocusLost

	private void tAxisDimensionActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tAxisDimensionActionPerformed

	}	// GEN-LAST:event_tAxisDimensionActionPerformed

	private void tAxisDimensionKeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tAxisDimensionKeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			setFixedDimension(tAxisDimension.getText());
		}
	}	// GEN-LAST:event_tAxisDimensionKeyReleased

	/**
	 * Focus loss and Enter both apply the tick interval through setTickInterval.
	 */
	private void tAxisTickIntervalFocusLost(FocusEvent evt) {	// GEN-FIRST:event_tAxisTickIntervalFocusLost
		setTickInterval(tAxisTickInterval.getText());
	}	// GEN-LAST:event_tAxisTickIntervalFocusLost

	private void tAxisTickIntervalActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_tAxisTickIntervalActionPerformed

	}	// GEN-LAST:event_tAxisTickIntervalActionPerformed

	private void tAxisTickIntervalKeyReleased(KeyEvent evt) {	// GEN-FIRST:event_tAxisTickIntervalKeyReleased
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			setTickInterval(tAxisTickInterval.getText());
		}
	}	// GEN-LAST:event_tAxisTickIntervalKeyReleased

	/**
	 * Each wheel notch moves 10 slider units, which is 0.1 of ratio. At 37, one notch toward the
	 * user gives (37 + 10) / 100 = 0.47. At 20, five notches away give -0.3, which is clamped to
	 * 0.
	 */
	private void rSliderTickSizeMouseWheelMoved(MouseWheelEvent evt) {	// GEN-FIRST:event_rSliderTickSizeMouseWheelMoved
		double v = rSliderTickSize.getValue();
		setDrawableTickRatio((v + evt.getWheelRotation() * 10) / rSliderTickSize.getMaximum(), true);
	}	// GEN-LAST:event_rSliderTickSizeMouseWheelMoved

	private void rSliderTickSize1StateChanged(ChangeEvent evt) {	// GEN-FIRST:event_rSliderTickSize1StateChanged
	}	// GEN-LAST:event_rSliderTickSize1StateChanged

	private void rSliderTickSize1MouseWheelMoved(MouseWheelEvent evt) {	// GEN-FIRST:event_rSliderTickSize1MouseWheelMoved

	}	// GEN-LAST:event_rSliderTickSize1MouseWheelMoved

	/**
	 * Passes direction 1 to moveSelectedCategories, while the up button passes -1.
	 */
	private void moveSerieDownActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_moveSerieDownActionPerformed
		moveSelectedCategories(1);
	}	// GEN-LAST:event_moveSerieDownActionPerformed

	private void moveSerieUpActionPerformed(ActionEvent evt) {	// GEN-FIRST:event_moveSerieUpActionPerformed
		moveSelectedCategories(-1);
	}	// GEN-LAST:event_moveSerieUpActionPerformed

	// Variables declaration - do not modify
	private javax.swing.JButton bAxisLabelColor1;
	private javax.swing.JButton bAxisLabelFont1;
	private javax.swing.JButton bLutUserColor1;
	/**
	 * Created as a ColorSelector and used through the backgroundColor field. refreshControls uses
	 * this field directly only to set its visibility.
	 */
	private javax.swing.JButton bPlotBackgroundColor;
	private javax.swing.JButton bTickLabelColor1;
	private javax.swing.JButton bTickLabelFont1;
	private javax.swing.JCheckBox cbAxis;
	private javax.swing.JCheckBox cbAxisTickLabel1;
	private javax.swing.JCheckBox cbAxisTickMark1;
	private javax.swing.JComboBox cbBackground;
	private javax.swing.JComboBox cbLocation;
	private javax.swing.JCheckBox cbLutBackground;
	private javax.swing.JComboBox cbLutMode;
	private javax.swing.JCheckBox cbRangeAuto1;
	private javax.swing.JCheckBox cbUnitAuto1;
	private javax.swing.JCheckBox cbUnitAuto2;
	private javax.swing.JCheckBox cbVisible;
	private javax.swing.JPanel jAnnotationGridAxisPanel;
	private javax.swing.JTable jCategoriesTable;
	private javax.swing.JPanel jDrawableGridAxisPanel;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel18;
	private javax.swing.JLabel jLabel19;
	private javax.swing.JLabel jLabel20;
	private javax.swing.JLabel jLabel21;
	private javax.swing.JLabel jLabel22;
	private javax.swing.JLabel jLabel23;
	private javax.swing.JLabel jLabel24;
	private javax.swing.JLabel jLabel25;
	private javax.swing.JLabel jLabel26;
	private javax.swing.JLabel jLabel27;
	private javax.swing.JLabel jLabel28;
	private javax.swing.JLabel jLabel29;
	private javax.swing.JLabel jLabel30;
	private javax.swing.JLabel jLabel31;
	private javax.swing.JLabel jLabel32;
	private javax.swing.JLabel jLabel33;
	private javax.swing.JLabel jLabel34;
	private javax.swing.JLabel jLabel35;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JComboBox jLut;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel13;
	private javax.swing.JPanel jPanel15;
	private javax.swing.JPanel jPanel16;
	private javax.swing.JPanel jPanel17;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanelCategory;
	private javax.swing.JPanel jPanelInterval;
	private javax.swing.JPanel jPanelLabel;
	private javax.swing.JPanel jPanelLut;
	private javax.swing.JPanel jPanelScale;
	private javax.swing.JPanel jPanelTickCount;
	private javax.swing.JPanel jPanelTickRange;
	private javax.swing.JPanel jPanelTickUnit;
	/**
	 * A JLayeredPane that holds the tree option panel added by setAxis.
	 */
	private javax.swing.JLayeredPane jPanelTree;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JSlider jSliderSize;
	private javax.swing.JComboBox jTickLabelOrientation;
	private javax.swing.JLabel lAxis;
	private javax.swing.JLabel lRangeAuto;
	private javax.swing.JLabel lRangeAuto1;
	private javax.swing.JLabel lTickLabel;
	private javax.swing.JLabel lTickMark;
	private javax.swing.JLabel lUnitAuto;
	private javax.swing.JButton moveSerieDown;
	private javax.swing.JButton moveSerieUp;
	/**
	 * Created as a RangeSlider and cast to rangeSlider in the constructor.
	 */
	private javax.swing.JSlider rSlider;
	/**
	 * The constructor sets its range to 0..100, and value / 100 is the drawable tick ratio.
	 */
	private javax.swing.JSlider rSliderTickSize;
	private javax.swing.JSlider rSliderTickSize1;
	private javax.swing.JTextField serieName;
	private javax.swing.JTextField tAxisDimension;
	private javax.swing.JTextField tAxisLabel1;
	private javax.swing.JTextField tAxisTickInterval;
	private javax.swing.JTextField tBin;
	private javax.swing.JTextField tDataRangeValue2;
	private javax.swing.JTextField tRangeValue1;
	private javax.swing.JTextField tRangeValue2;
	private javax.swing.JTextField tSize;
	private javax.swing.JTextField tTickSize2;
	private javax.swing.JTextField tTickSize3;
	private javax.swing.JTextField tUnitValue1;
	private javax.swing.JTextField tUnitValue2;
	// End of variables declaration//GEN-END:variables
}
