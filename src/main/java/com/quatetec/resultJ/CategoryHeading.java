package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Name of the heading whose values split the data into categories (series or groups). An empty
 * heading means no split.
 */
public class CategoryHeading implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String heading;

	public CategoryHeading(String heading) {
		// Null is stored as empty, so heading is never null.
		this.heading = heading != null ? heading : "";
	}

	/**
	 * Reads the heading stored under key, or none when the key is missing.
	 */
	public CategoryHeading(Property parameters, String key) {
		// Null settings give no split.
		this(parameters != null ? parameters.getS(key, "") : "");
	}

	/**
	 * The heading, which the grid charts show as the label of their series axis.
	 */
	@Override
	public String toString() {
		return heading;
	}
}
