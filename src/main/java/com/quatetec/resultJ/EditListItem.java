/*
 * Declares one row of an edit list: its values by key or by heading, its active and visible flags,
 * its index and sorting value, its colours, its images, and its drawing on an overlay.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.awt.Color;
import java.util.Set;

/**
 * An item of an EditList: a row of the edit table, with its values, its activity and visibility
 * flags and its overlay.
 */
public interface EditListItem {

	public boolean fit(Criteria criteria);

	public boolean isItemActive();

	/**
	 * Returns whether the activity changed.
	 */
	public boolean setItemActive(boolean active);

	public boolean inverseItemActive();

	public boolean isItemVisible();

	public void setItemVisible(boolean visible);

	public int getIndex();

	public void setIndex(int index);

	public double getSortingValue();

	public void setSortingValue(double value);

	public boolean isChildOf(String key);

	/**
	 * Gives the keys under which values are read with get and written with set.
	 */
	public Set<String> keys();

	public Object get(String key);

	public void set(String key, Object value);

	public Property getProperty();

	public Object getValueAt(int row, Heading heading);

	public void setValueAt(int row, Object value);

	public void setValueAt(Heading heading, Object value);

	public void setItemColor(Color color);

	public void setItemFillColor(Color color);

	public ImPlus[] getImages();

	public boolean contains(ImPlus image);

	public boolean contains(ImagePlus image);

	/**
	 * Hit test of the item against a polygon drawn at one channel, slice and frame of an image.
	 */
	public boolean isItemSelected(int channel, int slice, int frame, DoublePolygon polygon);

	/**
	 * The same hit test for a single point, as made by a click.
	 */
	public boolean isItemSelected(int channel, int slice, int frame, double x, double y);

	public Overlay getItemOverlay();

	public Overlay setItemToOverlay(Overlay overlay);

	public Overlay setSelectedItemToOverlay(Overlay overlay);
}
