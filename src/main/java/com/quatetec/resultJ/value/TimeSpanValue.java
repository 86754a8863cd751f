/*
 * An integer span whose inherited value is the start and whose end sits in a separate field; get
 * answers "start" and "end" and passes any other name to IntegerValue.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

public class TimeSpanValue extends IntegerValue implements Serializable {

    /**
     * This field is public and not final, so end can be reassigned after construction, unlike the
     * start.
     */
    public Integer end;
    public final static String[] LABELS = new String[]{"start", "end"};
    private final static long serialVersionUID = 1L;
    
    
    public TimeSpanValue(int timePoint, int timeEnd) {
        super(timePoint);
        this.end = new Integer(timeEnd);
    }
    
    @Override
    public Object get(String name) {
        if ("start".equals(name)) {
            return getI();
        }
        if ("end".equals(name)) {
            return end;
        }
        return super.get(name);     
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
