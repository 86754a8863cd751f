package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Icon drawing a packed stroke value as a horizontal line across its middle. A negative value
 * draws nothing; a null colour draws in black.
 */
public class StrokeIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    public StrokeIcon(int value, Color color, int width, int height) {
        super(getImage(value, color, width, height));
    }

    private static BufferedImage getImage(int value, Color color, int width, int height) {
        // Clamped to 1 because BufferedImage rejects a zero or negative size, as a component not
        // yet laid out would give.
        int w = Math.max(width, 1);
        int h = Math.max(height, 1);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Stroke stroke = StrokeLine.getStroke(value);
        // A NoStroke means no line, so the icon stays fully transparent.
        if (!(stroke instanceof NoStroke)) {
            g2.setStroke(stroke);
            g2.setColor(color != null ? color : Color.BLACK);
            g2.drawLine(0, h / 2, w, h / 2);
        }
        g2.dispose();
        return image;
    }
}
