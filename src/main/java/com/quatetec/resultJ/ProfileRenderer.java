/*
 * findRangeBounds joins the position range of every item so the value axis covers all profiles.
 * drawItem splits the item's category width into one band per series and fills small cells along
 * the value axis. Each cell is coloured through that series' scale axis.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.category.CategoryDataset;

/**
 * Draws each profile of a ProfileDataset as a strip across its category: the values of each
 * series fill one band of the strip, painted by the scale axis of that series along the
 * positions of the profile. Smooth draws each step as a linear blend of the two values around it.
 */
public class ProfileRenderer extends AbstractCategoryItemRenderer {
	private boolean smooth;

	/**
	 * Number of sub-steps drawn between two samples when smooth.
	 */
	private static final int SMOOTH_STEPS = 4;

	private static final long serialVersionUID = 1L;

	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	@Override
	public org.jfree.data.Range findRangeBounds(CategoryDataset dataset) {
		if (!(dataset instanceof ProfileDataset)) {
			return null;
		}
		ProfileDataset profiles = (ProfileDataset) dataset;
		Range range = new Range();
		for (int r = 0; r < profiles.getRowCount(); r++) {
			for (int c = 0; c < profiles.getColumnCount(); c++) {
				ProfileItem item = profiles.getItem(r, c);
				if (item != null) {
					range.update(item.range);
				}
			}
		}
		// When the joined range is NaN, null is returned instead of a NaN bound.
		return range.isNaN() ? null : new org.jfree.data.Range(range.min, range.max);
	}

	@Override
	public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
			CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
		if (!(dataset instanceof ProfileDataset)) {
			return;
		}
		ProfileDataset profiles = (ProfileDataset) dataset;
		ProfileItem item = profiles.getItem(row, column);
		if (item == null || item.values.length == 0) {
			return;
		}
		PlotOrientation orientation = plot.getOrientation();
		RectangleEdge domainEdge = plot.getDomainAxisEdge();
		RectangleEdge rangeEdge = plot.getRangeAxisEdge();
		double start = domainAxis.getCategoryStart(column, dataset.getColumnCount(), dataArea, domainEdge);
		double end = domainAxis.getCategoryEnd(column, dataset.getColumnCount(), dataArea, domainEdge);
		// The category width is shared evenly: 3 series over 30 pixels give 10-pixel bands, and
		// series s starts at start + s * band.
		double band = (end - start) / item.values.length;
		for (int s = 0; s < item.values.length; s++) {
			double[] values = item.values[s];
			ScaleAxis axis = profiles.getScaleAxes() != null ? profiles.getScaleAxes().get(s) : null;
			// A series with no values or no scale axis leaves its band unpainted.
			if (values == null || values.length == 0 || axis == null) {
				continue;
			}
			int n = values.length;
			int steps = smooth ? SMOOTH_STEPS : 1;
			// Samples are spread so the first falls at range.min and the last at range.max: a
			// range of 0 to 10 with 6 samples gives a step of 2. A lone sample takes the whole
			// amplitude as its step.
			double step = n > 1 ? item.range.getAmplitude() / (n - 1) : item.range.getAmplitude();
			double w0 = start + s * band;
			for (int i = 0; i < n; i++) {
				for (int k = 0; k < steps; k++) {
					double t = (double) k / steps;
					// The last sample has no successor, so all its sub-steps repeat its own value.
					double value = smooth && i + 1 < n ? values[i] * (1 - t) + values[i + 1] * t : values[i];
					// Cells are centred on their sample: unsmoothed, sample i spans i * step ±
					// step / 2. Smoothed, sub-step k starts at (i + k/4 - 1/8) * step and is
					// step/4 long.
					double p0 = item.range.min + (i + t - 0.5 / steps) * step;
					double p1 = p0 + step / steps;
					double l0 = rangeAxis.valueToJava2D(p0, dataArea, rangeEdge);
					double l1 = rangeAxis.valueToJava2D(p1, dataArea, rangeEdge);
					// min and abs keep the cell size positive when Java2D coordinates run opposite
					// to the axis values.
					Rectangle2D cell = orientation == PlotOrientation.VERTICAL
							? new Rectangle2D.Double(w0, Math.min(l0, l1), band, Math.abs(l1 - l0))
							: new Rectangle2D.Double(Math.min(l0, l1), w0, Math.abs(l1 - l0), band);
					g2.setPaint(axis.getPaint(value));
					g2.fill(cell);
				}
			}
		}
	}
}
