package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.ScorableContainer;

import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A set of images (for example one per channel); the base IntegerValue value is the index of the
 * image shown by default. Each named image is read by its name.
 */
public class ProcessorValue extends IntegerValue implements Serializable, ScorableContainer {

    protected final ImProcessor[] processors;
    private static final long serialVersionUID = 1L;

    public ProcessorValue(int index, ImProcessor[] processors) {
        super(index);
        // The array is stored as given, and getImProcessors returns that same array.
        this.processors = processors;
    }

    public ImProcessor[] getImProcessors() {
        return processors;
    }

    /**
     * The image at the default index, or null when that slot is empty.
     */
    public ImageProcessor getProcessor() {
        int index = getI();
        // An index out of range gives null rather than an exception.
        ImProcessor p = index >= 0 && index < processors.length ? processors[index] : null;
        return p != null ? p.getProcessor() : null;
    }

    /**
     * The image at the default index is the item scored (e.g. to cluster the rows in a tree).
     */
    @Override
    public Scorable getScorable() {
        int index = getI();
        return index >= 0 && index < processors.length ? processors[index] : null;
    }

    @Override
    public Object get(String label) {
        // The first image with a matching name wins; null and unnamed slots are skipped.
        for (ImProcessor p : processors) {
            if (p != null && p.getName() != null && p.getName().equals(label)) {
                return p;
            }
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (ImProcessor p : processors) {
            if (p != null && p.getName() != null) {
                labels.add(p.getName());
            }
        }
        return labels.toArray(new String[0]);
    }
}
