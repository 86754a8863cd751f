package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImPosition;

import java.io.Serializable;

/**
 * Position of an object in the image stack: the base IntegerValue value is the stack position, and
 * the channel, slice and frame are read by label.
 */
public class ImPositionValue extends IntegerValue implements Serializable {

    public final int channel;
    public final int slice;
    public final int frame;
    public static final String[] LABELS = {"channel", "slice", "frame"};
    private static final long serialVersionUID = 1L;

    /**
     * The three coordinates are read once here, into final ints.
     */
    public ImPositionValue(ImPosition position) {
        super(position.getPosition());
        this.channel = position.getChannel();
        this.slice = position.getSlice();
        this.frame = position.getFrame();
    }

    @Override
    public Object get(String label) {
        if ("channel".equals(label)) {
            return channel;
        } else if ("slice".equals(label)) {
            return slice;
        } else if ("frame".equals(label)) {
            return frame;
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
