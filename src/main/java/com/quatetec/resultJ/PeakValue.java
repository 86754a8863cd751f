package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Float peak with its prominence, width and half width; "ratio" is derived on request.
 */
public class PeakValue extends FloatValue implements Serializable {
    public final Float prominence;
    public final Float width;
    public final Float halfWidth;
    
    public static final String[] LABELS1 = {"value", "prominence", "width", "halfWidth", "ratio"};
    private static final long serialVersionUID = 1L;

    
    public PeakValue(double value, double prominence, double width, double halfWidth) {
        super(value);
        this.prominence = new Float(prominence);
        this.width = new Float(width);
        this.halfWidth = new Float(halfWidth);
    }

    @Override
    public Object get(String label) {
        if ("value".equals(label)) {
            return getF();
        } else if ("prominence".equals(label)) {
            return prominence;
        } else if ("width".equals(label)) {
            return width;
        } else if ("halfWidth".equals(label)) {
            return halfWidth;
        } else if ("ratio".equals(label)) {
            // prominence / halfWidth, e.g. 4 / 2 = 2; a zero half width gives Infinity or NaN, not
            // an exception.
            return prominence/halfWidth;
        } else {
            return super.get(label);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS1;
    } 
}
