/*
 * Paints a colour rectangle with a grey border into an ARGB buffer once, at construction, and
 * wraps it as an icon.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Icon filled with one colour and outlined in grey; 10 by 10 pixels unless a size is given.
 */
public class ColorIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	public ColorIcon(Color color) {
		this(color, 10, 10);
	}

	public ColorIcon(Color color, int width, int height) {
		super(getImage(color, width, height));
	}

	private static BufferedImage getImage(Color color, int width, int height) {
		// Sizes are raised to at least 1 because BufferedImage rejects zero or negative
		// dimensions; a null colour leaves the fill transparent, so only the border shows.
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		if (color != null) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);
		}
		g.setColor(Color.GRAY);
		// The border is inset by one pixel on the far edges so that it fits, running from 0 to 9
		// on a 10 by 10 icon.
		g.drawRect(0, 0, width - 1, height - 1);
		g.dispose();
		return image;
	}
}
