package com.quatetec.resultJ;

/**
 * Marks an object whose shape can be modified from an edit list panel.
 */
public interface EditableObject {
}
