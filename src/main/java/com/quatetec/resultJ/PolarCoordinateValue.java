package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Polar position of a point. get() renders only theta, r and p; the other components are read only
 * by label.
 */
public class PolarCoordinateValue extends StringValue implements Serializable {
    public final Float a;
    public final Float r;
    public final Float p;
    public final Float b;
    public final Float l;
    public final Float t;
    public final ContourShape shape;
    /**
     * Normalized coordinates of the point in the object axes, and its equator coordinates; null
     * when they were not set.
     */
    public RelativePosition.Point3D norm;
    public RelativePosition.Point3D equator;
    public static final String[] LABELS = {"theta", "r", "p", "b", "l", "phi"};
    private static final long serialVersionUID = 1L;
    /**
     * Optional contour polygon; it stays null until setPolygon is given a non-null value.
     */
    private PolarPolygonValue polygon;

    public PolarCoordinateValue(double a, double r, double p,
            double b, double l, double t, ContourShape shape) {
        this.a = new Float(a);
        this.r = new Float(r);
        this.p = new Float(p);
        this.b = new Float(b);
        this.l = new Float(l);
        this.t = new Float(t);
        this.shape = shape;
    }    
    
    /**
     * Passing null clears the polygon, and isPolygonActive then returns false.
     */
    public void setPolygon(RelativePolygon rpg) {
        polygon = rpg != null ? rpg.getPolarPolygonValue() : null;
    }
    
    public PolarPolygonValue getPolygonValue() {
        return polygon;
    }
    
    public boolean isPolygonActive() {
        return polygon != null;
    }

    /**
     * The text is built once and cached in value, e.g. "(1.57;2.00;0.50)"; later changes to the
     * polygon do not alter it.
     */
    @Override
    public Object get() {
        if (this.value == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("("); 
            sb.append(RJ.d2s(a.floatValue(), 2));
            sb.append(";");
            sb.append(RJ.d2s(r.floatValue(), 2));
            sb.append(";");
            sb.append(RJ.d2s(p.floatValue(), 2));
            sb.append(")");  
            this.value = sb.toString();
        } 
        return this.value;
    }

    @Override
    public Object get(String label) {
        // The label "theta" returns field a, and "phi" returns field t.
        if ("theta".equals(label)) {
            return a;
        } else if ("r".equals(label)) {
            return r;
        } else if ("p".equals(label)) {
            return p;
        } else if ("b".equals(label)) {
            return b;
        } else if ("l".equals(label)) {
            return l;
        } else if ("phi".equals(label)) {
            return t;
        } else { 
            return super.get(label);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }    
}
