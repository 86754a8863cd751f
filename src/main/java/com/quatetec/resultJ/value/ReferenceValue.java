package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatValue;

import java.io.Serializable;

/**
 * Distances to the two reference points of the image: the origin (the base FloatValue value) and
 * the center.
 */
public class ReferenceValue extends FloatValue implements Serializable {

    public final Float center;
    public static final String[] LABELS = {"origin", "center"};
    private static final long serialVersionUID = 1L;

    public ReferenceValue(double origin, double center) {
        super(origin);
        // The center distance is narrowed to a float.
        this.center = new Float(center);
    }

    @Override
    public Object get(String label) {
        // Only the two LABELS are answered here; any other label goes to FloatValue's own lookup.
        if ("origin".equals(label)) {
            return getF();
        } else if ("center".equals(label)) {
            return center;
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
