/*
 * A float distance that also carries optional derived distances: from origin, from center,
 * filtered and a cumulative value, each null until its setter runs. get(name) maps "raw" to the
 * base float and the other names to their fields, and names it does not know go to FloatValue.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.CumulativeDistanceValue;
import com.quatetec.resultJ.FloatValue;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeDistanceValue extends FloatValue implements Serializable {

	public Float fromOrigin;
	public Float fromCenter;
	public Float filtered;
	public Float phaseFiltered;
	public CumulativeDistanceValue cumulative;
	private static final long serialVersionUID = 1L;

	public TimeDistanceValue(double pDistance) {
		super(pDistance);
	}

	@Override
	public Object get(String name) {
		if ("raw".equals(name)) {
			return getF();
		}
		if ("fromOrigin".equals(name)) {
			return fromOrigin;
		}
		if ("fromCenter".equals(name)) {
			return fromCenter;
		}
		if ("filtered".equals(name)) {
			return filtered;
		}
		// Matches by prefix. "cumulative" alone returns the field, which is null when unset. A
		// dotted name such as "cumulative.x" forwards "x" and needs setCumulative to have run
		// first.
		if (name.startsWith("cumulative")) {
			if (name.contains(".")) {
				return cumulative.get(name.substring(name.indexOf(".") + 1));
			} else {
				return cumulative;
			}
		}
		return super.get(name);
	}

	@Override
	public String[] getLabels() {
		// Always starts with "raw", then lists only the fields that are set, in a fixed order.
		// With only fromCenter and cumulative set, the result is {"raw", "fromCenter",
		// "cumulative"}.
		ArrayList<String> list = new ArrayList<>();
		list.add("raw");
		if (fromOrigin != null) {
			list.add("fromOrigin");
		}
		if (fromCenter != null) {
			list.add("fromCenter");
		}
		if (filtered != null) {
			list.add("filtered");
		}
		if (cumulative != null) {
			list.add("cumulative");
		}
		return list.toArray(new String[0]);
	}

	public void setFromOrigin(float pFromOrigin) {
		this.fromOrigin = pFromOrigin;
	}

	public void setFromCenter(float pFromCenter) {
		this.fromCenter = pFromCenter;
	}

	/**
	 * Distance from the center, with its x and y components kept as the extra values "fromCenterX"
	 * and "fromCenterY".
	 */
	public void setFromCenter(float pFromCenter, float pDx, float pDy) {
		setFromCenter(pFromCenter);
		set("fromCenterX", pDx);
		set("fromCenterY", pDy);
	}

	public void setCumulative(CumulativeDistanceValue pCumulative) {
		this.cumulative = pCumulative;
	}

	public void setFiltered(float pFiltered) {
		this.filtered = pFiltered;
	}
}
