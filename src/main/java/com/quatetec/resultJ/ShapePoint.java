package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jfree.chart.util.ShapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Marker shape of a series, encoded as one value: value = fillIndex * SHAPE_COUNT + shapeIndex,
 * where fillIndex 0 is filled and 1 is outlined, or -1 when no shape is drawn. The marker is
 * centred on the origin, SIZE pixels wide.
 */
public class ShapePoint implements Shape, Serializable, Xmlable {

    /**
     * Must match the shapes 0 to 5 handled in getShape(int).
     */
    public static final int SHAPE_COUNT = 6;
    public static final int FILL_COUNT = 2;
    public static final double SIZE = 6.0;

    private static final long serialVersionUID = 1L;

    protected int value;
    /**
     * Null means the caller's paint is used.
     */
    protected Color color;
    /**
     * Not serialized; getShape rebuilds and caches it.
     */
    private transient Shape shape;

    /**
     * Values past the last shape are wrapped back into range; values below 0 give no shape.
     */
    public ShapePoint(int value) {
        // Valid values run from 0 to 11. For example, 13 wraps to 1 (a filled circle), and any
        // negative value becomes -1.
        this.value = value < 0 ? -1 : value % (SHAPE_COUNT * FILL_COUNT);
    }

    public ShapePoint(Element element) {
        // A missing or empty attribute gives -1, so no shape is drawn. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        this(element != null && !element.getAttribute("value").isEmpty() ? Integer.parseInt(element.getAttribute("value")) : -1);
        if (element != null && element.hasAttribute("color")) {
            color = XmlParser.toColor(element.getAttribute("color"));
        }
    }

    public int getValue() {
        return value;
    }

    public Color getColor() {
        return color;
    }

    public boolean isActive() {
        return value >= 0;
    }

    public boolean isFilled() {
        // Values 0 to 5 are filled and 6 to 11 are outlined. For example, 8 gives an outlined up
        // triangle.
        return value >= 0 && value / SHAPE_COUNT == 0;
    }

    public Icon getIcon() {
        return getIcon(12, 12);
    }

    /**
     * The marker drawn in its colour (black when none) in the middle of a width by height icon.
     */
    public Icon getIcon(int width, int height) {
        // Each side is at least 1 because BufferedImage rejects 0. The centre uses the unclamped
        // size.
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        draw(g2, width / 2.0, height / 2.0, color != null ? color : Color.BLACK);
        g2.dispose();
        return new ImageIcon(image);
    }

    /**
     * Draws the marker centred on (x, y), filled or outlined.
     */
    public void draw(Graphics2D g2, double x, double y, Paint paint) {
        if (isActive()) {
            // Antialiasing, the paint and, for outlines, the stroke stay set on g2 after the call.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // A translated copy is drawn; this marker itself stays centred on the origin.
            Shape s = ShapeUtils.createTranslatedShape(getShape(), x, y);
            g2.setPaint(paint);
            if (isFilled()) {
                g2.fill(s);
            } else {
                g2.setStroke(new BasicStroke(1f));
                g2.draw(s);
            }
        }
    }

    /**
     * The marker outline; an empty rectangle when no shape is drawn.
     */
    public Shape getShape() {
        if (shape == null) {
            // The fill part is dropped, so for example 8 gives shape 2.
            shape = getShape(isActive() ? value % SHAPE_COUNT : -1);
        }
        return shape;
    }

    public static Shape getShape(int shapeIndex) {
        double s = SIZE;
        // Squares and circles span SIZE; the ShapeUtils shapes take the half-size, 3.
        double d = s / 2.0;
        switch (shapeIndex) {
            case 0:
                return new Rectangle2D.Double(-d, -d, s, s);
            case 1:
                return new Ellipse2D.Double(-d, -d, s, s);
            case 2:
                return ShapeUtils.createUpTriangle((float) d);
            case 3:
                return ShapeUtils.createDiamond((float) d);
            case 4:
                return ShapeUtils.createDownTriangle((float) d);
            case 5:
                // Arm thickness is d / 3, which is 1.
                return ShapeUtils.createDiagonalCross((float) d, (float) (d / 3));
            default:
                // An empty rectangle, so bounds and contains still answer for an inactive marker.
                return new Rectangle2D.Double();
        }
    }

    /**
     * The colour carried by a ShapePoint, or the given paint for any other shape or a ShapePoint
     * without colour.
     */
    public static Paint getPaint(Shape shape, Paint paint) {
        if (shape instanceof ShapePoint && ((ShapePoint) shape).getColor() != null) {
            return ((ShapePoint) shape).getColor();
        }
        return paint;
    }

    /**
     * Any shape other than an inactive ShapePoint is drawn; null is not.
     */
    public static boolean isShapeActive(Shape shape) {
        return shape != null && (!(shape instanceof ShapePoint) || ((ShapePoint) shape).isActive());
    }

    @Override
    public Rectangle getBounds() {
        // The Shape methods act on the marker as it sits at the origin.
        return getShape().getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return getShape().getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return getShape().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return getShape().intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return getShape().contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return getShape().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getShape().getPathIterator(at, flatness);
    }

    @Override
    public Element getElement(Document document) {
        Element element = document.createElement(getElementTitle());
        // The raw value is written, -1 for no shape, and read back by the Element constructor.
        element.setAttribute("value", Integer.toString(value));
        if (color != null) {
            element.setAttribute("color", XmlParser.toString(color));
        }
        return element;
    }

    public String getElementTitle() {
        return "shapePoint";
    }

    @Override
    public Object getObject(Element element) {
        // Builds a new marker from the element; this one is not changed.
        return new ShapePoint(element);
    }

    @Override
    public String toString() {
        return "shapePoint(" + value + ")";
    }
}
