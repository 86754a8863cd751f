/*
 * Holds one line width and turns it into a Stroke, a swatch icon or an xml element. A non-positive
 * width yields a NoStroke and an empty icon, which is how "no line" is carried through drawing.
 * The xml form is a thickness element with a value attribute, read back by the Element
 * constructor.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Line width option of a series. A width of 0 or less draws no line.
 */
public class Thickness implements Serializable, Xmlable {

    /**
     * Widths offered by the thickness swatch, one per row.
     */
    public static final double[] THICKNESS_VALUES = new double[]{0, 0.5, 1, 1.5, 2, 3, 4, 5, 6};

    private static final long serialVersionUID = 1L;

    protected double value;

    public Thickness(double value) {
        this.value = value;
    }

    public Thickness(Element element) {
        // A missing element or an empty value attribute falls back to a width of 1.
        this(element != null && !element.getAttribute("value").isEmpty() ? XmlParser.todouble(element.getAttribute("value")) : 1);
    }

    public double getValue() {
        return value;
    }

    public Stroke getStroke() {
        // BasicStroke takes a float; widths such as 0.5 or 1.5 survive the cast exactly.
        return value > 0 ? new BasicStroke((float) value) : new NoStroke();
    }

    public Icon getIcon() {
        return getIcon(value, Color.BLACK, 20, 10);
    }

    /**
     * Horizontal line of the given width across the middle of a width by height icon.
     */
    public static Icon getIcon(double value, Color color, int width, int height) {
        // Sizes below 1 are raised to 1, because BufferedImage rejects zero or negative
        // dimensions.
        int w = Math.max(width, 1);
        int h = Math.max(height, 1);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (value > 0) {
            g2.setStroke(new BasicStroke((float) value));
            g2.setColor(color);
            // The line runs at y = h / 2 over the full width; for the default 20 by 10 icon that
            // is y = 5.
            g2.drawLine(0, h / 2, w, h / 2);
        }
        g2.dispose();
        return new ImageIcon(image);
    }

    @Override
    public Element getElement(Document document) {
        Element element = document.createElement("thickness");
        element.setAttribute("value", XmlParser.toString(value));
        return element;
    }

    @Override
    public Object getObject(Element element) {
        // Builds a new instance from the element; the receiver's own value is not used.
        return new Thickness(element);
    }

    @Override
    public String toString() {
        return "thickness(" + value + ")";
    }
}
