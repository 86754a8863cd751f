/*
 * Holds the same packed stroke as its parent, but its constructors also take a color, and it is
 * saved under the element name strokeLineColor. The inherited element constructor checks that name
 * through the overridden getElementTitle.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Element;

public class StrokeLineColor extends StrokeLine implements Serializable, Xmlable {

    private static final long serialVersionUID = 1L;

    public StrokeLineColor(int value, Color color) {
        super(value);
        this.color = color;
    }

    public StrokeLineColor(int thicknessIndex, int strokeIndex, Color color) {
        super(thicknessIndex, strokeIndex);
        this.color = color;
    }

    public StrokeLineColor(Element element) {
        super(element);
    }

    /**
     * Replaces only an AutoColor, using the color getColorAlpha derives from the argument; any
     * other color is left unchanged.
     */
    public void setColors(Color color) {
        if (this.color instanceof AutoColor) {
            this.color = ((AutoColor) this.color).getColorAlpha(color);
        } 
    }
    @Override
    public Object getObject(Element element) {
        return new StrokeLineColor(element);
    }
    @Override
    public String getElementTitle() {
        return "strokeLineColor";
    }
    @Override
    public String toString(){
        return "strokeLineColor("+value+";"+color+")";
    }
}
