/*
 * Holds a flag's frame number as an integer value, together with that frame expressed as a
 * position and as a time, each relative to two reference frames. Names starting with frame or time
 * are resolved against those parts, and any other name goes to IntegerValue.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.TimeRelativeValue;

import java.io.Serializable;

public class FlagValue extends IntegerValue implements Serializable {

    public PositionValue frame;
    public TimeRelativeValue time;
    public static final String[] LABELS = new String[]{"frame", "time"};

    private static final long serialVersionUID = 1L;

    public FlagValue(int frame, int frameProb, int frameEnd, ImCalibration cal) {
        super(frame);
        this.frame = new PositionValue(frame);
        // With frame 12, frameProb 10 and frameEnd 20, the relative value is 2 and the value from
        // the end is -8.
        this.frame.setRelative(frame - frameProb);
        this.frame.setFromEnd(frame - frameEnd);
        this.frame.setName("frame");
        this.time = new TimeRelativeValue(cal.getTime(frame), cal.getTime(frame - frameProb), cal.getTime(frame - frameEnd));
        this.time.setName("time");
    }

    @Override
    public Object get(String name) {
        // Text after the first dot is passed on, so frame.a.b asks frame for a.b; the prefix test
        // also matches names such as frameX.
        if (name.startsWith("frame")) {
            if (name.contains(".")) {
                return frame.get(name.substring(name.indexOf(".") + 1));
            } else {
                return frame;
            }
        } else if (name.startsWith("time")) {
            if (name.contains(".")) {
                return time.get(name.substring(name.indexOf(".") + 1));
            } else {
                return time;
            }
        } else {
            return super.get(name);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }

}
