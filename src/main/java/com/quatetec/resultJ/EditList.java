/*
 * Declares what an editable list must offer: its images, its parameter panel, its reset and export
 * modes, its overlay, its items, its table model and its format.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ParameterPanel;

import ij.gui.Overlay;

import java.util.ArrayList;

/**
 * A list of items that can be shown, edited and exported through an EditListTableModel.
 */
public interface EditList {

	/**
	 * EditListPanelTool passes its own image on here each time its image is set.
	 */
	public void setImage(ImPlus image);

	public ImPlus[] getImages();

	public ParameterPanel getParametersPanel(ParentPanel parent);

	public void updateParametersPanel();

	public int getResetModeCount();

	public void reset(int mode);

	public void export(int mode);

	public boolean isExportActive();

	public Overlay getImOverlay(ImPlus image, boolean recursive);

	public ArrayList<? extends EditListItem> getListItem();

	public void updateChildList();

	/**
	 * EditListPanelTool shows this model in its table and listens on it for presses, releases and
	 * keys on the list's images.
	 */
	public EditListTableModel getModel();

	public void addObject(Object object);

	public void removeObject(ArrayList<Object> objects);

	public FormatTable getFormat();
}
