/*
 * Packs a line style and a thickness into one int and turns it into a Java2D Stroke, an icon or an
 * XML element, and back again. The int is strokeIndex * 10 + thicknessIndex, where 10 is the
 * length of THICKNESS_VALUES. Any pair outside the table becomes -1, which means no line and is
 * drawn with NoStroke. getStroke maps the two indices to the width and dash pattern that
 * createStrokedShape delegates to.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.io.Serializable;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StrokeLine implements Stroke, Serializable, Xmlable {

    /**
     * Widths indexed by thicknessIndex. Index 9, the -1 entry, is rejected by both getStrokeIndex
     * and getStroke, so that row stands for no line.
     */
    public static final float[] THICKNESS_VALUES = new float[]{0, .5f, 1.5f, 1, 2, 3, 4, 5, 6, -1};
    /**
     * Number of dash patterns in getStroke, so valid strokeIndex values run from 0 to 5.
     */
    public static final int STROKE_COUNT = 6;
    private static final long serialVersionUID = 1L;

    protected int value;

    protected Color color;
    protected int strokeIndex;
    protected int thicknessIndex;
    
    public StrokeLine(){
        this(-1);
    }
    /**
     * Splits a packed value and packs it again, so an out-of-range value collapses to -1. For 23
     * this gives strokeIndex 2 and thicknessIndex 3. For -1, floor gives strokeIndex -1 and
     * thicknessIndex 9, and value stays -1.
     */
    public StrokeLine(int value) {
        this.strokeIndex = (int) Math.floor((double) value/THICKNESS_VALUES.length);
        this.thicknessIndex = value - (strokeIndex * THICKNESS_VALUES.length); 
        this.value = getStrokeIndex(strokeIndex, thicknessIndex);
    }
   
    /**
     * Takes thickness first and stroke second, the reverse order of getStrokeIndex.
     */
    public StrokeLine(int thicknessIndex, int strokeIndex) {
        this.strokeIndex = strokeIndex;
        this.thicknessIndex = thicknessIndex;
        this.value = getStrokeIndex(this.strokeIndex, this.thicknessIndex);
    }

    /**
     * Reads back what getElement writes. getElementTitle is virtual, so a subclass checks its own
     * element name here. A null element or one with another name leaves every field at its
     * default, and non-numeric attributes throw NumberFormatException.
     */
    public StrokeLine(Element element) {
        if (element != null && element.getNodeName().equals(getElementTitle())) {
            strokeIndex = Integer.parseInt(element.getAttribute("stroke"));
            thicknessIndex = Integer.parseInt(element.getAttribute("thickness"));
            color = XmlParser.toColor(element.getAttribute("color"));
            value = getStrokeIndex(strokeIndex, thicknessIndex);
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
    public int getValue() {
        return value;
    }
    /**
     * Changes only value, which getIcon and toString read, while getStroke, getElement and
     * createStrokedShape use the two indices.
     */
    public void setValue(int value) {
        this.value = value;
    }
    public int getStrokeIndex() {
        return strokeIndex;
    }
    public int getThicknessIndex() {
        return thicknessIndex;
    }
    public Icon getIcon() {
        return getIcon(value);
    }

    public Icon getIcon(int w, int h) {
        return getIcon(value, w, h);
    }

    public Icon getIcon(int w, int h, Color c) {
        return new StrokeIcon(value, c, w, h);
    }

    public Icon getIcon(int value) {
        return new StrokeIcon(value, color, 10, 10);
    }

    public Icon getIcon(int value, int w, int h) {
        return new StrokeIcon(value, color, w, h);
    }

    /**
     * Packs a pair, so (2, 3) gives 23; a stroke outside 0..5 or a thickness outside 0..8 gives
     * -1.
     */
    public static int getStrokeIndex(int strokeIndex, int thicknessIndex) {
        return (strokeIndex >= 0 && strokeIndex < STROKE_COUNT 
                && thicknessIndex >= 0 && thicknessIndex < (THICKNESS_VALUES.length - 1))
                ? strokeIndex*THICKNESS_VALUES.length + thicknessIndex : -1;
    }
    public static boolean isActive(int value){
        return value >= 0;
    }
    public Stroke getStroke() {
        return getStroke(strokeIndex, thicknessIndex, color);
    }

    public static Stroke getStroke(int strokeIndex, int thicknessIndex) {
        return getStroke(strokeIndex, thicknessIndex, null);
    }

    /**
     * Thickness picks the width and stroke picks the pattern. Stroke 1 is solid with round caps, 2
     * is dashes of 5, 3 is dash-dot, 4 is dots of 1 on 2, and 5 is even dashes of 2. Anything
     * else, including 0 and indices past 5, is solid with butt caps.
     */
    public static Stroke getStroke(int strokeIndex, int thicknessIndex, Color color) {
        if (thicknessIndex < 0 || thicknessIndex >= (THICKNESS_VALUES.length - 1)){
            return new NoStroke();
        }
        float e = THICKNESS_VALUES[thicknessIndex];
        if (e < 0) {
            return new NoStroke();
        }
        switch (strokeIndex) {
            case 1:
                return new BasicStrokeColor(e, BasicStrokeColor.CAP_ROUND, BasicStrokeColor.JOIN_ROUND, color);
            case 2:
                return new BasicStrokeColor(e, BasicStrokeColor.CAP_BUTT, BasicStrokeColor.JOIN_BEVEL, 10.0f, new float[]{5.0f, 5.0f}, 0.0f, color);
            case 3:
                return new BasicStrokeColor(e, BasicStrokeColor.CAP_BUTT, BasicStrokeColor.JOIN_BEVEL, 10.0f, new float[]{5.0f, 5.0f, 1.0f, 5.0f}, 0, color);
            case 4:
                return new BasicStrokeColor(e, BasicStrokeColor.CAP_BUTT, BasicStrokeColor.JOIN_BEVEL, 0.0f, new float[]{1.0f, 2.0f}, 0.0f, color);
            case 5:
                return new BasicStrokeColor(e, BasicStrokeColor.CAP_BUTT, BasicStrokeColor.JOIN_BEVEL, 0.0f, new float[]{2.0f}, 0.0f, color);
            default:
                return new BasicStrokeColor(e, BasicStrokeColor.CAP_BUTT, BasicStrokeColor.JOIN_BEVEL, color);
        }
    }
    
    /**
     * A negative value returns NoStroke at once; otherwise the value is split as in the int
     * constructor and the stroke is built without a color.
     */
    public static Stroke getStroke(int value) {
        if (value < 0) {
            return new NoStroke();
        } 
        int strokeIndex = (int) Math.floor((double) value/THICKNESS_VALUES.length);
        int thicknessIndex = value - (strokeIndex * THICKNESS_VALUES.length); 
        return getStroke(strokeIndex, thicknessIndex);
    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        Stroke stroke = getStroke();
        // A null stroke yields an empty path rather than a null shape.
        return (stroke != null) ? stroke.createStrokedShape(shape) : new Path2D.Float(Path2D.WIND_NON_ZERO);
    }

    @Override
    public Element getElement(Document document) {
        Element element = document.createElement(getElementTitle());
        element.setAttribute("stroke", Integer.toString(strokeIndex));
        element.setAttribute("thickness", Integer.toString(thicknessIndex));
        element.setAttribute("color", XmlParser.toString(color));
        return element;
    }
    public String getElementTitle() {
        return "strokeLine";
    }
    @Override
    public Object getObject(Element element) {
        return new StrokeLine(element);
    }
    @Override
    public String toString(){
        return "strokeLine("+value+")";
    }
}
