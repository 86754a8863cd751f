package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.RJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Flat slider: a thin track with the covered part darkened and a small square thumb. When
 * centered, the covered part runs from the value 0 to the thumb instead of from the minimum, as
 * for an offset that can be negative.
 */
public class MicrobeJSliderUI extends BasicSliderUI {

	private final boolean centered;

	public MicrobeJSliderUI(JSlider slider) {
		this(slider, false);
	}

	public MicrobeJSliderUI(JSlider slider, boolean centered) {
		super(slider);
		this.centered = centered;
	}

	/**
	 * Left empty: no focus rectangle is drawn.
	 */
	@Override
	public void paintFocus(Graphics g) {
	}

	@Override
	public void paintTrack(Graphics g) {
		Rectangle t = trackRect;
		boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
		// 0 is clamped into [min, max]. For -50..50 the origin is 0, for 10..100 it is 10, and for
		// -100..-20 it is -20.
		int origin = centered ? Math.max(slider.getMinimum(), Math.min(0, slider.getMaximum())) : slider.getMinimum();
		g.setColor(RJ.BORDER);
		if (horizontal) {
			int cy = t.y + t.height / 2;
			// The track is 3 px thick, from cy - 1 to cy + 1.
			g.fillRect(t.x, cy - 1, t.width, 3);
			int x0 = xPositionForValue(origin);
			int x1 = xPositionForValue(slider.getValue());
			g.setColor(slider.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
			// min and abs draw the covered part whether the thumb lies before or after the origin.
			g.fillRect(Math.min(x0, x1), cy - 1, Math.abs(x1 - x0), 3);
		} else {
			int cx = t.x + t.width / 2;
			g.fillRect(cx - 1, t.y, 3, t.height);
			int y0 = yPositionForValue(origin);
			int y1 = yPositionForValue(slider.getValue());
			g.setColor(slider.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
			g.fillRect(cx - 1, Math.min(y0, y1), 3, Math.abs(y1 - y0));
		}
	}

	@Override
	public void paintThumb(Graphics g) {
		Rectangle r = thumbRect;
		// The thumb is a square of at most 10 px, centred in thumbRect.
		int size = Math.min(Math.min(r.width, r.height), 10);
		int x = r.x + (r.width - size) / 2;
		int y = r.y + (r.height - size) / 2;
		g.setColor(slider.isEnabled() ? Color.WHITE : RJ.BACKGROUND);
		// The fill is one pixel short, so drawRect's frame covers the last row and column.
		g.fillRect(x, y, size - 1, size - 1);
		g.setColor(slider.isEnabled() ? RJ.BORDER_RAISED : RJ.BORDER);
		g.drawRect(x, y, size - 1, size - 1);
	}
}
