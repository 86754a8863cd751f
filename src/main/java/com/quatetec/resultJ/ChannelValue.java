/*
 * Wraps an array of floats as a multi-value whose entries are labelled by channel.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelValue extends FloatMultiValue implements Serializable {
    public ChannelValue(float[] array) {
        super(array);
    }

    /**
     * Labels are 1-based, so a three-entry value yields "ch1", "ch2" and "ch3".
     */
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < getSize(); i++)
            labels.add("ch" + (i+1));
        return labels.toArray(new String[0]);
    }

    private static final long serialVersionUID = 1L;
}
