/*
 * Event carrying the colour a chooser picked, handed to ColorListener.handleColor together with
 * the object that fired it.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.util.EventObject;

/**
 * A colour picked in a colour chooser.
 */
public class ColorEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final Color color;

	public ColorEvent(Object source, Color color) {
		super(source);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
