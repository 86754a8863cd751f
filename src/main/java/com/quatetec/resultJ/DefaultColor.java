/*
 * Supplies a colour that is black with alpha 0, which makes it fully transparent.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

public class DefaultColor extends Color implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public DefaultColor() {
		super(0, 0, 0, 0);
	}
}
