/*
 * A ShapePoint whose colour can be changed after creation, either set outright or, when it holds
 * an AutoColor, replaced by what that AutoColor derives from a given colour. getObject and the
 * element constructor let it be rebuilt from the XML it writes.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * ShapePoint variant whose XML element is named "shapePointColor" and whose constructors always
 * take an explicit colour.
 */
public class ShapePointColor extends ShapePoint implements Serializable, Xmlable {

    private static final long serialVersionUID = 1L;

    public ShapePointColor(int value, Color color) {
        super(value);
        this.color = color;
    }

    /**
     * The value and any colour attribute are read by ShapePoint; without a colour attribute the
     * colour stays null.
     */
    public ShapePointColor(Element element) {
        super(element);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setColors(Color color) {
        // Only an AutoColor is replaced; a plain colour or null is left as it is.
        if (this.color instanceof AutoColor) {
            this.color = ((AutoColor) this.color).getColorAlpha(color);
        }
    }

    @Override
    public Object getObject(Element element) {
        return new ShapePointColor(element);
    }

    @Override
    public String getElementTitle() {
        return "shapePointColor";
    }

    @Override
    public String toString() {
        return "shapePointColor(" + value + ";" + color + ")";
    }
}
