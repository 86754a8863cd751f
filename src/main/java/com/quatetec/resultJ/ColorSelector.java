package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Button showing the current colour as an icon. A click opens a ColorSwatch popup, and the chosen
 * colour is passed to the listeners. Built on an existing button, it drives that button instead
 * of itself, so a button laid out by a form can become a colour selector.
 */
public class ColorSelector extends JButton implements ColorListener, ActionListener {

	private static final long serialVersionUID = 1L;
	private static final int ICON_MARGIN = 5;
	private final JButton button;
	private Color color;
	private boolean autoColorActive;
	private JPopupMenu popup;
	/**
	 * Listeners are called in the order they were added.
	 */
	private final ArrayList<ColorSelectorListener> listeners = new ArrayList<>();

	public ColorSelector() {
		this(null);
	}

	public ColorSelector(JButton button) {
		// When wrapping a button, the click listener and icon go on that button; this selector is
		// never laid out itself.
		this.button = button != null ? button : this;
		this.color = Color.BLACK;
		this.button.addActionListener(this);
		updateColor();
	}

	/**
	 * Buttons that already are selectors are kept, the others are wrapped in a new selector.
	 */
	public static ColorSelector[] toColorSelector(JButton[] buttons) {
		ColorSelector[] selectors = new ColorSelector[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			selectors[i] = (buttons[i] instanceof ColorSelector) ? (ColorSelector) buttons[i] : new ColorSelector(buttons[i]);
		}
		return selectors;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// A new swatch is created on every click, so it always shows the current colour.
		popup = new JPopupMenu();
		popup.setOpaque(false);
		ColorSwatch swatch = new ColorSwatch(color, autoColorActive);
		swatch.addColorListener(this);
		popup.add(swatch);
		// The popup opens just below the button.
		popup.show(button, 0, button.getHeight());
	}

	/**
	 * Called by the swatch. It applies the colour, closes the popup and notifies listeners.
	 */
	@Override
	public void handleColor(ColorEvent event) {
		// The colour may be the swatch's auto colour cell; listeners receive it as given.
		setColor(event.getColor());
		if (popup != null) {
			popup.setVisible(false);
		}
		for (ColorSelectorListener listener : listeners) {
			listener.selectColor(color);
		}
	}

	public void addColorSelectorListener(ColorSelectorListener listener) {
		listeners.add(listener);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * A null colour gives an icon with only the grey outline.
	 */
	public void setColor(Color color) {
		this.color = color;
		updateColor();
	}

	/**
	 * A missing or fully transparent colour counts as inactive.
	 */
	public boolean isActive() {
		return color != null && color.getAlpha() > 0;
	}

	/**
	 * Adds the auto colour, which follows the series colour, to the swatch choices.
	 */
	public void setAutoColorActive(boolean autoColorActive) {
		// Read on the next click, when the swatch is built.
		this.autoColorActive = autoColorActive;
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (button != null && button != this) {
			button.setEnabled(b);
		}
		updateColor();
	}

	/**
	 * The icon fills the button minus a 5-pixel margin on each side, with height capped at 10; a
	 * button not laid out yet gets a 20 by 10 icon.
	 */
	private void updateColor() {
		// Size example: a 60 by 25 button gives a 50 by 10 icon. A disabled button shows light
		// grey instead of the colour.
		if (button != null) {
			Dimension d = button.getSize();
			int width = d.width > 2 * ICON_MARGIN ? d.width - 2 * ICON_MARGIN : 20;
			int height = d.height > 2 * ICON_MARGIN ? Math.min(d.height - 2 * ICON_MARGIN, 10) : 10;
			button.setIcon(new ColorIcon(button.isEnabled() ? color : Color.LIGHT_GRAY, width, height));
		}
	}
}
