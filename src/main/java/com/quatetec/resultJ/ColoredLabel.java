/*
 * Holds a public, mutable index, title and colour, and orders labels by index and then by title.
 * It writes itself to a coloredLabel XML element and reads one back, using XmlParser for the
 * colour conversion.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A title with a colour and an index, as used for types, categories and series.
 */
public class ColoredLabel implements Serializable, Comparable<ColoredLabel>, Xmlable {

	private static final long serialVersionUID = 1L;

	public static final Color DEFAULT_COLOR = Color.GRAY;

	public int index;
	public String title;
	public Color color;

	public ColoredLabel(String title, Color color) {
		this(0, title, color);
	}

	public ColoredLabel(int index, String title, Color color) {
		this.index = index;
		this.title = title;
		this.color = color;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * The colour with the given alpha; a null colour stays null.
	 */
	public Color getColor(int alpha) {
		// Builds a new colour from the RGB parts, so any alpha in the stored colour is replaced:
		// alpha 128 on opaque red gives half-transparent red.
		return color != null ? new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha) : null;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Labels are ordered by index, then by title.
	 */
	@Override
	public int compareTo(ColoredLabel label) {
		int c = Integer.compare(index, label.index);
		// When either title is null, only the index decides, so two labels with equal indexes
		// compare as equal; (1,"b") against (1,"a") gives a positive result.
		if (c == 0 && title != null && label.title != null) {
			c = title.compareTo(label.title);
		}
		return c;
	}

	@Override
	public Element getElement(Document document) {
		Element element = document.createElement("coloredLabel");
		element.setAttribute("index", Integer.toString(index));
		element.setAttribute("title", title);
		element.setAttribute("color", XmlParser.toString(color));
		return element;
	}

	@Override
	public Object getObject(Element element) {
		// Builds a new label from the element's attributes and leaves this one unchanged. A
		// missing index attribute reads as an empty string, which Integer.parseInt rejects with a
		// NumberFormatException.
		if (element != null) {
			return new ColoredLabel(Integer.parseInt(element.getAttribute("index")),
					element.getAttribute("title"),
					XmlParser.toColor(element.getAttribute("color")));
		}
		return null;
	}

	@Override
	public String toString() {
		return title;
	}
}
