package com.quatetec.resultJ;

/**
 * Base type of the items collected during a debug run and shown together in the debug panel.
 */
public abstract class DebugItem {
}
