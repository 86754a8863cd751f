/*
 * An ImageJ tool that draws a red straight-line selection: a press starts a Line at the cursor and
 * sets it as the image's ROI, and each drag forwards the event to that line and sets it again.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;

import java.awt.Color;
import java.awt.event.MouseEvent;

public class LineDrawer extends PlugInTool {

	/**
	 * Stays null until the first press, so a drag before any press only consumes the event.
	 */
	Roi selection;

	@Override
	public void mousePressed(ImagePlus imp, MouseEvent e) {
		selection = new Line(e.getX(), e.getY(), imp);
		selection.setStrokeColor(Color.RED);
		imp.setRoi(selection);
	}
	
	@Override
	public void mouseDragged(ImagePlus imp, MouseEvent e) {
		if (selection != null) {
			selection.mouseDragged(e);
		    imp.setRoi(selection);
		}
		// Consumed whether or not a selection exists.
		e.consume();
	}

	@Override
	public void mouseReleased(ImagePlus imp, MouseEvent e) {
		if (selection != null) {
		}
	}

	@Override
	public String getToolName() {
		return "Line drawer";
	}

	@Override
	public String getToolIcon() {
		return "C000D8aD8bD9aD9bDa8Da9DaaDabDacDadDb8Db9DbaDbbDbcDbdDcaDcbDdaDdbCbe1D3aD49D58D67D76D85D94Da3Db2CcccD39D48D4aD57D59D66D68D75D77D84D86D93D95Da2Da4Db3";
	}
}
