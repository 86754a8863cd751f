/*
 * A density version of the half-size scatter chart that reuses the parent's dataset building
 * unchanged. It adds a Normalize checkbox, a Lut field, a Rendering field and a density option
 * panel.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;

import java.io.Serializable;

/**
* Construct a scatter chart of length versus longitudinal position
* for objects.
* 
* Represent data with density.
*/

public class XYScatterHalfSizeDensity extends XYScatterHalfSize implements Serializable {

	public static String[] FIELDS = new String[] {
		"XYCellSizeDensity",
	    "X axis",    "Y axis",     "", "Series", "Grid",  "Criteria",
	    "Legend",    "", "Lut",     "", "",
	    "Shape", "", "", "Rendering"};


	public static String[] CHECKBOXES = new String[] { "Shape", "Line", "Normalize" };
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false, true };
	public static String ICON = "XSizeCellDensity_icon";
	public static final String[] OPTION_PANELS = new String[] {"DensityOptionPanel"};
	public static final int CATEGORY =  1;	
	private static final long serialVersionUID = 1L;

	public XYScatterHalfSizeDensity(Property parameters) {
		this(null,parameters);
	}
	
	public XYScatterHalfSizeDensity(Result result, Property parameters) {
		super(result,parameters);
	}

	/**
	 * Unlike the parent, which returns false here, this class turns the scale on, presumably for
	 * its density colouring.
	 */
	@Override
	public boolean isScaleActive() {
		return true;
	}

	@Override
	public ResultChart duplicate() {
		// Duplicating creates this subclass again, so a copy keeps its density behaviour.
		return new XYScatterHalfSizeDensity(getResult(),getParameters());
	} 
}
