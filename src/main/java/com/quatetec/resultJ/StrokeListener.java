/*
 * Receives the packed stroke value a StrokeSwatch reports on a mouse press.
 */
package com.quatetec.resultJ;

public abstract interface StrokeListener {

    public abstract void handleStroke(int strokeIndex);
}
