/*
 * Extends JFreeChart's XY data item with a selection flag and an array of source objects that ties
 * the point back to the data it came from.
 */
package com.quatetec.resultJ;

import org.jfree.data.xy.XYDataItem;

public class XYObjectItem extends XYDataItem {

    private Object[] source;
    private boolean selected;

    public XYObjectItem(Number x, Number y) {
        super(x, y);
    }

    public XYObjectItem(Number x, Number y, Object source) {
        super(x, y);
        setSource(source);
    }

    public XYObjectItem(double x, double y) {
        super(x, y);
    }

    public XYObjectItem(double x, double y, Object source) {
        super(x, y);
        setSource(source);
    }

    /**
     * Any non-array value, null included, is wrapped in a one-element array, while an Object[] is
     * stored as given. It is final because constructors call it, so subclasses cannot alter what
     * it does during construction.
     */
    public final void setSource(Object source) {
        if(source instanceof Object []) {
            this.source=(Object[])source;
        } else {
            this.source=new Object[1];
            this.source[0]=source;
        }
    }

    /**
     * Returns null when the item was created without a source.
     */
    public Object[] getSources() {
        return source;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
