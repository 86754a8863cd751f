package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * Serializable form of a stroke. A BasicStroke (and its colour when it is a BasicStrokeColor) is
 * kept by its parameters; any other stroke is kept as it is when serializable.
 */
public class SafeStroke implements Serializable {
	private final boolean basic;
	private float width;
	private int cap;
	private int join;
	private float miterLimit;
	private float[] dash;
	private float dashPhase;
	private Color color;
	private Stroke other;
	/**
	 * Not serialized: getStroke rebuilds it from the kept parameters, or from other, after
	 * deserialization. A stroke that is neither basic nor serializable then comes back null.
	 */
	private transient Stroke stroke;

	private static final long serialVersionUID = 1L;

	public SafeStroke(Stroke stroke) {
		this.stroke = stroke;
		// Fixed at construction; it decides whether the parameters or other describe the stroke.
		basic = stroke instanceof BasicStroke;
		if (basic) {
			BasicStroke bs = (BasicStroke) stroke;
			width = bs.getLineWidth();
			cap = bs.getEndCap();
			join = bs.getLineJoin();
			miterLimit = bs.getMiterLimit();
			dash = bs.getDashArray();
			dashPhase = bs.getDashPhase();
			// Only a BasicStrokeColor carries a colour; a plain BasicStroke keeps null.
			color = (stroke instanceof BasicStrokeColor) ? ((BasicStrokeColor) stroke).getColor() : null;
		} else if (stroke instanceof Serializable) {
			other = stroke;
		}
	}

	public SafeStroke(BasicStroke stroke) {
		this((Stroke) stroke);
	}

	public Stroke getStroke() {
		if (stroke == null) {
			// The rebuilt stroke is cached, so later calls return the same instance.
			stroke = basic ? getBasicStroke() : other;
		}
		return stroke;
	}

	/**
	 * The stroke as a BasicStroke; a stroke of another kind gives a zero-width BasicStroke.
	 */
	public BasicStroke getBasicStroke() {
		if (!basic) {
			return new BasicStroke(0);
		}
		// Returns the original instance while it is held; after deserialization each call builds a
		// new BasicStrokeColor.
		if (stroke instanceof BasicStroke) {
			return (BasicStroke) stroke;
		}
		return new BasicStrokeColor(width, cap, join, miterLimit, dash, dashPhase, color);
	}
}
