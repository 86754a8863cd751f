/*
 * Binds a chart's series labels to a Swing table so that each row is one SeriesLabel and each
 * column one SeriesField option, rendered as icons by column class. Clicks open a popup swatch
 * below the cell and remember the target cell; the swatch's listener callback writes the chosen
 * value back. Mouse-wheel moves change the value in place: they step alpha, toggle booleans, or
 * shift shape and stroke codes. After every edit, updateSelection copies all cells into the labels
 * and then updateSeries asks the chart to recolor. A row of -1, from the table header, applies the
 * change to every row of the column.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.EditColorPanel;
import com.quatetec.resultJ.panels.ResultChartDisplayPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SeriesOptions implements MouseWheelListener, ColorListener, ThicknessListener, ShapeListener,
		MouseListener, StrokeListener, StrokeColorListener, ShapeColorListener {
	/**
	 * Row order of the table: table row r always maps to series.get(r), because getModel builds
	 * rows from this list in order and updateSeriesFromTable reads them back by the same index.
	 */
	protected ArrayList<SeriesLabel> series;
	/**
	 * Column order: the label of fields[c] is both the table header text and the option key read
	 * and written on each SeriesLabel.
	 */
	protected SeriesField[] fields;
	protected final ResultChart chart;
	protected JTable table;
	/**
	 * Header-click state for Boolean columns, toggled on each header click and then written to
	 * every row; since it starts true, the first header click clears the whole column.
	 */
	private boolean selected = true;
	private JPopupMenu popupColor, popupThickness, popupShape, popupShapeColor;
	private JPopupMenu popupStroke, popupStrokeColor;
	/**
	 * Target cell of the most recent popup, read by the handle callbacks; popupRow is -1 when the
	 * popup came from the header, meaning the whole column.
	 */
	private int popupRow, popupCol;
	private ResultChartDisplayPanel parent;
	/**
	 * Cursor moved by incIndex, kept within 0 to size-1 before being passed to setSelection.
	 */
	private int index;
	/**
	 * Column of the "color" field; manageAutoColor uses it only when it is non-negative.
	 */
	private int colorIndex;

	/**
	 * Takes the fields and labels from the chart and the table from the parent panel; if the
	 * parent is not a ResultChartDisplayPanel, table stays null and no listeners, renderers or
	 * model are installed.
	 */
	public SeriesOptions(ResultChart chart, JFrame parent) {
		this.chart = chart;
		fields = this.chart.getFinalSeriesFields();
		series = this.chart.getSeriesLabels();
		this.parent = (parent instanceof ResultChartDisplayPanel) ? (ResultChartDisplayPanel) parent : null;
		table = (this.parent != null) ? this.parent.getSeriesTable() : null;
		colorIndex = SeriesField.getFieldIndex("color", fields);
		if (table != null) {
			// Listeners go on both the table and its header, so header gestures reach the same
			// handlers and are told apart by their event source.
			table.addMouseWheelListener(this);
			table.getTableHeader().addMouseWheelListener(this);
			table.addMouseListener(this);
			table.getTableHeader().addMouseListener(this);
			table.setFont(new Font("Tahoma", Font.PLAIN, 10));
			// SeriesTableModel reports each field's class as its column class, so JTable picks
			// these renderers per column; each one builds a fresh component and paints the
			// selection or normal background.
			table.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel editor = new JLabel("", JLabel.CENTER);
					editor.setIcon(new ColorIcon((Color) value, 10, 10));
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					editor.setOpaque(true);
					return editor;
				}
			});
			// A non-Boolean cell value leaves the box unchecked.
			table.setDefaultRenderer(Boolean.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JCheckBox editor = new JCheckBox();
					if (value instanceof Boolean)
						editor.setSelected((Boolean) value);
					editor.setUI(new MicrobeJCheckBoxUI());
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					return editor;
				}
			});
			table.setDefaultRenderer(Thickness.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel editor = new JLabel("", JLabel.CENTER);
					editor.setIcon(((Thickness) value).getIcon());
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					editor.setOpaque(true);
					return editor;
				}
			});
			table.setDefaultRenderer(ShapePoint.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel editor = new JLabel("", JLabel.CENTER);
					editor.setIcon(((ShapePoint) value).getIcon());
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					editor.setOpaque(true);
					return editor;
				}
			});
			table.setDefaultRenderer(ShapePointColor.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel editor = new JLabel("", JLabel.CENTER);
					editor.setIcon(((ShapePointColor) value).getIcon());
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					editor.setOpaque(true);
					return editor;
				}
			});
			table.setDefaultRenderer(StrokeLine.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel editor = new JLabel("", JLabel.CENTER);
					editor.setIcon(((StrokeLine) value).getIcon(20, 10));
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					editor.setOpaque(true);
					return editor;
				}
			});
			// The value is cast to StrokeLine and drawn at 20 by 10 pixels, the same as a plain
			// stroke cell.
			table.setDefaultRenderer(StrokeLineColor.class, new DefaultTableCellRenderer() {

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel editor = new JLabel("", JLabel.CENTER);
					editor.setIcon(((StrokeLine) value).getIcon(20, 10));
					editor.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());
					editor.setOpaque(true);
					return editor;
				}
			});
			// Runs after the renderers are registered, so the first model is displayed with them.
			setModelToTable(table);
		}
	}

	/**
	 * A header click yields row -1; the popup then starts from the first non-null value in the
	 * column, and the choice later applies to all rows. Boolean columns toggle directly without a
	 * popup. Example: clicking a Boolean header while selected is true sets it false and writes
	 * false to every row.
	 */
	public void mouseClicked(MouseEvent e) {
		int row = (e.getSource() instanceof JTableHeader) ? -1 : table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		if (col >= 0 && col < fields.length) {
			Class<?> nc = fields[col].getFieldClass();
			TableModel model = table.getModel();
			Object value = (row >= 0) ? model.getValueAt(row, col) : getFirstObject(model, col);
			if (nc.equals(Color.class) || nc.equals(AutoColor.class)) {
				// Both Color and AutoColor columns use the colour popup; a non-Color value opens
				// it with null.
				showPopupColor(row, col, (value instanceof Color) ? (Color) value : null, e);
			} else if (nc.equals(Thickness.class)) {
				Thickness color = (value instanceof Thickness) ? (Thickness) value : null;
				// A missing or wrong-typed value opens the popup at 0.
				showPopupThickness(row, col, (color != null) ? color.getValue() : 0);
			} else if (nc.equals(ShapePoint.class)) {
				ShapePoint shape = (value instanceof ShapePoint) ? (ShapePoint) value : null;
				showPopupShape(row, col, (shape != null) ? shape.getValue() : 0);
			} else if (nc.equals(ShapePointColor.class)) {
				ShapePointColor shape = (value instanceof ShapePointColor) ? (ShapePointColor) value : null;
				showPopupShapeColor(row, col, (shape != null) ? shape.getValue() : 0,
						(shape != null) ? shape.getColor() : RJ.TRANSPARENT);
			} else if (nc.equals(StrokeLineColor.class)) {
				StrokeLine stroke = (value instanceof StrokeLineColor) ? (StrokeLine) value : null;
				showPopupStrokeColor(row, col, (stroke != null) ? stroke.getValue() : 0,
						(stroke != null) ? stroke.getColor() : RJ.TRANSPARENT);
			} else if (nc.equals(StrokeLine.class)) {
				StrokeLine line = (value instanceof StrokeLine) ? (StrokeLine) value : null;
				showPopupStroke(row, col, (line != null) ? line.getValue() : 0);
			} else if (nc.equals(Boolean.class)) {
				boolean selection = (value instanceof Boolean) ? (Boolean) value : false;
				if (row >= 0) {
					model.setValueAt(!selection, row, col);
				} else {
					selected = !selected;
					// Iterates series.size(), which equals the model's row count because the model
					// is built from this list.
					for (int i = 0; i < series.size(); i++) {
						model.setValueAt(selected, i, col);
					}
				}
				// The labels must receive the new cell values before the chart recolors, so this
				// call stays ahead of updateSeries.
				updateSelection();
				updateSeries();
			}
		}
	}

	/**
	 * Scans rows top-down and returns the first non-null cell of the column; returns null for an
	 * empty model or an all-null column.
	 */
	public static Object getFirstObject(TableModel model, int col) {
		for (int row = 0; row < model.getRowCount(); row++) {
			Object value = model.getValueAt(row, col);
			if (value != null)
				return value;
		}
		return null;
	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	/**
	 * Colour cells of three kinds are handled. A Color is replaced by a new instance, while the
	 * colour inside a ShapePointColor or StrokeLineColor is changed in place and set back so the
	 * model registers an update; other values and negative rows are ignored.
	 */
	public void updateColorAlpha(int row, int col, int value) {
		TableModel model = table.getModel();
		if (model != null && row >= 0) {
			Object v = model.getValueAt(row, col);
			if (v instanceof Color) {
				model.setValueAt(updateColorAlpha((Color) v, value), row, col);
			} else if (v instanceof ShapePointColor) {
				((ShapePointColor) v).setColor(updateColorAlpha(((ShapePointColor) v).getColor(), value));
				model.setValueAt(v, row, col);
			} else if (v instanceof StrokeLineColor) {
				((StrokeLineColor) v).setColor(updateColorAlpha(((StrokeLineColor) v).getColor(), value));
				model.setValueAt(v, row, col);
			}
		}
	}

	/**
	 * Each wheel step moves alpha by 25, kept within 0 to 255 by Geometry.clamp. Example: alpha
	 * 240 with +1 gives 265, so 255; alpha 240 with -2 gives 190. Returns the same object when
	 * alpha would not change or the colour is null, and keeps the AutoColor type when the input is
	 * one.
	 */
	public static Color updateColorAlpha(Color color, int value) {
		if (color != null) {
			int ca = Geometry.clamp(color.getAlpha() + value * 25, 0, 255);
			if (color.getAlpha() != ca) {
				return (color instanceof AutoColor)
						? new AutoColor(color.getRed(), color.getGreen(), color.getBlue(), ca, ca)
						: new Color(color.getRed(), color.getGreen(), color.getBlue(), ca);
			}
		}
		return color;
	}

	/**
	 * The step value is ignored, so any wheel movement in either direction flips the flag.
	 */
	public void updateBoolean(int row, int col, int value) {
		TableModel model = table.getModel();
		if (model != null && row >= 0) {
			Object v = model.getValueAt(row, col);
			if (v instanceof Boolean) {
				model.setValueAt(!(Boolean) v, row, col);
			}
		}
	}

	/**
	 * Shifts the shape code by the wheel rotation, e.g. code 3 with rotation -1 becomes 2; no
	 * bound is applied here.
	 */
	public void updateShapePoint(int row, int col, int value) {
		TableModel model = table.getModel();
		if (model != null && row >= 0) {
			Object v = model.getValueAt(row, col);
			if (v instanceof ShapePoint) {
				ShapePoint shape = (ShapePoint) v;
				model.setValueAt(new ShapePoint(shape.getValue() + value), row, col);
			}
		}
	}

	/**
	 * Shifts the stroke code by the rotation and stores a new plain StrokeLine.
	 */
	public void updateStrokeLine(int row, int col, int value) {
		TableModel model = table.getModel();
		if (model != null && row >= 0) {
			Object v = model.getValueAt(row, col);
			if (v instanceof StrokeLine) {
				StrokeLine line = (StrokeLine) v;
				model.setValueAt(new StrokeLine(line.getValue() + value), row, col);
			}
		}
	}

	/**
	 * A header gesture applies the step to every row of the column. Thickness columns are not
	 * handled here. After a colour change the parent's series colour index is reset to 0, as in
	 * handleColor.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		int row = (e.getSource() instanceof JTableHeader) ? -1 : table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		if (col >= 0 && col < fields.length) {
			Class<?> nc = fields[col].getFieldClass();
			if (series != null) {
				if (nc.equals(Color.class) || nc.equals(AutoColor.class) || nc.equals(ShapePointColor.class)
						|| nc.equals(StrokeLineColor.class)) {
					if (row >= 0) {
						updateColorAlpha(row, col, e.getWheelRotation());
					} else {
						for (int i = 0; i < table.getRowCount(); i++) {
							updateColorAlpha(i, col, e.getWheelRotation());
						}
					}
					updateSelection();
					updateSeries();
					((ResultChartDisplayPanel) parent).setSeriesColorIndex(0);
				} else if (nc.equals(Boolean.class)) {
					if (row >= 0) {
						updateBoolean(row, col, e.getWheelRotation());
					} else {
						for (int i = 0; i < table.getRowCount(); i++) {
							updateBoolean(i, col, e.getWheelRotation());
						}
					}
					updateSelection();
					updateSeries();
				} else if (nc.equals(ShapePoint.class)) {
					if (row >= 0) {
						updateShapePoint(row, col, e.getWheelRotation());
					} else {
						for (int i = 0; i < table.getRowCount(); i++) {
							updateShapePoint(i, col, e.getWheelRotation());
						}
					}
					updateSelection();
					updateSeries();
				} else if (nc.equals(StrokeLine.class)) {
					if (row >= 0) {
						updateStrokeLine(row, col, e.getWheelRotation());
					} else {
						for (int i = 0; i < table.getRowCount(); i++) {
							updateStrokeLine(i, col, e.getWheelRotation());
						}
					}
					updateSelection();
					updateSeries();
				}
			}
		}
	}

	/**
	 * Holding Ctrl opens the EditColorPanel and otherwise the ColorSwatch opens. The popup's
	 * top-left is the rect of the row below the clicked cell, so it opens just beneath it; a
	 * header click (row -1) places it at row 0.
	 */
	public void showPopupColor(int row, int col, Color color, MouseEvent e) {
		popupRow = row;
		popupCol = col;
		popupColor = new JPopupMenu();
		popupColor.setOpaque(false);
		if ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
			EditColorPanel colorChooser = new EditColorPanel(color);
			colorChooser.addColorListener(this);
			popupColor.add(colorChooser);
		} else {
			ColorSwatch colorChooser = new ColorSwatch(color, true);
			colorChooser.addColorListener(this);
			popupColor.add(colorChooser);
		}
		Rectangle rect = table.getCellRect(row + 1, col, true);
		popupColor.show(table, rect.x, rect.y);
	}

	/**
	 * Records the target cell for handleThickness and opens a ThicknessSwatch beneath it,
	 * positioned like the colour popup.
	 */
	public void showPopupThickness(int row, int col, double value) {
		popupRow = row;
		popupCol = col;
		popupThickness = new JPopupMenu();
		popupThickness.setOpaque(false);
		ThicknessSwatch thicknessSwatch = new ThicknessSwatch(value);
		thicknessSwatch.addThicknessListener(this);
		popupThickness.add(thicknessSwatch);
		Rectangle rect = table.getCellRect(row + 1, col, true);
		popupThickness.show(table, rect.x, rect.y);
	}

	/**
	 * Same pattern as the thickness popup, reporting to handleShape.
	 */
	public void showPopupShape(int row, int col, int shape) {
		popupRow = row;
		popupCol = col;
		popupShape = new JPopupMenu();
		popupShape.setOpaque(false);
		ShapeSwatch shapeSwatch = new ShapeSwatch(shape);
		shapeSwatch.addShapeListener(this);
		popupShape.add(shapeSwatch);
		Rectangle rect = table.getCellRect(row + 1, col, true);
		popupShape.show(table, rect.x, rect.y);
	}

	/**
	 * Same pattern, with a combined shape and colour panel reporting to handleShapeColor.
	 */
	public void showPopupShapeColor(int row, int col, int shape, Color color) {
		popupRow = row;
		popupCol = col;
		popupShapeColor = new JPopupMenu();
		popupShapeColor.setOpaque(false);
		ShapeColorPanel shapeColorPanel = new ShapeColorPanel(shape, color);
		shapeColorPanel.addShapeColorListener(this);
		popupShapeColor.add(shapeColorPanel);
		Rectangle rect = table.getCellRect(row + 1, col, true);
		popupShapeColor.show(table, rect.x, rect.y);
	}

	/**
	 * The null check ignores a callback when no thickness popup was ever shown. Each row gets its
	 * own new Thickness, so rows never share one instance.
	 */
	public void handleThickness(double value) {
		if (popupThickness != null) {
			popupThickness.setVisible(false);
			TableModel model = table.getModel();
			if (popupRow >= 0) {
				model.setValueAt(new Thickness(value), popupRow, popupCol);
			} else {
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(new Thickness(value), i, popupCol);
				}
			}
			updateSelection();
			updateSeries();
		}
	}

	/**
	 * Same pattern, with a StrokeSwatch reporting to handleStroke.
	 */
	public void showPopupStroke(int row, int col, int stroke) {
		popupRow = row;
		popupCol = col;
		popupStroke = new JPopupMenu();
		popupStroke.setOpaque(false);
		StrokeSwatch strokeSwatch = new StrokeSwatch(stroke);
		strokeSwatch.addStrokeListener(this);
		popupStroke.add(strokeSwatch);
		Rectangle rect = table.getCellRect(row + 1, col, true);
		popupStroke.show(table, rect.x, rect.y);
	}

	/**
	 * Same pattern, with a stroke and colour panel reporting to handleStrokeColor.
	 */
	public void showPopupStrokeColor(int row, int col, int stroke, Color color) {
		popupRow = row;
		popupCol = col;
		popupStrokeColor = new JPopupMenu();
		popupStrokeColor.setOpaque(false);
		StrokeLineColorPanel shapeColorPanel = new StrokeLineColorPanel(stroke, color);
		shapeColorPanel.addStrokeColorListener(this);
		popupStrokeColor.add(shapeColorPanel);
		Rectangle rect = table.getCellRect(row + 1, col, true);
		popupStrokeColor.show(table, rect.x, rect.y);
	}

	/**
	 * Hides the popup and writes a new StrokeLine into the target cell, or into every row of the
	 * column for a header popup.
	 */
	public void handleStroke(int stroke) {
		if (popupStroke != null) {
			popupStroke.setVisible(false);
			TableModel model = table.getModel();
			if (popupRow >= 0) {
				model.setValueAt(new StrokeLine(stroke), popupRow, popupCol);
			} else {
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(new StrokeLine(stroke), i, popupCol);
				}
			}
			updateSelection();
			updateSeries();
		}
	}

	/**
	 * A DefaultColor choice is turned into an AutoColor built from that row's own main colour, so
	 * "default" follows each series. Example: applying it to a whole column where row 0 is red and
	 * row 1 is blue yields a red-based and a blue-based AutoColor. Other colours pass through
	 * unchanged, as does any colour when there is no colour column.
	 */
	public Color manageAutoColor(int row, Color color) {
		Color newColor = color;
		TableModel model = table.getModel();
		if (newColor instanceof DefaultColor && colorIndex >= 0) {
			Object c = model.getValueAt(row, colorIndex);
			if (c instanceof Color) {
				newColor = new AutoColor((Color) c);
			}
		}
		return newColor;
	}

	/**
	 * Builds a separate StrokeLineColor per row, resolving a default colour against each row's
	 * main colour.
	 */
	public void handleStrokeColor(int stroke, Color color) {
		if (popupStrokeColor != null) {
			popupStrokeColor.setVisible(false);
			TableModel model = table.getModel();
			if (popupRow >= 0) {
				model.setValueAt(new StrokeLineColor(stroke, manageAutoColor(popupRow, color)), popupRow, popupCol);
			} else {
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(new StrokeLineColor(stroke, manageAutoColor(i, color)), i, popupCol);
				}
			}
			updateSelection();
			updateSeries();
		}
	}

	/**
	 * As with the wheel path, a colour edit resets the parent's series colour index to 0 after the
	 * chart is updated.
	 */
	public void handleColor(ColorEvent event) {
		Color color = event.getColor();
		if (popupColor != null) {
			popupColor.setVisible(false);
			TableModel model = table.getModel();
			if (popupRow >= 0) {
				model.setValueAt(manageAutoColor(popupRow, color), popupRow, popupCol);
			} else {
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(manageAutoColor(i, color), i, popupCol);
				}
			}
			updateSelection();
			updateSeries();
			((ResultChartDisplayPanel) parent).setSeriesColorIndex(0);
		}
	}

	/**
	 * Writes a new ShapePoint into the target cell, or into every row of the column for a header
	 * popup.
	 */
	public void handleShape(int shape) {
		if (popupShape != null) {
			popupShape.setVisible(false);
			TableModel model = table.getModel();
			if (popupRow >= 0) {
				model.setValueAt(new ShapePoint(shape), popupRow, popupCol);
			} else {
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(new ShapePoint(shape), i, popupCol);
				}
			}
			updateSelection();
			updateSeries();
		}
	}

	/**
	 * Like handleStrokeColor, but builds ShapePointColor values.
	 */
	public void handleShapeColor(int shape, Color color) {
		if (popupShapeColor != null) {
			popupShapeColor.setVisible(false);
			TableModel model = table.getModel();
			if (popupRow >= 0) {
				model.setValueAt(new ShapePointColor(shape, manageAutoColor(popupRow, color)), popupRow, popupCol);
			} else {
				for (int i = 0; i < model.getRowCount(); i++) {
					model.setValueAt(new ShapePointColor(shape, manageAutoColor(i, color)), i, popupCol);
				}
			}
			updateSelection();
			updateSeries();
		}
	}

	/**
	 * Returns 0 when there is no series list.
	 */
	public int getSize() {
		return (series != null) ? series.size() : 0;
	}

	/**
	 * Makes exactly one series active and reports its title to the parent, then rebuilds the table
	 * from the labels and updates the chart. An index out of range does nothing.
	 */
	public void setSelection(int i) {
		if (series != null && i >= 0 && i < series.size()) {
			for (SeriesLabel s : series) {
				s.setActive(false);
			}
			SeriesLabel s = series.get(i);
			if (s != null) {
				s.setActive(true);
				parent.setActiveSeriesName(s.getTitle());
			}
			refreshSeries();
			updateSeries();
		}
	}

	/**
	 * ResultChart.moveSelectedRowsIndex reorders the array copy, and the result is copied back
	 * into the list, skipping null slots. The table and the chart's series order are then
	 * refreshed, and the index array it returned is passed on. Null or empty rows give an empty
	 * array.
	 */
	public int[] moveActiveSeries(int[] rows, int value) {
		if (series != null && rows != null && rows.length > 0) {
			SeriesLabel[] sl = series.toArray(new SeriesLabel[0]);
			int[] ns = ResultChart.moveSelectedRowsIndex(sl, rows, value);
			for (int i = 0; i < sl.length; i++) {
				if (sl[i] != null)
					series.set(i, sl[i]);
			}
			refreshSeries();
			if (chart != null)
				chart.updateSeriesOrder();
			return ns;
		}
		return new int[0];
	}

	/**
	 * Wraps the cursor once in either direction. Example: with 5 series, index 4 plus 1 gives 5,
	 * which becomes 0; index 0 minus 1 gives -1, which becomes 4.
	 */
	public void incIndex(int index) {
		this.index += index;
		int size = getSize();
		if (this.index < 0)
			this.index = size + this.index;
		else if (this.index >= size)
			this.index -= size;
		setSelection(this.index);
	}

	/**
	 * Copies every table cell into its series label.
	 */
	public void updateSelection() {
		updateSeriesFromTable(table, parent);
	}

	public void updateSeries() {
		if (chart != null)
			chart.updateSeriesColor();
	}

	/**
	 * Rebuilds the model from the labels, which are the source of truth, and reapplies the row
	 * height and column widths.
	 */
	public final void refreshSeries() {
		setModelToTable(table);
	}

	/**
	 * Builds one row per label and one column per field, filling each cell with the label's option
	 * stored under the field's label.
	 */
	public TableModel getModel() {
		Object[][] data = new Object[series.size()][fields.length];
		int row = 0;
		for (SeriesLabel sl : series) {
			for (int i = 0; i < fields.length; i++) {
				data[row][i] = sl.getOption(fields[i].getLabel());
			}
			row++;
		}
		String[] columnNames = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			columnNames[i] = fields[i].getLabel();
		}
		return new SeriesTableModel(data, columnNames, this);
	}

	/**
	 * Row r is written to series.get(r) under each column's field label; null labels are skipped.
	 * The method relies on the model having one row per series and one column per field, as built
	 * by getModel.
	 */
	public void updateSeriesFromTable(JTable table, ResultChartDisplayPanel dialog) {
		TableModel model = table.getModel();
		int rows = model.getRowCount();
		int cols = model.getColumnCount();
		for (int r = 0; r < rows; r++) {
			SeriesLabel s = series.get(r);
			if (s != null) {
				for (int c = 0; c < cols; c++) {
					s.setOption(fields[c].getLabel(), model.getValueAt(r, c));
				}
			}
		}
	}

	/**
	 * Installs a fresh model, sets a row height of 20 pixels for the 10-pixel icons, and caps the
	 * width of fields with a positive width, leaving the others free.
	 */
	public final void setModelToTable(JTable table) {
		table.setModel(getModel());
		table.setRowHeight(20);
		for (int i = 0; i < fields.length; i++) {
			int width = fields[i].getWidth();
			if (width > 0)
				table.getColumn(fields[i].getLabel()).setMaxWidth(width);
		}
	}

	/**
	 * Returns null for a column outside the fields.
	 */
	public SeriesField getField(int col) {
		return (col >= 0 && col < fields.length) ? fields[col] : null;
	}

	/**
	 * The model that drives renderer choice through the column class and editing through each
	 * field's editable flag; a column without a field reports String and is read-only.
	 */
	public class SeriesTableModel extends DefaultTableModel {
		private final SeriesOptions options;

		public SeriesTableModel(Object[][] data, Object[] headers, SeriesOptions options) {
			super(data, headers);
			this.options = options;
		}

		public Class<?> getColumnClass(int column) {
			SeriesField field = options.getField(column);
			return (field != null) ? field.getFieldClass() : String.class;
		}

		public boolean isCellEditable(int row, int column) {
			SeriesField field = options.getField(column);
			return (field != null) ? field.isEditable() : false;
		}
	}

}
