/*
 * Reports whether the bacteria, contour and association sections are active.
 */
package com.quatetec.resultJ.panels;

public interface SectionContainerPanel {

    boolean isSectionBacteriaActive();

    boolean isSectionContourActive();

    boolean isSectionAssociationActive();

}
