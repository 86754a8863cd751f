package com.quatetec.resultJ;

/**
 * Notified when the value of a text slider changes.
 */
public interface ValueListener {

    /**
     * The new value is read from the event's source.
     */
    public void valueChanged(ValueEvent event);
}
