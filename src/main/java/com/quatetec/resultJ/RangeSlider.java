/*
 * Maps a real range onto the integer positions of a JSlider model: each position is doubleMinimum
 * plus a whole number of steps, the lower thumb is the model value and the upper thumb is value
 * plus extent. The setters of minimum, maximum and increment read both real values first and then
 * rebuild the positions so the selection survives the new scale. RangeSliderUI draws the second
 * thumb and the bar between the thumbs, and its track listener picks which thumb a press moves.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider with two thumbs selecting a range of real values between a minimum and a maximum. The
 * lower thumb is the slider value and the upper thumb the value plus the extent; positions are
 * whole steps of the increment.
 */
public class RangeSlider extends JSlider {
	private double doubleMinimum = 0;
	private double doubleMaximum = 1;
	private double increment = 0.01;

	private static final long serialVersionUID = 1L;

	public RangeSlider() {
		super(0, 100, 0);
		setExtent(100);
		setUI(new RangeSliderUI(this));
	}

	@Override
	public void updateUI() {
		setUI(new RangeSliderUI(this));
		updateLabelUIs();
	}

	/**
	 * Step between two positions; a step of 0 or less gives 1000 steps over the range.
	 */
	public void setIncrement(double increment) {
		double lower = getLowerDoubleValue();
		double upper = getUpperDoubleValue();
		this.increment = increment;
		updateSteps(lower, upper);
	}

	public double getDoubleMinimum() {
		return doubleMinimum;
	}

	public void setDoubleMinimum(double minimum) {
		double lower = getLowerDoubleValue();
		double upper = getUpperDoubleValue();
		doubleMinimum = minimum;
		updateSteps(lower, upper);
	}

	public double getDoubleMaximum() {
		return doubleMaximum;
	}

	public void setDoubleMaximum(double maximum) {
		double lower = getLowerDoubleValue();
		double upper = getUpperDoubleValue();
		doubleMaximum = maximum;
		updateSteps(lower, upper);
	}

	public double getLowerDoubleValue() {
		return toDouble(getValue());
	}

	public void setLowerDoubleValue(double value) {
		int upper = getValue() + getExtent();
		int lower = Math.min(toPosition(value), upper);
		// Sets value and extent in one call so the upper position stays fixed; changing the value
		// alone would keep the extent and shift the upper thumb too.
		getModel().setRangeProperties(lower, upper - lower, getMinimum(), getMaximum(), false);
	}

	public double getUpperDoubleValue() {
		return toDouble(getValue() + getExtent());
	}

	public void setUpperDoubleValue(double value) {
		// Clamped to the lower position, so the extent never goes negative.
		int upper = Math.max(toPosition(value), getValue());
		setExtent(upper - getValue());
	}

	private double getStep() {
		double amplitude = doubleMaximum - doubleMinimum;
		// The increment is kept only if positive and at most 100000 steps long; e.g. 0 to 1 with
		// 0.01 gives 100 steps, while 0 or 1e-6 gives a step of 0.001.
		return increment > 0 && amplitude / increment <= 100000 ? increment : amplitude / 1000;
	}

	private double toDouble(int position) {
		return doubleMinimum + position * getStep();
	}

	private int toPosition(double value) {
		double step = getStep();
		// With no positive step (maximum not above minimum) every value maps to position 0.
		int position = step > 0 ? (int) Math.round((value - doubleMinimum) / step) : 0;
		return Math.max(getMinimum(), Math.min(getMaximum(), position));
	}

	/**
	 * Rebuilds the positions for the current range and step, keeping the values.
	 */
	private void updateSteps(double lower, double upper) {
		double step = getStep();
		// Rounded up so the last position reaches the maximum; e.g. 0 to 1 with step 0.3 gives
		// positions 0 to 4.
		int max = step > 0 ? (int) Math.ceil((doubleMaximum - doubleMinimum) / step) : 0;
		// Sets the new maximum first, because toPosition clamps to the model's current bounds.
		getModel().setRangeProperties(0, max, 0, Math.max(max, 0), false);
		int l = toPosition(lower);
		int u = Math.max(toPosition(upper), l);
		getModel().setRangeProperties(l, u - l, 0, Math.max(max, 0), false);
	}

	/**
	 * Draws the range between the thumbs and both thumbs; a press moves the nearest thumb.
	 */
	static class RangeSliderUI extends BasicSliderUI {
		private final Rectangle upperThumbRect = new Rectangle();
		private boolean upperDragging;

		RangeSliderUI(RangeSlider slider) {
			super(slider);
		}

		@Override
		protected void calculateThumbLocation() {
			super.calculateThumbLocation();
			upperThumbRect.setSize(thumbRect.width, thumbRect.height);
			// Centred on the position of value plus extent, as the base class centres the lower
			// thumb.
			int upper = slider.getValue() + slider.getExtent();
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				upperThumbRect.setLocation(xPositionForValue(upper) - thumbRect.width / 2, thumbRect.y);
			} else {
				upperThumbRect.setLocation(thumbRect.x, yPositionForValue(upper) - thumbRect.height / 2);
			}
		}

		@Override
		protected TrackListener createTrackListener(JSlider slider) {
			return new RangeTrackListener();
		}

		@Override
		public void paintTrack(Graphics g) {
			super.paintTrack(g);
			Color old = g.getColor();
			g.setColor(slider.getForeground());
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				int y = trackRect.y + trackRect.height / 2 - 1;
				// Both thumbs share a width, so the gap between their left edges equals the gap
				// between their centres.
				g.fillRect(thumbRect.x + thumbRect.width / 2, y,
						upperThumbRect.x - thumbRect.x, 3);
			} else {
				int x = trackRect.x + trackRect.width / 2 - 1;
				// The upper thumb sits higher on a vertical slider, so the bar runs from its
				// centre down to the lower thumb's centre.
				g.fillRect(x, upperThumbRect.y + upperThumbRect.height / 2, 3,
						thumbRect.y - upperThumbRect.y);
			}
			g.setColor(old);
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			Rectangle lower = new Rectangle(thumbRect);
			// Borrows thumbRect to reuse paintThumb for the upper thumb, then restores it so
			// layout and hit tests still see the lower thumb.
			thumbRect.setBounds(upperThumbRect);
			paintThumb(g);
			thumbRect.setBounds(lower);
		}

		class RangeTrackListener extends TrackListener {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!slider.isEnabled()) {
					return;
				}
				int lower = slider.getOrientation() == JSlider.HORIZONTAL ? thumbRect.x + thumbRect.width / 2
						: thumbRect.y + thumbRect.height / 2;
				int upper = slider.getOrientation() == JSlider.HORIZONTAL ? upperThumbRect.x + upperThumbRect.width / 2
						: upperThumbRect.y + upperThumbRect.height / 2;
				int p = slider.getOrientation() == JSlider.HORIZONTAL ? e.getX() : e.getY();
				int v = slider.getOrientation() == JSlider.HORIZONTAL ? valueForXPosition(e.getX()) : valueForYPosition(e.getY());
				// With the thumbs together the upper one moves when the press is past them or when
				// it can still grow; e.g. both at the maximum, the lower moves so they can part.
				// Otherwise the nearer thumb moves, a tie going to the lower.
				upperDragging = upper == lower ? v > slider.getValue() || (v == slider.getValue() && slider.getValue() + slider.getExtent() < slider.getMaximum())
						: Math.abs(p - upper) < Math.abs(p - lower) || (p == upper && p > lower);
				slider.setValueIsAdjusting(true);
				moveThumb(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (slider.isEnabled()) {
					moveThumb(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				slider.setValueIsAdjusting(false);
				upperDragging = false;
			}

			private void moveThumb(MouseEvent e) {
				int value = slider.getOrientation() == JSlider.HORIZONTAL ? valueForXPosition(e.getX())
						: valueForYPosition(e.getY());
				int lower = slider.getValue();
				int upper = lower + slider.getExtent();
				if (upperDragging) {
					// Keeps the upper thumb at or above the lower one.
					slider.setExtent(Math.max(value, lower) - lower);
				} else {
					// Capped at the upper thumb; e.g. lower 20, upper 60, a drag to 70 gives 60
					// with extent 0.
					int newLower = Math.min(value, upper);
					slider.getModel().setRangeProperties(newLower, upper - newLower, slider.getMinimum(),
							slider.getMaximum(), true);
				}
				slider.repaint();
			}
		}
	}
}
