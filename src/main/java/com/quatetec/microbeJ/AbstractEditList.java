package com.quatetec.microbeJ;

/**
 * The editable list behind the segment editor: the list of particles (segments) drawn on, or
 * detected in, the image it is given.
 */
public class AbstractEditList extends ListOfParticle {

    /**
     * A fixed serial ID; changing it stops earlier serialized lists from being read back.
     */
    private static final long serialVersionUID = 1L;
}
