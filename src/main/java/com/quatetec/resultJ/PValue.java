/*
 * Holds a p-value with its label text, colour, stroke and visibility flag. All fields are final
 * and set once by the constructor, and the getters only read them back.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Stroke;

/**
 * A p-value between two categories, drawn as a labelled bracket above the boxes.
 */
public class PValue {

	private final double value;
	private final String label;
	private final Color color;
	private final Stroke stroke;
	private final boolean visible;

	/**
	 * No argument is checked, so a null label, colour or stroke is stored as given.
	 */
	public PValue(double value, String label, Color color, Stroke stroke, boolean visible) {
		this.value = value;
		this.label = label;
		this.color = color;
		this.stroke = stroke;
		this.visible = visible;
	}

	public double getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public Color getColor() {
		return color;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public boolean isVisible() {
		return visible;
	}
}
