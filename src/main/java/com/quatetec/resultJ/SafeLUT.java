package com.quatetec.resultJ;

import ij.process.LUT;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A lookup table that can be written to and read from an XML element.
 */
public class SafeLUT {
	private final LUT lut;

	public SafeLUT(LUT lut) {
		this.lut = lut;
	}

	public SafeLUT(Element element) {
		throw new UnsupportedOperationException("gap: SafeLUT.SafeLUT");
	}

	public LUT getLUT() {
		return lut;
	}

	public Element getElement(Document document) {
		throw new UnsupportedOperationException("gap: SafeLUT.getElement");
	}
}
