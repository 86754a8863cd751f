/*
 * Keeps an integer id plus a statistics summary of event lifespans, and answers name lookups by
 * sending any "lifespan" name to that summary and other names to the inherited lookup.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.value.StatValue;

import java.io.Serializable;

/**
 * {@link EventValue} represents Event measurements (lifespan statistics)
 */
public class EventValue extends IntegerValue implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String[] LABELS = {"lifespan"};
    public final StatValue lifespans;

    public EventValue(int innerId, float[] lifespans, ImCalibration cal) {
        super(innerId);
        this.lifespans = new StatValue(lifespans);
        this.lifespans.setName("lifespan");
    }

    @Override
    public Object get(String name_) {
        // A name such as "lifespan.x" passes the text after its first dot, here "x", to the
        // summary's own get; plain "lifespan" returns the whole summary.
        if (name_.startsWith("lifespan")) {
            if (name_.contains("."))
                return lifespans.get(name_.substring(name_.indexOf(".") + 1));
            else
                return lifespans;
        } 
        // Names not starting with "lifespan" fall through to the parent's lookup.
        return super.get(name_);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
