package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.DrawingSupplier;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;

/**
 * Draws each non-null cell of a GridDataset in its grid rectangle. Numbers get a scaled shape plus
 * formatted text, and Drawable values draw themselves. initialise must run before drawItem because
 * cell rectangles use the row and column counts it caches.
 */
public class GridItemRenderer extends AbstractRenderer {

	/** The number of rows. */
	private transient int rowCount;

	/** The number of columns. */
	private transient int columnCount;

	/**
	 * Set in initialise and read by getDrawingSupplier.
	 */
	private GridPlot plot;

	/** Precision used when formatting values */
	private int precision;

	/**
	 * Formats values with 2 decimals.
	 */
	public GridItemRenderer() {
		this(2);
	}

	public GridItemRenderer(final int precision) {
		this.precision = precision;
	}

	/**
	 * Draws the visual representation for a single data item.
	 * Returns if the value is null. Otherwise, calculates the cell area and
	 * draws either the numeric value with its shape or the drawable object.
	 * Creates a graphic entity for the cell, and adds it to the plot rendering info.
	 * @ param g2  the graphics device.
     * @ param state  the renderer state.
     * @ param area  the data area.
     * @ param info  if not <code>null</code>, collects chart
     * @ param plot  the plot.
     * @ param domainAxis  the domain axis.
     * @ param rangeAxis  the range axis.
	 * @ param dataset  the dataset.
     * @ param row  the row index (zero-based).
     * @ param column  the column index (zero-based).
     * @ param pass  the pass index.
	 */
	public void drawItem(final Graphics2D g2,
			final CategoryItemRendererState state, final Rectangle2D area, final PlotRenderingInfo info,
			final GridPlot plot, final GridAxis domainAxis,
			final GridAxis rangeAxis, final GridDataset dataset, final int row,
			final int column, final int pass) {

		// don't draw anything if data value is null...
		Object obj = dataset.getValue(row, column);
		if (obj == null) {
			return;
		}

		// check plot orientation
		PlotOrientation orientation = plot.getOrientation();

		// calc rectangle
		Rectangle2D rectangle = getShapeArea(plot, orientation, area, domainAxis, rangeAxis, state, row, column);

		// initialize entity collection
		EntityCollection entities = null;
		// Entities are collected only when the rendering info has an owner. Otherwise cells are
		// drawn but not registered.
		if (info != null && info.getOwner() != null) {
			entities = info.getOwner().getEntityCollection();
		}

		Shape shape = null;
		Object[] objects;
		// Only an ObjectContainer attaches its objects to the entity. Any other value gets an
		// empty array.
		if (obj instanceof ObjectContainer){
			objects = ((ObjectContainer)obj).getObjects();
		}
		else objects = new Object[0];

		
		
		// A value that is neither a Number nor a Drawable draws nothing and gets no entity.
		if (obj instanceof Number) {

			// skip undefined values
			double val = (obj instanceof Number) ? ((Number) obj).doubleValue() : Double.NaN;
			// NaN draws neither shape nor text, and because shape stays null, no entity is added.
			if (!Double.isNaN(val)) {
				shape = drawShape(g2, plot, rectangle, dataset, row, column);
				// Formats with this renderer's precision, not the dataset's.
				drawValue(g2, plot, rectangle, dataset.getValueFont(), RJ.d2s(val, this.precision));
			}

		} else if (obj instanceof Drawable){
			// Drawable values are drawn at the plot scale, and the shape they return becomes the
			// entity area.
			shape = ((Drawable)obj).draw(g2, rectangle, plot.getScale(), null, new DrawingOption());
		}

		// Shape can be null, for example from GridItemShapeRenderer with a mode outside 0 to 3.
		// Such cells get no entity.
		if (shape != null && entities != null) {
			ObjectEntity ce;
			ce = new ObjectEntity(shape);
			ce.setObjects(objects);
            entities.add(ce);
		}
		
	}

	/**
	 * Draw the shape for one cell.
	 *
	 * @ param g2
	 *            the graphics device.
	 * @ param plot
	 *            the plot.
	 * @ param shape
	 *            the shape area.
	 * @ param dataset
	 *            the dataset.
	 * @ param row
	 *            the row index.
	 * @ param column
	 *            the column index.
	 *
	 */
	public Shape drawShape(final Graphics2D g2, final GridPlot plot, final Rectangle2D shape,
			final GridDataset dataset, final int row, final int column) {

		Object obj = dataset.getValue(row, column);
		int series = 0;

		// Always uses the first scale axis (index 0) for both shape and paint.
		return drawShape(g2, plot, getShape(dataset, shape, obj, series), getPaint(dataset, obj, series));
	}

	public Shape drawShape(final Graphics2D g2, final GridPlot plot, final Shape shape,
			final Paint paint) {
		g2.setPaint(paint);
		g2.fill(shape);
		// outline shapes that would be invisible on the background
		if (paint.equals(plot.getBackgroundPaint())){
			g2.setPaint(Color.LIGHT_GRAY);
			g2.draw(shape);
		}
		return shape;
	}

	protected static Paint getPaint(final GridDataset dataset, final Object objects,
			final int s) {

		// Black unless the dataset is a ScaleGridDataset whose axis at index s is not null.
		Paint paint = Color.BLACK;

		if (dataset instanceof ScaleGridDataset) {

			ScaleAxis axis = ((ScaleGridDataset) dataset).getScaleAxes().get(s);
			if (axis != null) {
				paint = axis.getPaint(getValue(objects, s));
			}
		}
		return paint;
	}

	protected static Shape getShape(final GridDataset dataset, final Rectangle2D shape,
			final Object objects, final int s) {

		// Without a scale axis, the shape is the whole cell rectangle.
		Shape returnedShape = shape;
		if (dataset instanceof ScaleGridDataset) {

			ScaleAxis axis = ((ScaleGridDataset) dataset).getScaleAxes().get(s);
			if (axis != null) {
				returnedShape = axis.getShape(shape, getValue(objects, s));
			}
		}
		return returnedShape;
	}
	
	protected static double getValue(final Object objects, final int s) {
			
			double value = Double.NaN;
			
			// MultiNumber is tested before Number so that it yields its component s. A plain
			// Number gives the same value for every s, and anything else gives NaN.
			if (objects instanceof MultiNumber) {
				value = ((MultiNumber) objects).doubleValue(s);
			}
			else if (objects instanceof Number) {
				value = ((Number) objects).doubleValue();
			}
			
			return value;
	}

	/**
	 * Draw the value.
	 *
	 * @ param g2
	 *            the graphics device.
	 * @ param plot
	 *            the plot.
	 * @ param area
	 *            the data area.
	 * @ param font
	 *            the font.
	 * @ param text
	 *            the text
	 *
	 */
	public void drawValue(final Graphics2D g2, final GridPlot plot, final Rectangle2D area,
			Font font, final String text) {

		// get orientation
		PlotOrientation orientation = plot.getOrientation();

		// The font is saved so the size change below doesn't leak into later drawing. The black
		// paint is left in place.
		Font originalFont = g2.getFont();
				g2.setPaint(Color.BLACK);

		Font f = font;
		int fsize;
		boolean adjusted;
		int sw;
		// Shrinks the font one point per pass until the text fits the cell width or the size
		// reaches 1. For example, an 8-point value 30 pixels wide in a 20-pixel cell is retried at
		// 7, 6 and so on until it is narrower than 20.
		do {
			g2.setFont(f);
			fsize = f.getSize();
			sw = g2.getFontMetrics().stringWidth(text);
			adjusted = true;
			if (plot.isValueFontAutoAdjust() && (sw > area.getWidth())
					&& (fsize > 1)) {
				// adjust font size
				f = f.deriveFont(f.getStyle(), fsize - 1);
				adjusted = false;
			}
		} while (adjusted == false && (fsize > 0));

		// Integer halves center the text. For example, center x 50 and width 21 give x = 40, and
		// center y 30 with size 8 gives baseline 33.
		int x = (int) (area.getCenterX() - sw / 2);
		int y = (int) (area.getCenterY() + fsize / 2) - 1;

		// Both orientations place the text the same way.
		if (orientation == PlotOrientation.HORIZONTAL) {

			g2.drawString(text, x, y);

		} else if (orientation == PlotOrientation.VERTICAL) {
			g2.drawString(text, x, y);
		}

		g2.setFont(originalFont);

	}

	public GridPlot getPlot() {
		return plot;
	}

	public void setPlot(final GridPlot plot) {
		this.plot = plot;
	}

	/**
	 * Returns the drawing supplier from the plot.
	 *
	 * @return The drawing supplier.
	 */
	public DrawingSupplier getDrawingSupplier() {

		DrawingSupplier result = null;
		Plot p = getPlot();
		if (p != null) {
			result = p.getDrawingSupplier();
		}
		return result;

	}

	/**
	 * Calculates and stores initial values for the rendering process.
	 * Sets current plot value and data items count, and returns a new
	 * renderer state.
	 * @ param g2  the graphics device.
	 * @ param dataArea  the region in which the data is to be drawn.
	 * @ param plot  the plot.
	 * @ param info  an optional object for collection dimension information.
	 *
	 */
	public CategoryItemRendererState initialise(final Graphics2D g2,
			final Rectangle2D dataArea, final GridPlot plot,
			final PlotRenderingInfo info) {

		// Stored so getDrawingSupplier can reach the plot.
		setPlot(plot);

		// store data item count
		GridDataset data = plot.getDataset();
		// Counts are cached here for getShapeArea. A null dataset gives 0 rows and 0 columns.
		if (data != null) {
			this.rowCount = data.getRowCount();
			this.columnCount = data.getColumnCount();
		} else {
			this.rowCount = 0;
			this.columnCount = 0;
		}

		// create and populate the state object...
		CategoryItemRendererState state = new CategoryItemRendererState(info);

		return state;
	}
	
	public int getPassCount() {
		return 1;
	}

	protected Rectangle2D getShapeArea(final GridPlot plot,
			final PlotOrientation orientation, final Rectangle2D area,
			final GridAxis domainAxis, final GridAxis rangeAxis,
			final CategoryItemRendererState state, final int row, final int column) {

		// Uses the counts cached by initialise, so the dataset must not change size between
		// initialise and drawing.
		double x0 = domainAxis.getCategoryStart(column, 
				this.columnCount, area, plot.getDomainAxisEdge());
		double y0 = rangeAxis.getCategoryStart(row, 
				this.rowCount, area, plot.getRangeAxisEdge());
		double x1 = domainAxis.getCategoryEnd(column,
				this.columnCount, area, plot.getDomainAxisEdge());
		double y1 = rangeAxis.getCategoryEnd(row,
				this.rowCount, area, plot.getRangeAxisEdge());

		// Normalised so width and height are non-negative whichever of start and end is larger on
		// this edge.
		double minX = Math.min(x0, x1);
		double maxX = Math.max(x0, x1);
		double minY = Math.min(y0, y1);
		double maxY = Math.max(y0, y1);

		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);

	}

	/**
	 * Draws a domain grid line.
	 * Creates a line and paints it with gridline attributes.
	 * If Plot Orientation is horizontal sets line to horizontal range,
	 * if vertical sets line to vertical range.
	 *
	 * @ param g2  the graphics device.
	 * @ param plot  the plot.
	 * @ param dataArea  the region inside the axes.
	 * @ param value  the value of the domain gridline.
	 *
	 */
	public void drawDomainGridline(final Graphics2D g2, final GridPlot plot,
			final Rectangle2D dataArea, final double value) {

		Line2D.Double line = null;
		PlotOrientation orientation = plot.getOrientation();
		// A domain gridline is a horizontal line at y = value in horizontal orientation, and a
		// vertical line at x = value in vertical orientation.
		if (orientation == PlotOrientation.HORIZONTAL) {
			line = new Line2D.Double(dataArea.getMinX(), value, dataArea
					.getMaxX(), value);
		} else if (orientation == PlotOrientation.VERTICAL) {
			line = new Line2D.Double(value, dataArea.getMinY(), value, dataArea
					.getMaxY());
		}
		// Falls back to the GridPlot defaults when the plot sets no paint or stroke.
		Paint paint = plot.getDomainGridlinePaint();
		if (paint == null) {
			paint = GridPlot.DEFAULT_GRIDLINE_PAINT;
		}
		g2.setPaint(paint);
		Stroke stroke = plot.getDomainGridlineStroke();
		if (stroke == null) {
			stroke = GridPlot.DEFAULT_GRIDLINE_STROKE;
		}
		g2.setStroke(stroke);
		g2.draw(line);
	}

	/**
	 * Draws a range grid line.
	 * Creates a line and paints it with gridline attributes.
	 * If Plot Orientation Vertical sets line to horizontal range,
	 * if Horizontal sets line to vertical range.
	 *
	 * @ param g2  the graphics device.
	 * @ param plot  the plot.
	 * @ param dataArea  the region inside the axes.
	 * @ param value  the value of the range gridline.
	 *
	 */
	public void drawRangeGridline(final Graphics2D g2, final GridPlot plot,
			final Rectangle2D dataArea, final double value) {

		Line2D.Double line = null;
		PlotOrientation orientation = plot.getOrientation();
		// Mirror of the domain case: a horizontal line at y = value in vertical orientation, and a
		// vertical line at x = value in horizontal orientation.
		if (orientation == PlotOrientation.VERTICAL) {
			line = new Line2D.Double(dataArea.getMinX(), value, dataArea
					.getMaxX(), value);
		} else if (orientation == PlotOrientation.HORIZONTAL) {
			line = new Line2D.Double(value, dataArea.getMinY(), value, dataArea
					.getMaxY());
		}
		Paint paint = plot.getRangeGridlinePaint();
		if (paint == null) {
			paint = GridPlot.DEFAULT_GRIDLINE_PAINT;
		}
		g2.setPaint(paint);
		Stroke stroke = plot.getRangeGridlineStroke();
		if (stroke == null) {
			stroke = GridPlot.DEFAULT_GRIDLINE_STROKE;
		}
		g2.setStroke(stroke);
		g2.draw(line);
	}

}
