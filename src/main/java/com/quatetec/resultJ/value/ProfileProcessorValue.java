package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Range;

import java.io.Serializable;

/**
 * Profile images (straightened or sampled along a path) with the calibrated range they span.
 */
public class ProfileProcessorValue extends ProcessorValue implements Serializable {

    public final Range range;
    private static final long serialVersionUID = 1L;

    public ProfileProcessorValue(int index, ImProcessor[] processors, Range range) {
        super(index, processors);
        this.range = range;
    }
}
