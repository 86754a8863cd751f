package com.quatetec.resultJ.value;

import com.quatetec.resultJ.FloatValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A time position; the base FloatValue value is the absolute time, with the time relative to the
 * track start and, once set, the time relative to a reference frame.
 */
public class TimePositionValue extends FloatValue implements Serializable {

    public final Float relative;
    public Float ref;
    private static final long serialVersionUID = 1L;

    public TimePositionValue(float time, float relative) {
        super(time);
        this.relative = relative;
    }

    /**
     * Until this is called, ref is null, so "ref" reads null and is left out of getLabels.
     */
    public void setRef(float ref) {
        this.ref = ref;
    }

    @Override
    public Object get(String name) {
        // The labels abs, rel and ref are answered here; other names go to FloatValue.
        if ("abs".equals(name)) {
            return getF();
        } else if ("rel".equals(name)) {
            return relative;
        } else if ("ref".equals(name)) {
            return ref;
        }
        return super.get(name);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> list = new ArrayList<>();
        // abs and rel are always listed.
        list.add("abs");
        list.add("rel");
        if (ref != null) {
            list.add("ref");
        }
        return list.toArray(new String[0]);
    }
}
