package com.quatetec.resultJ;

/**
 * Marks an object that holds children (for instance a skeleton holding its axes).
 */
public interface Parent {
}
