package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Pairs a range with a measured value; a NaN value always counts as accepted.
 */
public class RangeAttribute implements Attribute {

	public final Range range;
	public final double value;

	public RangeAttribute(Range range, double value) {
		this.range = range;
		this.value = value;
	}

	@Override
	public boolean isAccepted() {
		// A NaN value is accepted without consulting the range, so range.contains is only ever
		// asked about real numbers.
		return Double.isNaN(value) || range.contains(value);
	}

	@Override
	public String toString() {
		return range.toString() + " : " + RJ.d2s(value) + " (" + isAccepted() + ")";
	}

	@Override
	public Rectangle2D toOverlay(Overlay overlay, DisplayColor displayColor, FloatPoint p) {
		// Only a LabelRange adds a "label: " prefix.
		TextRoi roi = getLabelRoi((range instanceof LabelRange) ? ((LabelRange) range).getLabel() + ": " : "",
				RJ.d2s(value), p, displayColor.getFont(), isAccepted());
		overlay.add(roi);
		// The box starts at p rather than at the Roi's own location; only its width and height
		// come from the Roi.
		return getBounds(roi, p);
	}

	/**
	 * Text Roi "label value" at p, green when accepted and red otherwise.
	 */
	public static TextRoi getLabelRoi(String label, String value, FloatPoint p, Font font, boolean accepted) {
		TextRoi roi = new TextRoi(p.x, p.y, label + value, font);
		// The colour is the only mark of acceptance in the overlay.
		roi.setStrokeColor(accepted ? Color.GREEN : Color.RED);
		return roi;
	}

	/**
	 * Box of the text Roi, placed at p.
	 */
	public static Rectangle2D getBounds(TextRoi roi, FloatPoint p) {
		Rectangle r = roi.getBounds();
		return new Rectangle2D.Double(p.x, p.y, r.width, r.height);
	}
}
