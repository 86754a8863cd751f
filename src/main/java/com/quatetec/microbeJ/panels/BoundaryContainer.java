package com.quatetec.microbeJ.panels;

/**
 * Marks a parameter panel whose particles can have a boundary (bacteria, filament or a maxima
 * boundary), as opposed to point detections only.
 */
public interface BoundaryContainer {
}
