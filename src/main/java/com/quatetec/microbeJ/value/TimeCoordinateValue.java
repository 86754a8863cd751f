/*
 * Bundles four coordinate values (start, end, center and centroid) into one value, and the plain
 * get() returns the start's value.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.CoordinateValue;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.StringValue;

import java.io.Serializable;

public class TimeCoordinateValue extends StringValue implements Serializable {

	/**
	 * Sized from LABELS so that each index lines up with its label name.
	 */
	public final AbstractValue[] coord = new AbstractValue[LABELS.length];
	public static final String[] LABELS = {"start", "end", "center", "centroid"};
	private static final long serialVersionUID = 1L;

	public TimeCoordinateValue(FloatPoint p, FloatPoint q, FloatPoint center, FloatPoint centroid) {
		coord[0] = new CoordinateValue(p);
		coord[1] = new CoordinateValue(q);
		coord[2] = new CoordinateValue(center);
		coord[3] = new CoordinateValue(centroid);
		for (int i = 0; i < coord.length; i++) {
			coord[i].setName(LABELS[i]);
		}
	}

	@Override
	public Object get() {
		return coord[0].get();
	}

	@Override
	public Object get(String name) {
		if (coord != null) {
			for (int i = 0; i < LABELS.length; i++) {
				// Matches by prefix in LABELS order, so the first label a name starts with wins. A
				// name with a dot, for example "end.something", forwards the part after the first
				// dot to that coordinate. Names matching no label fall back to StringValue.
				if (name.startsWith(LABELS[i])) {
					if (name.contains(".")) {
						return coord[i].get(name.substring(name.indexOf(".") + 1));
					} else {
						return coord[i];
					}
				}
			}
		}
		return super.get(name);
	}

	@Override
	public String[] getLabels() {
		return LABELS;
	}
}
