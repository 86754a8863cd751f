package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RangeContainer;

import java.io.Serializable;

/**
 * Profile images (straightened or sampled along a path) with the calibrated range they span.
 */
public class ProfileProcessorValue extends ProcessorValue implements Serializable, RangeContainer {

    public final Range range;
    private static final long serialVersionUID = 1L;

    public ProfileProcessorValue(int index, ImProcessor[] processors, Range range) {
        super(index, processors);
        this.range = range;
    }

    /**
     * The range of the first image, the one a profile chart draws.
     */
    @Override
    public Range getRange() {
        // Falls back to the range given at construction when there is no image or the first image
        // carries no range of its own.
        return processors.length > 0 && processors[0] instanceof RangeContainer ? ((RangeContainer) processors[0]).getRange() : range;
    }
}
