/*
 * The LinkedHashMap keeps names in their first-insertion order, which toArray follows. A null Roi
 * removes its name, so the map never holds a null value.
 */
package com.quatetec.resultJ;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Named Rois, kept in the order they were first set.
 */
public class SafeRoiMap implements Serializable {
	private final LinkedHashMap<String, SafeRoi> rois = new LinkedHashMap<>();

	private static final long serialVersionUID = 1L;

	public void set(String name, Roi roi) {
		set(name, roi != null ? new SafeRoi(roi) : null);
	}

	/**
	 * A null Roi removes the name.
	 */
	public void set(String name, SafeRoi roi) {
		if (roi != null) {
			// Setting a name that is already present replaces its Roi but keeps the name's
			// original place in the order.
			rois.put(name, roi);
		} else {
			rois.remove(name);
		}
	}

	public Roi get(String name) {
		SafeRoi roi = rois.get(name);
		return roi != null ? roi.getRoi() : null;
	}

	public Roi[] toArray() {
		ArrayList<Roi> list = new ArrayList<>();
		for (SafeRoi roi : rois.values()) {
			list.add(roi.getRoi());
		}
		return list.toArray(new Roi[0]);
	}
}
