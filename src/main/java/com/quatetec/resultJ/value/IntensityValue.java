package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.FloatValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Intensity of an object: the base FloatValue value is the mean intensity, each channel signal is
 * read as "ch1", "ch2", ... (and its statistics as "ch1.mean"), and each section (half, side,
 * pole, ...) by its title, numbered when a section has several parts ("pole1", "pole2").
 */
public class IntensityValue extends FloatValue implements Serializable {

    private String title;
    private final Channel channel;
    private final IntensityValue[][] sections;
    private static final long serialVersionUID = 1L;

    /**
     * A section value; its main value is the mean of the first channel.
     */
    public IntensityValue(String title, Channel channel) {
        // A section value has no sections of its own, and its title is set after delegating.
        this(getMean(channel), channel, new IntensityValue[0][]);
        this.title = title;
    }

    public IntensityValue(float intensity, Channel channel, IntensityValue[][] sections) {
        super(intensity);
        this.channel = channel;
        // A null sections array becomes empty, so get and getLabels can loop without checks.
        this.sections = sections != null ? sections : new IntensityValue[0][];
    }

    private static float getMean(Channel channel) {
        // Only the first signal is used. The mean is NaN when the channel is null, empty or starts
        // with a null signal.
        Signal s = channel != null && channel.size() > 0 ? channel.get(0) : null;
        return s != null ? (float) s.mean : Float.NaN;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int getChannelCount() {
        return channel != null ? channel.size() : 0;
    }

    /**
     * Section label: the title alone for a one-part section, the title and a one-based number
     * otherwise.
     */
    private static String getSectionLabel(IntensityValue[] row, int i) {
        // Two parts titled "pole" give "pole1" and "pole2"; a single part keeps "half".
        return row.length > 1 ? row[i].title + (i + 1) : row[i].title;
    }

    @Override
    public Object get(String label) {
        // Splits at the first dot: "ch2.mean" gives "ch2" and "mean", and "pole1.ch1.mean" passes
        // "ch1.mean" to the section.
        String name = label.contains(".") ? label.substring(0, label.indexOf(".")) : label;
        String sub = label.contains(".") ? label.substring(label.indexOf(".") + 1) : "";
        // Channels are checked before sections, so channel 1 hides a section titled "ch1".
        for (int c = 0; c < getChannelCount(); c++) {
            if (name.equals("ch" + (c + 1))) {
                Signal s = channel.get(c);
                // A null signal is returned as null even when a statistic is asked for.
                return sub.isEmpty() || s == null ? s : s.get(sub);
            }
        }
        for (IntensityValue[] row : sections) {
            if (row == null) {
                continue;
            }
            for (int i = 0; i < row.length; i++) {
                if (row[i] != null && name.equals(getSectionLabel(row, i))) {
                    return sub.isEmpty() ? row[i] : row[i].get(sub);
                }
            }
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int c = 0; c < getChannelCount(); c++) {
            if (channel.get(c) != null) {
                labels.add("ch" + (c + 1));
            }
        }
        for (IntensityValue[] row : sections) {
            if (row == null) {
                continue;
            }
            for (int i = 0; i < row.length; i++) {
                if (row[i] != null) {
                    labels.add(getSectionLabel(row, i));
                }
            }
        }
        return labels.toArray(new String[0]);
    }

    /**
     * Adds the statistics of each channel signal ("ch1.mean", ...) to the inner keys.
     */
    @Override
    public Set<String> keys(String prefix, boolean inner) {
        Set<String> keys = new LinkedHashSet<String>(super.keys(prefix, inner));
        if (inner) {
            // Keys get "prefix." in front, unless the prefix is empty.
            String pre = prefix.length() > 0 ? prefix + "." : "";
            for (int c = 0; c < getChannelCount(); c++) {
                if (channel.get(c) != null) {
                    for (String stat : Signal.LABELS) {
                        keys.add(pre + "ch" + (c + 1) + "." + stat);
                    }
                }
            }
        }
        return keys;
    }
}
