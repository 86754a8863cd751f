package com.quatetec.resultJ;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Draws only the scaled shape of each cell, with no value text. mode selects which scale axis
 * supplies the shape.
 */
public class GridItemShapeRenderer extends GridItemRenderer {
	
	public final int mode;

	public GridItemShapeRenderer(final int mode){
		this.mode = mode;
	}
	
	/**
	 * Draws no value; only shapes are rendered.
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

		// mode 1 takes its shape from the second scale axis
		switch (mode){
		// Paint always comes from the first axis. Modes 0, 2 and 3 also take the shape from it.
		case 0:
			return drawShape(g2, plot, getShape(dataset, shape, obj, 0), getPaint(dataset, obj, 0));
		case 1:
			return drawShape(g2, plot, getShape(dataset, shape, obj, 1), getPaint(dataset, obj, 0));
		case 2:
			return drawShape(g2, plot, getShape(dataset, shape, obj, 0), getPaint(dataset, obj, 0));
		case 3:
			return drawShape(g2, plot, getShape(dataset, shape, obj, 0), getPaint(dataset, obj, 0));
		}
		
		// Any other mode draws nothing and returns null, so drawItem adds no entity for the cell.
		return null;
	}

}
