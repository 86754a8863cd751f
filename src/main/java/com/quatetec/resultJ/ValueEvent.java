package com.quatetec.resultJ;

import java.util.EventObject;

/**
 * Event sent to a ValueListener; the source is the widget whose value changed.
 */
public class ValueEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no value; listeners read it from the source.
     */
    public ValueEvent(Object source) {
        super(source);
    }
}
