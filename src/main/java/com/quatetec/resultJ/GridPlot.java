/*
 * Lays out and paints a grid of cells from a GridDataset, with dataset columns along the domain
 * axis and rows along the range axis. The constructor links the dataset and both axes back to this
 * plot and registers it as their change listener, so their edits, like the gridline setters, end
 * in a plot change event. Each draw trims the insets, lets both axes reserve space, and paints the
 * background and axes. It then draws the optional gridlines, recomputes the shared scale and has
 * the renderer paint every cell in each of its passes before the outline.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Plot of a grid of cells: the columns of the dataset along the domain axis, its rows along the
 * range axis. Each cell shows its value (a number or a drawable object) through the renderer.
 */
public class GridPlot extends Plot implements CategoryContainer {

	public static final Paint DEFAULT_GRIDLINE_PAINT = Color.lightGray;
	public static final Stroke DEFAULT_GRIDLINE_STROKE = new BasicStroke(0.5f);

	private final GridDataset dataset;
	private final GridAxis domainAxis;
	private final GridAxis rangeAxis;
	private final GridItemRenderer renderer;
	private PlotOrientation orientation = PlotOrientation.VERTICAL;
	private boolean domainGridlinesVisible;
	private boolean rangeGridlinesVisible;
	private Paint domainGridlinePaint = DEFAULT_GRIDLINE_PAINT;
	private Paint rangeGridlinePaint = DEFAULT_GRIDLINE_PAINT;
	private Stroke domainGridlineStroke = DEFAULT_GRIDLINE_STROKE;
	private Stroke rangeGridlineStroke = DEFAULT_GRIDLINE_STROKE;
	/**
	 * Scale shared by the drawable values, set at each drawing so the largest one fits a cell.
	 */
	private Scale2D scale = new Scale2D(1.0, 1.0);

	private static final long serialVersionUID = 1L;

	public GridPlot(GridDataset dataset, GridAxis domainAxis, GridAxis rangeAxis) {
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		// Without a dataset the renderer falls back to a precision of 2.
		this.renderer = new GridItemRenderer(dataset != null ? dataset.getPrecision() : 2);
		if (dataset != null) {
			dataset.setPlot(this);
			dataset.setDomainAxis(domainAxis);
			dataset.setRangeAxis(rangeAxis);
			dataset.addChangeListener(this);
		}
		// The axes are linked whether or not there is a dataset, so both must be non-null.
		domainAxis.setPlot(this);
		domainAxis.addChangeListener(this);
		rangeAxis.setPlot(this);
		rangeAxis.addChangeListener(this);
	}

	@Override
	public String getPlotType() {
		return "Grid Plot";
	}

	public GridDataset getDataset() {
		return dataset;
	}

	/**
	 * The columns of the dataset along the domain axis, its rows along the range axis.
	 */
	@Override
	public List getCategoriesForAxis(GridAxis axis) {
		// Any axis other than the domain axis, not just the range axis, gets the row keys; without
		// a dataset there are no categories.
		return dataset == null ? null : axis == domainAxis ? dataset.getColumnKeys() : dataset.getRowKeys();
	}

	public PlotOrientation getOrientation() {
		return orientation;
	}

	public RectangleEdge getDomainAxisEdge() {
		// Vertical puts the domain axis at the bottom and the range axis on the left; horizontal
		// swaps them, as the next getter mirrors.
		return orientation == PlotOrientation.VERTICAL ? RectangleEdge.BOTTOM : RectangleEdge.LEFT;
	}

	public RectangleEdge getRangeAxisEdge() {
		return orientation == PlotOrientation.VERTICAL ? RectangleEdge.LEFT : RectangleEdge.BOTTOM;
	}

	public void setDomainGridlinesVisible(boolean visible) {
		domainGridlinesVisible = visible;
		fireChangeEvent();
	}

	public void setRangeGridlinesVisible(boolean visible) {
		rangeGridlinesVisible = visible;
		fireChangeEvent();
	}

	public Paint getDomainGridlinePaint() {
		return domainGridlinePaint;
	}

	public Paint getRangeGridlinePaint() {
		return rangeGridlinePaint;
	}

	public Stroke getDomainGridlineStroke() {
		return domainGridlineStroke;
	}

	public Stroke getRangeGridlineStroke() {
		return rangeGridlineStroke;
	}

	public boolean isValueFontAutoAdjust() {
		return dataset != null && dataset.isValueFontAutoAdjust();
	}

	public Scale2D getScale() {
		return scale;
	}

	@Override
	public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState,
			PlotRenderingInfo info) {
		if (info != null) {
			info.setPlotArea(area);
		}
		// The plot area is recorded before this trim, so the rendering info keeps the untrimmed
		// area while the rest of the drawing uses the trimmed one.
		getInsets().trim(area);
		AxisSpace space = new AxisSpace();
		// Both axes add to the same AxisSpace, and shrink then removes all of it at once to leave
		// the data area.
		space = domainAxis.reserveSpace(g2, this, area, getDomainAxisEdge(), space);
		space = rangeAxis.reserveSpace(g2, this, area, getRangeAxisEdge(), space);
		Rectangle2D dataArea = space.shrink(area, null);
		if (info != null) {
			info.setDataArea(dataArea);
		}
		drawBackground(g2, dataArea);
		domainAxis.draw(g2, getCursor(getDomainAxisEdge(), dataArea), area, dataArea, getDomainAxisEdge(), info);
		rangeAxis.draw(g2, getCursor(getRangeAxisEdge(), dataArea), area, dataArea, getRangeAxisEdge(), info);
		// An empty or missing dataset skips gridlines and cells, yet the background, axes and
		// outline are still painted.
		if (dataset != null && dataset.getRowCount() > 0 && dataset.getColumnCount() > 0) {
			int rows = dataset.getRowCount();
			int columns = dataset.getColumnCount();
			if (domainGridlinesVisible) {
				// A line at the start of each category plus one at the end of the last closes the
				// grid: 3 columns give 4 lines.
				for (int c = 0; c < columns; c++) {
					renderer.drawDomainGridline(g2, this, dataArea,
							domainAxis.getCategoryStart(c, columns, dataArea, getDomainAxisEdge()));
				}
				renderer.drawDomainGridline(g2, this, dataArea,
						domainAxis.getCategoryEnd(columns - 1, columns, dataArea, getDomainAxisEdge()));
			}
			if (rangeGridlinesVisible) {
				for (int r = 0; r < rows; r++) {
					renderer.drawRangeGridline(g2, this, dataArea,
							rangeAxis.getCategoryStart(r, rows, dataArea, getRangeAxisEdge()));
				}
				renderer.drawRangeGridline(g2, this, dataArea,
						rangeAxis.getCategoryEnd(rows - 1, rows, dataArea, getRangeAxisEdge()));
			}
			// The scale is stored before the renderer is initialised and draws, so the renderer
			// reads this drawing's value through getScale.
			scale = getScale(dataArea, rows, columns);
			CategoryItemRendererState state = renderer.initialise(g2, dataArea, this, info);
			for (int pass = 0; pass < renderer.getPassCount(); pass++) {
				for (int r = 0; r < rows; r++) {
					for (int c = 0; c < columns; c++) {
						renderer.drawItem(g2, state, dataArea, info, this, domainAxis, rangeAxis, dataset, r, c, pass);
					}
				}
			}
		}
		// Drawn last so the outline lies over the cells at the border.
		drawOutline(g2, dataArea);
	}

	/**
	 * Position of an axis drawn on the edge of the data area.
	 */
	private static double getCursor(RectangleEdge edge, Rectangle2D dataArea) {
		// RIGHT, or any other edge, falls through to the right side of the data area.
		if (edge == RectangleEdge.TOP) {
			return dataArea.getMinY();
		} else if (edge == RectangleEdge.BOTTOM) {
			return dataArea.getMaxY();
		} else if (edge == RectangleEdge.LEFT) {
			return dataArea.getMinX();
		}
		return dataArea.getMaxX();
	}

	/**
	 * The largest scale at which every drawable value fits a cell, the same on both axes.
	 */
	private Scale2D getScale(Rectangle2D dataArea, int rows, int columns) {
		// Cells split the data area evenly: 300 by 200 with 3 columns and 2 rows gives cells of
		// 100 by 100.
		double cellWidth = dataArea.getWidth() / columns;
		double cellHeight = dataArea.getHeight() / rows;
		// NaN marks that no drawable with a non-empty bounds has been seen yet.
		double s = Double.NaN;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				Object value = dataset.getValue(r, c);
				if (value instanceof Drawable) {
					Rectangle2D bounds = ((Drawable) value).getBounds(new DrawingOption());
					if (bounds != null && bounds.getWidth() > 0 && bounds.getHeight() > 0) {
						// The fit is the smaller ratio of the two sides, e.g. bounds of 50 by 200
						// in a 100 by 100 cell give min(2, 0.5) = 0.5; keeping the minimum over
						// all drawables makes the most constraining one fit, and a result above 1
						// enlarges them.
						double fit = Math.min(cellWidth / bounds.getWidth(), cellHeight / bounds.getHeight());
						s = Double.isNaN(s) ? fit : Math.min(s, fit);
					}
				}
			}
		}
		// With no such drawable the scale stays 1 on both axes.
		return Double.isNaN(s) ? new Scale2D(1.0, 1.0) : new Scale2D(s, s);
	}
}
