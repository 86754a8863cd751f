/*
 * Receives the packed stroke value a StrokeSelector has just changed to.
 */
package com.quatetec.resultJ;

public abstract interface StrokeSelectorListener {

    public abstract void selectStroke(int stroke);
}
