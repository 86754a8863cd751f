/*
 * Extends JFreeChart's interval data item with the source objects behind a point, an array of raw
 * y values, a selection flag and, optionally, the StatItem it was built from. The StatItem
 * constructor takes y, its lower and upper values and the raw values from that item.
 */
package com.quatetec.resultJ;

import org.jfree.data.xy.XYIntervalDataItem;

public class XYObjectIntervalDataItem extends XYIntervalDataItem {

    /**
     * The same array is returned by both getSource and getSources.
     */
    private Object[] source;
    private double[] xValues;
    private double[] yValues;
    private boolean selected;
    private StatItem item;

    public XYObjectIntervalDataItem(double x, double xLow, double xHigh, StatItem item, Object[] source) {
        this(x, xLow, xHigh, item.value, item.lowerValue, item.upperValue, item.values, source);
        // Assigned after the delegating constructor, since this() must be the first statement;
        // items built from plain numbers have no StatItem.
        this.item = item;
    }

    public XYObjectIntervalDataItem(double x, double xLow, double xHigh, double y, double yLow, double yHigh, double []yValues, Object[] source) {
        super(x, xLow, xHigh, y, yLow, yHigh);
        this.source=source;
        this.yValues = yValues;
    }

    public void setSource(Object[] source) {
        this.source=source;
    }

    public StatItem getStatItem() {
        return item;
    }

    public Object getSource() {
        return source;
    }

    public Object[] getSources() {
        return source;
    }

    public double[] getYValues() {
        // A fresh empty array is returned when unset, so callers can loop without a null check.
        return yValues!=null ? yValues : new double[0];
    }

    /**
     * Nothing in this class assigns xValues, so this returns an empty array unless a subclass sets
     * the field.
     */
    public double[] getXValues() {
        return xValues !=null ? xValues : new double[0];
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
