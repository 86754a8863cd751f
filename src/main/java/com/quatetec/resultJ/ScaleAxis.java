package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;

/**
 * Axis of a scale legend (e.g. a colour bar): the values of the data range are turned into
 * paints (or shapes) by its scale. The axis range can be narrowed within the data range.
 */
public class ScaleAxis extends NumberAxis {

	/**
	 * The order of these names gives the meaning of legendLocation.
	 */
	public static final String[] AXIS_LOCATION_NAME = { "Right", "Left", "Top", "Bottom" };

	protected Scale scale;
	/**
	 * A bound left NaN falls back to the axis bound in getLowerValue and getUpperValue.
	 */
	private Range dataRange = new Range();
	private boolean active = true;
	private int scaleWidth = 10;
	private int legendLocation;

	private static final long serialVersionUID = 1L;

	public ScaleAxis(String label) {
		super(label);
	}

	public Scale getScale() {
		return scale;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTitle() {
		return getLabel();
	}

	/**
	 * Range of the data drawn through this axis.
	 */
	public Range getDataRange() {
		return dataRange;
	}

	public void setDataRange(Range range) {
		// Null resets to a new, empty range.
		dataRange = range != null ? range.duplicate() : new Range();
		updateScale();
	}

	/**
	 * Widens the data range to cover range.
	 */
	public void updateDataRange(Range range) {
		dataRange.update(range);
		updateScale();
	}

	/**
	 * A colour scale, and the axis (a scale legend takes the scale bounds), run over the data range.
	 */
	private void updateScale() {
		// Acts only on a non-empty range. Equal or NaN bounds fail the test and leave both the
		// scale and the axis unchanged. The scale takes its bounds before setRange sends the
		// change event, so a redraw already sees them.
		if (scale instanceof ColorScale && getUpperValue() > getLowerValue()) {
			((ColorScale) scale).setBounds(getLowerValue(), getUpperValue());
			setRange(getLowerValue(), getUpperValue());
		}
	}

	/**
	 * Lower end of the data range (the axis lower bound if the range is not set).
	 */
	public double getLowerValue() {
		return !Double.isNaN(dataRange.min) ? dataRange.min : getLowerBound();
	}

	/**
	 * Upper end of the data range (the axis upper bound if the range is not set).
	 */
	public double getUpperValue() {
		return !Double.isNaN(dataRange.max) ? dataRange.max : getUpperBound();
	}

	/**
	 * Step of the axis ticks.
	 */
	public double getIncrement() {
		return getTickUnit().getSize();
	}

	/**
	 * Width of the scale bar, in pixels.
	 */
	public int getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(int width) {
		this.scaleWidth = width;
		// Fires a change event so the chart redraws with the new width.
		fireChangeEvent();
	}

	/**
	 * Index in AXIS_LOCATION_NAME of the side of the chart the legend is drawn on.
	 */
	public int getLegendLocation() {
		return legendLocation;
	}

	public void setLegendLocation(int location) {
		this.legendLocation = location;
		// Fires a change event so the chart redraws the legend on the new side.
		fireChangeEvent();
	}

	/**
	 * Paint of a value (black without a scale).
	 */
	public Paint getPaint(double value) {
		// Without a scale, every value gets the same black paint.
		return scale != null ? scale.getPaint(value) : Color.BLACK;
	}

	/**
	 * Shape drawn for a value in the given cell: here the whole cell.
	 */
	public Shape getShape(Rectangle2D cell, double value) {
		return cell;
	}

	/**
	 * Takes the fonts and paints of another axis.
	 */
	public void setStyle(Axis axis) {
		setLabelFont(axis.getLabelFont());
		setLabelPaint(axis.getLabelPaint());
		setTickLabelFont(axis.getTickLabelFont());
		setTickLabelPaint(axis.getTickLabelPaint());
		setAxisLinePaint(axis.getAxisLinePaint());
		setTickMarkPaint(axis.getTickMarkPaint());
	}
}
