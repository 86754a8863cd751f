package com.quatetec.resultJ.ui;

import com.quatetec.resultJ.ValueEvent;
import com.quatetec.resultJ.ValueListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider with a text field on its right, for a decimal value. The slider moves by steps of the
 * given size between min and max; the field shows the value and also accepts a typed one. When
 * the slider is released or a value is typed, the value listeners are told.
 */
public class MicrobeJTextSlider extends JPanel implements ChangeListener, ActionListener {

	private final JSlider slider;
	private final JTextField text;
	private final ArrayList<ValueListener> listeners = new ArrayList<ValueListener>();
	private double min = 0;
	private double max = 100;
	private double step = 1;
	private double value = 0;
	private boolean autoAdjustBoundaryMax = false;
	/**
	 * This is true while the code itself moves the slider, so stateChanged neither overwrites
	 * value nor tells listeners.
	 */
	private boolean updating = false;

	/**
	 * @param textWidth width in pixels of the text field
	 */
	public MicrobeJTextSlider(int textWidth) {
		super(new BorderLayout(2, 0));
		setOpaque(false);
		slider = new MicrobeJSlider();
		slider.setOpaque(false);
		text = new MicrobeJTextField();
		text.setFont(new Font("Tahoma", 0, 10));
		text.setHorizontalAlignment(SwingConstants.RIGHT);
		text.setPreferredSize(new Dimension(textWidth, 20));
		add(slider, BorderLayout.CENTER);
		add(text, BorderLayout.EAST);
		slider.addChangeListener(this);
		text.addActionListener(this);
		// Leaving the field also commits the typed text, as Enter does.
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				readText();
			}
		});
		// This sets the initial slider range and text.
		setRange(0, 100, 1);
	}

	public void setRange(int min, int max, int step) {
		setRange(min, max, (double) step);
	}

	/**
	 * step is expected positive, since slider positions count multiples of it from min.
	 */
	public void setRange(int min, int max, double step) {
		this.min = min;
		this.max = max;
		this.step = step;
		updating = true;
		slider.setMinimum(0);
		// The slider holds step indices. For min 0, max 1 and step 0.1 it runs 0..10.
		slider.setMaximum((int) Math.round((max - min) / step));
		updating = false;
		// The current value is clamped into the new range and the slider and text are moved to
		// match.
		setValue(value);
	}

	/**
	 * When on, a typed value above the maximum raises the maximum to it instead of being cut.
	 */
	public void setAutoAdjustBoundaryMax(boolean autoAdjust) {
		this.autoAdjustBoundaryMax = autoAdjust;
	}

	public void addValueListener(ValueListener listener) {
		listeners.add(listener);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		// This applies to every setValue call, not only typed values. The minimum is never
		// lowered.
		if (autoAdjustBoundaryMax && value > max) {
			max = value;
			updating = true;
			slider.setMaximum((int) Math.round((max - min) / step));
			updating = false;
		}
		this.value = Math.max(min, Math.min(max, value));
		updating = true;
		// value itself keeps its unrounded number. With step 0.1, 0.37 sets index 4 while value
		// stays 0.37.
		slider.setValue((int) Math.round((this.value - min) / step));
		text.setText(format(this.value));
		updating = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
		text.setEnabled(enabled);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (updating) return;
		// Values from the slider always fall on a step from min.
		value = min + slider.getValue() * step;
		text.setText(format(value));
		// The text follows the drag live, but listeners are told only once the drag ends.
		if (!slider.getValueIsAdjusting()) fireValueChanged();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		readText();
	}

	private void readText() {
		double v;
		try {
			// parseDouble takes '.' as the decimal sign, matching the Locale.US formatting.
			v = Double.parseDouble(text.getText().trim());
		} catch (NumberFormatException ex) {
			// Unreadable text puts back the shown value, and no event is sent.
			text.setText(format(value));
			return;
		}
		// An unchanged value sends no event.
		if (v != value) {
			setValue(v);
			fireValueChanged();
		}
	}

	private String format(double v) {
		// Whole steps are shown without decimals, decimal steps with as many decimals as the step.
		if (step == Math.rint(step)) return String.valueOf((long) Math.rint(v));
		// Step 0.25 gives 2 decimals and step 0.5 gives 1. At least one decimal is shown.
		int decimals = Math.max(1, BigDecimal.valueOf(step).stripTrailingZeros().scale());
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	private void fireValueChanged() {
		ValueEvent event = new ValueEvent(this);
		for (ValueListener l : listeners) {
			l.valueChanged(event);
		}
	}
}
