package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.StringValue;
import com.quatetec.resultJ.value.MultiColorValue;

import java.io.Serializable;

/**
 * Label of the parent particle of an association. The main value is the parent name; its id,
 * type, counts of associated maxima and features and the coverage are extra values.
 */
public class AssociationValue extends StringValue implements Serializable {

	private static final long serialVersionUID = 1L;

	public AssociationValue(String name) {
		super(name);
	}

	/**
	 * Each setter stores an extra value under a fixed key: "id", "type", "maxima", "feature" and
	 * "coverage".
	 */
	public void setId(String id) {
		set("id", id);
	}

	public void setType(MultiColorValue type) {
		set("type", type);
	}

	/**
	 * Any object is accepted, so the caller chooses the form of the count.
	 */
	public void setMaximaCount(Object count) {
		set("maxima", count);
	}

	public void setFeatureCount(Object count) {
		set("feature", count);
	}

	public void setCoverage(double coverage) {
		set("coverage", coverage);
	}
}
