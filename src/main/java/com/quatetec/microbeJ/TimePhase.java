/*
 * Represents a span of frames in a particle's trajectory, with an integer type, an optional
 * reference frame and a distance, and turns it into result rows. Phases sort by their start frame.
 * getResult walks an array of phases, skips nulls, and collects one Data per phase into a single
 * Result. Each Data is built by getData from the owning TimeParticle's calibration, image and
 * name. The index set by setIndex names each row and defaults to zero.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.DistanceValue;
import com.quatetec.resultJ.value.LifespanValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.TimePositionValue;
import com.quatetec.resultJ.value.TimeSpanValue;

import ij.gui.Overlay;

import java.io.Serializable;

public class TimePhase implements Comparable<TimePhase>, Serializable {

    /**
     * start and end are inclusive frame bounds; ref stays -1 until a reference frame is set.
     */
    public int start, end, type, ref;
    /**
     * dist starts at 0.0, so getData writes DISTANCE unless setDist was given NaN.
     */
    public double dist;
    private int index;

    public TimePhase(int frame, int type) {
        this(frame, frame, type);
    }

    public TimePhase(int start, int end, int type) {
        this(start, end, type, -1);
    }

    public TimePhase(int start, int end, int type, int ref) {
        this.start = start;
        this.end = end;
        this.type = type;
        this.ref = ref;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setRef(int frame) {
        ref = frame;
    }

    public void setDist(double d) {
        dist = d;
    }

    // A negative ref means no reference frame was set; fall back to the start frame.
    public int getRef() {
        return ref < 0 ? start : ref;
    }

    public void setEnd(int frame) {
        end = frame;
    }

    public void setStart(int frame) {
        start = frame;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Counts both end frames, so start 3 and end 7 gives 5.
     */
    public int getLifespan() {
        return end - start + 1;
    }

    @Override
    public int compareTo(TimePhase o) {
        // Orders by start frame only, so two phases with the same start compare as equal.
        return o instanceof TimePhase ? Integer.compare(this.start, o.start) : -1;
    }

    @Override
    public String toString() {
        return ref >= 0 ? "Phase(" + start + ";" + ref + ";" + end + "; t=" + type + ")" : "Phase(" + start + ";" + end + "; t=" + type + ")";
    }

    public Data getData(TimeParticle t, String prefix) {
        Data d = new Data();
        ImCalibration cal = t.getCalibration();
        d.set("NAME", prefix + "_" + index);
        d.setImage(t.getImage());
        d.setOverlaySelected(new Overlay());
        TrajectoryValue tv = new TrajectoryValue(t.name);
        PositionValue pos = new PositionValue(start);
        // Offset of this phase from the particle's first frame, e.g. particle start 10 and phase
        // start 14 gives 4.
        int pos_rel = start - t.start;
        pos.setRelative(pos_rel);
        TimePositionValue time = new TimePositionValue((float) cal.getTime(start), (float) cal.getTime(pos_rel));
        tv.setFrame(pos);
        tv.setTime(time);
        d.set("TRAJECTORY", tv);
        // Frame numbers are reported shifted up by one from the stored values.
        d.set("FRAME", new TimeSpanValue(start + 1, end + 1));
        // Unlike getLifespan, this is the plain difference: start 3 and end 7 gives 4.
        int lifespan = end - start;
        d.set("LIFESPAN", new LifespanValue(lifespan, cal.getTime(lifespan)));
        if (!Double.isNaN(dist)) {
            d.set("DISTANCE", new DistanceValue(cal.getDistance(dist), "um", dist));
        }
        d.set("INDEX", index);
        return d;
    }

    public static Result getResult(TimeParticle t, TimePhase[] phases, String prefix) {
        Result res = new Result("reversions", MJ.getIcon("event_icon"));
        for (int i = 0; i < phases.length; i++) {
            // Null slots are skipped, so the Result can hold fewer rows than the array has
            // entries.
            if (phases[i] != null) {
                res.add(phases[i].getData(t, prefix));
            }
        }
        return res;
    }
}
