/*
 * A float value read as seconds that also answers the labels s, min and h by dividing by 60 or
 * 3600; any other name goes to FloatValue.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class TimeValue extends FloatValue implements Serializable {
    
    public final static String[] LABELS = new String[]{"s", "min", "h"};
    private final static long serialVersionUID = 1L;
    
    public TimeValue(double value) {
        super(value);
    }
    
    @Override
    public Object get(String name) {
        // Conversion applies only when a value is set; otherwise every name falls through to
        // FloatValue. For example, 5400 gives 90 for min and 1.5 for h.
        if (getF() != null) {
            if ("s".equals(name)) {
                return getF();
            }
            if ("min".equals(name)) {
                return getF() / 60f;
            }
            if ("h".equals(name)) {
                return getF() / 3600f;
            }
        }
        return super.get(name);
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
