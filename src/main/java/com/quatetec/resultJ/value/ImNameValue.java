/*
 * Holds an image title as the main string value. An optional slice label and metadata are set
 * after construction, and each is read by name, label or meta.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.StringValue;

import java.io.Serializable;

/**
 * Image title, with the slice label and the slice metadata when the image has them.
 */
public class ImNameValue extends StringValue implements Serializable {

    public String label;
    public String meta;
    public static final String[] LABELS = {"name", "label", "meta"};
    private static final long serialVersionUID = 1L;

    public ImNameValue(String name) {
        super(name);
    }

    /**
     * Label and meta stay null until their setters are called, and get returns null for them until
     * then.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    @Override
    public Object get(String key) {
        if ("name".equals(key)) {
            return getS();
        } else if ("label".equals(key)) {
            return label;
        } else if ("meta".equals(key)) {
            return meta;
        }
        return super.get(key);
    }

    /**
     * All three labels are always listed, even while label or meta is still null.
     */
    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
