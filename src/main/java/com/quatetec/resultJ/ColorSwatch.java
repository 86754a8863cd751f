/*
 * Draws a 12 by 6 grid of colour cells and maps pointer positions to cells. Mouse moves update the
 * rollover cell and repaint the grid. A press looks up the colour under the pointer and passes one
 * shared ColorEvent to every registered listener in the order they were added. The colour table is
 * built once in the constructor. The preferred size, the hit tests and the painting all use the
 * same cell size, spacing and margin.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

/**
 * Popup grid of colours: one row of greys followed by rows of hues at decreasing brightness. When
 * the auto colour is active, the first cell of the grey row holds a DefaultColor, which the
 * listeners replace by the series colour. A press reports the colour of the clicked cell.
 */
public class ColorSwatch extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Color ROLLOVER_COLOR = Color.BLACK;
	private static final int COLUMNS = 12;
	private static final int ROWS = 6;
	private static final int ICON_SIZE = 12;
	private static final int ICON_SPACING = 1;
	private final transient ArrayList<ColorListener> listeners = new ArrayList<>();
	private final Color[][] colors;
	/**
	 * The current colour to outline in the grid; when it is null, only the rollover cell gets an
	 * outline.
	 */
	private final Color color;
	private final boolean autoColor;
	/**
	 * A value of -1 in either rollover index means the pointer is over no cell, so no rollover
	 * outline is drawn.
	 */
	private int rolloverRow = -1;
	private int rolloverColumn = -1;

	public ColorSwatch(Color color, boolean autoColor) {
		this.color = color;
		this.autoColor = autoColor;
		this.colors = getColors(autoColor);

		this.setOpaque(true);
		this.setBackground(Color.WHITE);
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		MouseInputListener mouseListener = new MouseInputListener() {

			@Override
			public void mousePressed(MouseEvent evt) {
				// A press in the margin or past the last cell gives null, and then no listener is
				// called.
				Color c = getColor(evt.getX(), evt.getY());
				if (c != null) {
					ColorEvent event = new ColorEvent(ColorSwatch.this, c);
					for (ColorListener listener : listeners) {
						listener.handleColor(event);
					}
				}
			}

			@Override
			public void mouseMoved(MouseEvent evt) {
				rolloverColumn = getColumn(evt.getX());
				rolloverRow = getRow(evt.getY());
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent evt) {
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
			}

			@Override
			public void mouseClicked(MouseEvent evt) {
			}

			@Override
			public void mouseEntered(MouseEvent evt) {
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				rolloverColumn = -1;
				rolloverRow = -1;
				repaint();
			}
		};

		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}

	/**
	 * Row 0 runs from white to black (the auto colour replaces white when active). The other rows
	 * hold COLUMNS hues, fully saturated in row 1 and darker in each following row.
	 */
	private static Color[][] getColors(boolean autoColor) {
		Color[][] colors = new Color[ROWS][COLUMNS];
		for (int i = 0; i < COLUMNS; i++) {
			// Greys run from white down to black in 11 equal steps: i=0 gives 255, i=1 gives
			// round(231.8)=232 and i=11 gives 0.
			int v = Math.round(255f * (COLUMNS - 1 - i) / (COLUMNS - 1));
			colors[0][i] = new Color(v, v, v);
		}
		if (autoColor) {
			colors[0][0] = new DefaultColor();
		}
		for (int j = 1; j < ROWS; j++) {
			// Brightness falls by 0.16 per row, from 1 in row 1 to 0.36 in row 5; hue i/12 puts
			// red in column 0 and green in column 4.
			float brightness = 1f - (j - 1) * 0.8f / (ROWS - 1);
			for (int i = 0; i < COLUMNS; i++) {
				colors[j][i] = Color.getHSBColor((float) i / COLUMNS, 1f, brightness);
			}
		}
		return colors;
	}

	@Override
	public Dimension getPreferredSize() {
		int m = getMargin() * 2;
		// The size is the cells plus the gaps between them plus both margins: 12*13-1+4 = 159
		// pixels wide and 6*13-1+4 = 81 pixels high.
		return new Dimension(COLUMNS * (ICON_SIZE + ICON_SPACING) - ICON_SPACING + m,
				ROWS * (ICON_SIZE + ICON_SPACING) - ICON_SPACING + m);
	}

	private int getMargin() {
		return 2;
	}

	private int getColumn(int x) {
		int i = (x - getMargin()) / (ICON_SIZE + ICON_SPACING);
		// The x >= margin test is needed because integer division truncates toward zero: x=1 gives
		// (1-2)/13 = 0, which would otherwise hit column 0. A pointer in the gap after a cell
		// counts as that cell.
		return (x >= getMargin() && i < COLUMNS) ? i : -1;
	}

	private int getRow(int y) {
		int j = (y - getMargin()) / (ICON_SIZE + ICON_SPACING);
		return (y >= getMargin() && j < ROWS) ? j : -1;
	}

	private Color getColor(int x, int y) {
		int i = getColumn(x);
		int j = getRow(y);
		return (i >= 0 && j >= 0) ? colors[j][i] : null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The panel is opaque, so its whole area is cleared before the cells are drawn.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g2.setStroke(new BasicStroke(1));
		int margin = getMargin();
		for (int j = 0; j < ROWS; j++) {
			for (int i = 0; i < COLUMNS; i++) {
				int xi = i * (ICON_SIZE + ICON_SPACING) + margin;
				int yi = j * (ICON_SIZE + ICON_SPACING) + margin;
				Color c = colors[j][i];
				if (c instanceof DefaultColor) {
					// The auto colour is drawn as a white cell crossed by a red diagonal.
					g.setColor(Color.WHITE);
					g.fillRect(xi, yi, ICON_SIZE, ICON_SIZE);
					g.setColor(Color.RED);
					g.drawLine(xi, yi + ICON_SIZE - 1, xi + ICON_SIZE - 1, yi);
				} else {
					g.setColor(c);
					g.fillRect(xi, yi, ICON_SIZE, ICON_SIZE);
				}
				// When the auto colour is active and the current colour is an AutoColor, only the
				// DefaultColor cell is selected. Otherwise cells match by RGB value, and the
				// DefaultColor cell never matches.
				boolean selected = color != null && (autoColor && color instanceof AutoColor ? c instanceof DefaultColor
						: c.getRGB() == color.getRGB() && !(c instanceof DefaultColor));
				if (selected || (i == rolloverColumn && j == rolloverRow)) {
					g.setColor(ROLLOVER_COLOR);
					// The outline is drawn one pixel short so that it stays inside the 12-pixel
					// cell.
					g.drawRect(xi, yi, ICON_SIZE - 1, ICON_SIZE - 1);
				}
			}
		}
	}

	public void addColorListener(ColorListener listener) {
		listeners.add(listener);
	}
}
