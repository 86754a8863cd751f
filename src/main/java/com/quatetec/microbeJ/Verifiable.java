/*
 * Declares four queries: attributes for a ShapeFilter at an index, and segmentable, on-edge and
 * validity flags.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListOfAttribute;

public interface Verifiable {

    ListOfAttribute getAttributes(ShapeFilter filter, int index);

    boolean isSegmentable();
    
    boolean isOnEdge();
    
    boolean isValid();

}
