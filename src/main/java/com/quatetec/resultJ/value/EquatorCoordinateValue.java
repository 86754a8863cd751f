/*
 * Holds three float components, a, h and e, in public fields, and exposes them as one cached text
 * form or one by one through label lookup.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StringValue;

import java.io.Serializable;

public class EquatorCoordinateValue extends StringValue implements Serializable {

    public Float a;
    public Float h;
    public Float e;
    
    public static final String[] LABELS = new String[] {"a", "h", "e"};
    private static final long serialVersionUID = 1L;
    
    @Override
    public Object get() {
        // The text is built only on the first call and stored in value, so later changes to a, h
        // or e do not show unless value is reset to null.
        if (value == null) {
            StringBuilder result = new StringBuilder();
            result.append("(a=");
            result.append(RJ.d2s(a, 2));
            result.append(" h=");
            result.append(RJ.d2s(h, 2));
            result.append(" e=");
            result.append(RJ.d2s(e, 2));
            result.append(")");
            value = result.toString();
        }
        return value;
    }

    @Override
    public Object get(String label) {
        // Any label other than a, h or e goes to the superclass lookup.
        if ("a".equals(label)) return a;
        else if ("e".equals(label)) return e;
        else if ("h".equals(label)) return h;
        else return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
