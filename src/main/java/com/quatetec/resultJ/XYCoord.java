package com.quatetec.resultJ;

/**
 * A value that can be placed on an XY chart: its x and y parts and their labels.
 */
public interface XYCoord {

    public Object getX();

    public Object getY();

    /**
     * Labels of the two parts, paired with getX and getY.
     */
    public String getXLabel();

    public String getYLabel();
}
