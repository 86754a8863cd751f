package com.quatetec.resultJ.value;

import com.quatetec.resultJ.StringValue;

import java.io.Serializable;

/**
 * String value that also carries an optional id, readable through the "name" and "id" labels.
 */
public class NameValue extends StringValue implements Serializable {
    public String id;
    public static final String[] LABELS = {"name", "id"};
    
    private static final long serialVersionUID = 1L;

    public NameValue(String value) {
        super(value);
    }
    
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Unknown labels fall through to StringValue.
     */
    @Override
    public Object get(String label) {
        if ("name".equals(label)) {
            return getS();
        } else if ("id".equals(label)) {
            return id;
        } else {
            return super.get(label);
        }
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    } 
}
