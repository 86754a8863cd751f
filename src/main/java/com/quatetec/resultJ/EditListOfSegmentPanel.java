package com.quatetec.resultJ;

import com.quatetec.microbeJ.AbstractEditList;
import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.resultJ.panels.EditListPanel;

/**
 * Editing panel of the segments of an AbstractEditList, drawn on its image. It passes the image
 * to the list and keeps the calibration and the list of particles it is given.
 */
public class EditListOfSegmentPanel extends EditListPanel {

	private static final long serialVersionUID = 1L;

	private final AbstractEditList segments;
	private ListOfParticle list;
	private ImCalibration calibration;

	public EditListOfSegmentPanel(AbstractEditList segments) {
		super(true);
		this.segments = segments;
	}

	@Override
	public void setList(ListOfParticle list) {
		this.list = list;
	}

	/**
	 * The list of particles shown, or null before one is set.
	 */
	public ListOfParticle getList() {
		return list;
	}

	@Override
	public void setImage(ImPlus image) {
		segments.setImage(image);
	}

	@Override
	public void setCalibration(ImCalibration calibration) {
		this.calibration = calibration;
	}

	/**
	 * Disables the panel while a list is being computed.
	 */
	@Override
	public void setLoadingState(boolean loading) {
		setEnabled(!loading);
	}
}
