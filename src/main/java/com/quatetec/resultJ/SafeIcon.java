/*
 * Keeps an icon's width, height and ARGB pixels so it can be serialized, since the ImageIcon
 * itself is transient. After deserialization, getIcon rebuilds the icon once from the pixels and
 * caches it.
 */
package com.quatetec.resultJ;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Serializable form of an icon: kept as its ARGB pixels.
 */
public class SafeIcon implements Serializable {
	private final int width;
	private final int height;
	private final int[] pixels;
	private transient ImageIcon icon;

	private static final long serialVersionUID = 1L;

	public SafeIcon(ImageIcon icon) {
		this.icon = icon;
		width = icon != null ? icon.getIconWidth() : 0;
		height = icon != null ? icon.getIconHeight() : 0;
		// A null icon, or one with zero width or height, stores no pixels, so after
		// deserialization getIcon returns null.
		if (width > 0 && height > 0) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			g.drawImage(icon.getImage(), 0, 0, null);
			g.dispose();
			// The scanline stride is width, so pixel (x, y) sits at index y * width + x.
			pixels = image.getRGB(0, 0, width, height, null, 0, width);
		} else {
			pixels = null;
		}
	}

	/**
	 * @return the icon, or null if there was none
	 */
	public ImageIcon getIcon() {
		if (icon == null && pixels != null) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			icon = new ImageIcon(image);
		}
		return icon;
	}
}
