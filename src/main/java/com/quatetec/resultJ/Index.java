package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * A 1-based row or item number, shown as its number and ordered by it. Its own type lets tables
 * pick a renderer for number columns.
 */
public class Index implements Comparable<Index>, Serializable {

	private final int index;

	private static final long serialVersionUID = 1L;

	public Index(int index) {
		this.index = index;
	}

	@Override
	public int compareTo(Index other) {
		// Integer.compare avoids the overflow that subtracting large or negative indexes can
		// cause.
		return Integer.compare(index, other.index);
	}

	@Override
	public boolean equals(Object other) {
		// Only another Index can be equal; an Integer with the same number is not.
		return other instanceof Index && ((Index) other).index == index;
	}

	@Override
	public int hashCode() {
		// Equal indexes give equal hashes, as equals requires.
		return index;
	}

	@Override
	public String toString() {
		return Integer.toString(index);
	}
}
