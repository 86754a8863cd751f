/*
 * Keeps scale axes in rank order, where a rank may hold null, and passes style, activity, range
 * and background settings on to the axes that exist. Lookups by rank never throw: an out-of-range
 * rank yields null, and range queries fall back to a new Range.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.chart.axis.Axis;

public class ListOfScaleAxis extends ArrayList<ScaleAxis> implements Serializable {	
	
	public ListOfScaleAxis() {
		super();
	}

	public ListOfScaleAxis(ScaleAxis[] axis) {
		addAll(Arrays.asList(axis));
	}

	/**
	 * Never replaces an existing axis; the current axis is returned instead.
	 */
	public ScaleAxis set(int index, ScaleAxis axis) {
		return set(index, axis, false);
	}

	// Pads the list with nulls up to index; an existing axis is kept unless force is set.
	public final ScaleAxis set(int index, ScaleAxis axis, boolean force) {
		// Example: with two axes, set(4, a) appends nulls until the size is 5, then stores a at
		// index 4 and returns the null it replaced.
		while (index >= size())
			super.add((ScaleAxis) null);
		if (get(index) != null && !force) 
			return get(index);
		return super.set(index, axis);
	}

	public void setStyle(Axis axis) { 
		for (ScaleAxis scaleAxis : toArray()) 
			if (scaleAxis != null)
				scaleAxis.setStyle(axis);
	}

	public void setActive(boolean active) {
		for (ScaleAxis scaleAxis : toArray()) 
			if (scaleAxis != null)
				scaleAxis.setActive(active);
	}

	public ScaleAxis[] toArray() {
		return toArray(new ScaleAxis[0]);
	}
	
	public void setDataRange(int rank, Range range) {
		ScaleAxis scaleAxis = get(rank);
		if (scaleAxis != null)
			scaleAxis.setDataRange(range);
	}
	
	public void updateDataRange(int rank, Range range) {
		ScaleAxis scaleAxis = get(rank);
		if (scaleAxis != null)
			scaleAxis.updateDataRange(range);
	}

	public Range getDataRange(int rank) {
		ScaleAxis scaleAxis = get(rank);
		return (scaleAxis != null) ? scaleAxis.getDataRange() : new Range();
	}
	
	public ScaleAxis get(int index) {
		return (index >= 0 && index < size()) ? super.get(index) : null;
	}

	public void update(ScaleAxis[] axis) {
		clear();
		addAll(Arrays.asList(axis));
	}

	/**
	 * Only axes whose scale is a ColorScale take the mode; the others are left unchanged.
	 */
	public void setBackgroundMode(int backgroundMode) {
		for (ScaleAxis scale : toArray()) {
			if  (scale != null) {
				Scale s = scale.getScale();
				if (s instanceof ColorScale)
					((ColorScale) s).setBackgroundMode(backgroundMode);
			}
		}
	}
	
}
