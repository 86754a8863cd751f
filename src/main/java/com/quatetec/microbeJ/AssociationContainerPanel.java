package com.quatetec.microbeJ;

/**
 * Marks a settings panel that holds an AssociationPanel for its particles.
 */
public interface AssociationContainerPanel {
}
