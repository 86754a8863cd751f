package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.PulseNumber;

import java.io.Serializable;

/**
 * The pulses (events) of a track between its first and last time; the base IntegerValue value is
 * the number of pulses. hits, when given, flags each time point that belongs to a pulse.
 */
public class PulseValue extends IntegerValue implements Serializable {

    public final double start;
    public final double end;
    public final double resolution;
    public final Pulse[] pulses;
    public final boolean[] hits;
    private static final long serialVersionUID = 1L;

    public PulseValue(double start, double end, double resolution, Pulse[] pulses) {
        // Without hits the field stays null, so readers have to check it before use.
        this(start, end, resolution, pulses, null);
    }

    public PulseValue(double start, double end, double resolution, Pulse[] pulses, boolean[] hits) {
        // The pulse count becomes the base value, so pulses must not be null; an empty array gives
        // 0.
        super(pulses.length);
        this.start = start;
        this.end = end;
        this.resolution = resolution;
        this.pulses = pulses;
        this.hits = hits;
    }

    /**
     * The pulses as a number for the pulse chart, spanning start to end.
     */
    public PulseNumber getPulseNumber() {
        return new PulseNumber(start, end, resolution, pulses);
    }
}
