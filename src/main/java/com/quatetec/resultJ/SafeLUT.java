/*
 * Holds an ImageJ LUT that is either given directly or parsed from an element written by
 * getElement. The two are inverses: each colour channel becomes decimal values joined by ";", and
 * the display range is stored beside them.
 */
package com.quatetec.resultJ;

import ij.process.LUT;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A lookup table that can be written to and read from an XML element: a "lut" element with its
 * "reds", "greens" and "blues" (";"-separated, 0 to 255) and its display range ("min", "max").
 */
public class SafeLUT {
	private final LUT lut;

	public SafeLUT(LUT lut) {
		this.lut = lut;
	}

	public SafeLUT(Element element) {
		byte[] r = toBytes(element.getAttribute("reds"));
		byte[] g = toBytes(element.getAttribute("greens"));
		byte[] b = toBytes(element.getAttribute("blues"));
		lut = new LUT(r, g, b);
		lut.min = XmlParser.todouble(element.getAttribute("min"));
		lut.max = XmlParser.todouble(element.getAttribute("max"));
	}

	public LUT getLUT() {
		return lut;
	}

	public Element getElement(Document document) {
		// All three channel arrays are sized to the LUT's map size, so each attribute holds that
		// many values.
		int n = lut.getMapSize();
		byte[] r = new byte[n];
		byte[] g = new byte[n];
		byte[] b = new byte[n];
		lut.getReds(r);
		lut.getGreens(g);
		lut.getBlues(b);
		Element element = document.createElement("lut");
		element.setAttribute("reds", toString(r));
		element.setAttribute("greens", toString(g));
		element.setAttribute("blues", toString(b));
		element.setAttribute("min", XmlParser.toString(lut.min));
		element.setAttribute("max", XmlParser.toString(lut.max));
		return element;
	}

	private static String toString(byte[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// Masking with 0xff turns a signed byte into 0 to 255, so byte -1 is written as 255.
			// The cast in toBytes turns 255 back into -1.
			sb.append(i > 0 ? ";" : "").append(values[i] & 0xff);
		}
		return sb.toString();
	}

	private static byte[] toBytes(String text) {
		// A missing or empty attribute gives one empty token, and parseInt then throws
		// NumberFormatException.
		String[] tokens = text.split(";");
		byte[] values = new byte[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			values[i] = (byte) Integer.parseInt(tokens[i].trim());
		}
		return values;
	}
}
