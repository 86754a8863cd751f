package com.quatetec.resultJ.value;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A frame position; the base IntegerValue value is the absolute frame. The relative frame, the
 * frame counted from the end and the start and end of the span are listed only once they are set.
 */
public class PositionValue extends IntegerValue implements Serializable {

    /**
     * These four stay null until their setter runs, and get returns them as null until then.
     */
    public Integer relative;
    public Integer fromEnd;
    public Integer start;
    public Integer end;
    private static final long serialVersionUID = 1L;

    public PositionValue(int position) {
        super(position);
    }

    public void setRelative(int relative) {
        this.relative = relative;
    }

    public void setFromEnd(int fromEnd) {
        this.fromEnd = fromEnd;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public Object get(String name) {
        // "abs" gives the same frame as the base value.
        if ("abs".equals(name)) {
            return getI();
        } else if ("rel".equals(name)) {
            return relative;
        } else if ("fromEnd".equals(name)) {
            return fromEnd;
        } else if ("start".equals(name)) {
            return start;
        } else if ("end".equals(name)) {
            return end;
        }
        return super.get(name);
    }

    @Override
    public String[] getLabels() {
        // "abs" always comes first, then the optional labels that are set, in a fixed order, then
        // those of IntegerValue.
        ArrayList<String> list = new ArrayList<>();
        list.add("abs");
        if (relative != null) {
            list.add("rel");
        }
        if (fromEnd != null) {
            list.add("fromEnd");
        }
        if (start != null) {
            list.add("start");
        }
        if (end != null) {
            list.add("end");
        }
        for (String label : super.getLabels()) {
            list.add(label);
        }
        return list.toArray(new String[0]);
    }
}
