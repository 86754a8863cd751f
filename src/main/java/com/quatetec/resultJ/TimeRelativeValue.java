/*
 * Holds a time as three TimeValue parts (absolute, relative and end), and its own float value is
 * the absolute time. get picks a part by the name's prefix and passes any text after the first dot
 * to that part, so "rel.min" returns rel.get("min").
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class TimeRelativeValue extends FloatValue implements Serializable {

    public final TimeValue abs;
    public final TimeValue rel;
    public final TimeValue end;
    private final static long serialVersionUID = 1L;
    public static final String[] LABELS = new String[]{"abs", "rel", "end"};
    
    
    public TimeRelativeValue(double timeAbsolute, double timeRelative, double timeEnd) {
        // The inherited float value is set to the absolute time, the same number that abs holds.
        super(timeAbsolute);
        this.abs = new TimeValue(timeAbsolute);
        this.abs.setName("abs");
        this.rel = new TimeValue(timeRelative);
        this.rel.setName("rel");
        this.end = new TimeValue(timeEnd);
        this.end.setName("end");
    }
    
    @Override
    public Object get(String name) {
        // This is a prefix match, so a name such as "absX" also selects abs. Without a dot, the
        // TimeValue itself is returned.
        if (name.startsWith("abs")) {
            if (name.contains(".")) {
                return abs.get(name.substring(name.indexOf(".") + 1));
            }
            return abs;
        }
        if (name.startsWith("rel")) {
            if (name.contains(".")) {
                return rel.get(name.substring(name.indexOf(".") + 1));
            }
            return rel;
        }
        if (name.startsWith("end")) {
            if (name.contains(".")) {
                return end.get(name.substring(name.indexOf(".") + 1));
            }
            return end;
        }
        return super.get(name);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
    
}
