package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * BasicStroke that also carries the colour it should be drawn with; a null colour means the
 * caller's paint is used.
 */
public class BasicStrokeColor extends BasicStroke {

	private final Color color;

	public BasicStrokeColor(float width, int cap, int join, Color color) {
		super(width, cap, join);
		this.color = color;
	}

	/**
	 * The dash pattern and phase are passed unchanged to BasicStroke.
	 */
	public BasicStrokeColor(float width, int cap, int join, float miterlimit, float[] dash, float dashPhase, Color color) {
		super(width, cap, join, miterlimit, dash, dashPhase);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
