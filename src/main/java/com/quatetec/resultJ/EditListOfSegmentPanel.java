package com.quatetec.resultJ;

import com.quatetec.microbeJ.AbstractEditList;
import com.quatetec.microbeJ.EditListOfParticlePanel;
import com.quatetec.microbeJ.ListOfParticle;

/**
 * Editing panel of the segments of an AbstractEditList, drawn on its image: the particle panel
 * (table, add-by-drawing, edit tools) over the list of segments.
 */
public class EditListOfSegmentPanel extends EditListOfParticlePanel {

	private static final long serialVersionUID = 1L;

	public EditListOfSegmentPanel(AbstractEditList segments) {
		// The segment list goes to the particle panel unchanged; this class only adds the
		// accessor.
		super(segments);
	}

	/**
	 * The list of segments shown: the one drawn into, or the one set or loaded.
	 */
	public ListOfParticle getList() {
		return listOfParticle;
	}
}
