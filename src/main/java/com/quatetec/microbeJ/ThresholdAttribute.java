/*
 * Pairs one measured value with the Threshold that judges it, so the pair can be printed and drawn
 * as an attribute. A NaN value counts as accepted without consulting the threshold. toOverlay adds
 * a text label to the overlay, prefixed with the threshold's label when the threshold is a
 * LabelThreshold, and returns the bounds that RangeAttribute computes for that label.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Attribute;
import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.LabelThreshold;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.Threshold;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.geom.Rectangle2D;

public class ThresholdAttribute implements Attribute {

	public final Threshold threshold;
	public final double value;

	public ThresholdAttribute(Threshold threshold, double value) {
		this.threshold = threshold;
		this.value = value;
	}

	@Override
	public boolean isAccepted() {
		return Double.isNaN(value) || threshold.isAccepted(value);
	}

	@Override
	public String toString() {
		return threshold.toString() + " : " + MJ.d2s(value) + " (" + isAccepted() + ")";
	}

	@Override
	public Rectangle2D toOverlay(Overlay pOverlay, DisplayColor pDisplay, FloatPoint pPoint) {
		// isAccepted is passed along, so the label can show whether the value passes.
		TextRoi roi = RangeAttribute.getLabelRoi((threshold instanceof LabelThreshold) ? ((LabelThreshold) threshold).getLabel() + ": " : "", MJ.d2s(value), pPoint, pDisplay.getFont(), isAccepted());
		pOverlay.add(roi);
		return RangeAttribute.getBounds(roi, pPoint);
	}
}
