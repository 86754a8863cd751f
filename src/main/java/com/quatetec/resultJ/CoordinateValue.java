/*
 * Holds a 2D or 3D point as floats and renders it as text such as "(1.50,2.00)", formatting it
 * only when the cached text is null. Key lookups and the XYCoord accessors expose the single
 * components. The label set has two or three entries depending on whether z is present.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.io.Serializable;

public class CoordinateValue extends StringValue implements Serializable, XYCoord {
    /**
     * The components are boxed so that z can be null for a 2D point.
     */
    public final Float x;
    public final Float y;
    public final Float z;
    private static final long serialVersionUID = 1L;

    public CoordinateValue(FloatPoint p) {
        this.x = p.x;
        this.y = p.y;
        this.z = null;
    }

    public CoordinateValue(double x, double y) {
        this.x = new Float(x);
        this.y = new Float(y);
        this.z = null;
    }

    public CoordinateValue(double x, double y, double z) {
        this.x = new Float(x);
        this.y = new Float(y);
        this.z = new Float(z);
    }

    @Override
    public Object get() {
        // The formatted text is stored in the inherited value field and reused while it stays
        // non-null. For example, x=1.234 and y=5 give "(1.23,5.00)".
        if (value == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append(IJ.d2s(x, 2));
            sb.append(",");
            sb.append(IJ.d2s(y, 2));
            if (z != null) {
                sb.append(",");
                sb.append(IJ.d2s(z, 2));
            }
            sb.append(")");
            value = sb.toString();
        }
        return value;
    }

    public Object get(String key) {
        if (X_LABEL.equals(key))
            return x;
        if (Y_LABEL.equals(key))
            return y;
        // For a 2D point this returns null instead of falling through to the superclass.
        if ("z".equals(key))
            return z;
        // Any other key is resolved by StringValue.
        return super.get(key);
    }

    public static final String[] LABELS1 = {"x", "y"};
    public static final String[] LABELS2 = {"x", "y", "z"};
    public static final String X_LABEL = "x";
    public static final String Y_LABEL = "y";

    @Override
    public String[] getLabels() {
        return z != null ? LABELS2 : LABELS1;
    }

    @Override
    public Object getX() {
        return x;
    }

    @Override
    public Object getY() {
        return y;
    }

    @Override
    public String getXLabel() {
        return X_LABEL;
    }

    @Override
    public String getYLabel() {
        return Y_LABEL;
    }

}
