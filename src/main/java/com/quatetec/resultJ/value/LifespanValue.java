package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * A lifespan in frames (the base IntegerValue value) together with the same span as a time.
 */
public class LifespanValue extends IntegerValue implements Serializable {

    public final Float time;
    public static final String[] LABELS = {"frame", "time"};
    private static final long serialVersionUID = 1L;

    /**
     * frames is the base value read by "frame", and time is the same span narrowed to float.
     */
    public LifespanValue(int frames, double time) {
        super(frames);
        this.time = new Float(time);
    }

    @Override
    public Object get(String label) {
        if ("frame".equals(label)) {
            return getI();
        } else if ("time".equals(label)) {
            return time;
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
