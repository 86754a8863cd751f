package com.quatetec.resultJ;

import com.quatetec.resultJ.value.AbstractValue;

import java.io.Serializable;

/**
 * Result value holding a text, plus the extra values set by key. A title can tag the value, for
 * example the part of a cell a coordinate belongs to.
 */
public class StringValue extends AbstractValue implements Serializable {

    /**
     * Starts as "" rather than null. Only setTitle can make it null.
     */
    protected String title = "";

    private static final long serialVersionUID = 1L;

    public StringValue() {
        super();
    }

    public StringValue(String value) {
        super(value);
    }

    /**
     * The text of the value; subclasses that build it on demand in get() are read the same way.
     */
    public String getS() {
        return Property.toString(get());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
