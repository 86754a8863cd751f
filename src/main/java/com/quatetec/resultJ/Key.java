/*
 * Splits a dotted key at its first dot into a root and the rest of the path; with no dot the path
 * is empty, and get returns the value itself.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.AbstractValue;

public class Key {
	public final String root;
	public final String path;

	public Key(String key) {
		int id = key.indexOf(".");
		if (id >= 0) {
			root = key.substring(0, id);
			path = key.substring(id + 1);
		} else {
			root = key;
			path = "";
		}
	}
	public boolean rootEquals(String key) {
		return root.equals(key);
	}
	public Object get(AbstractValue value) {
		return path.isEmpty() ? value : value.get(path);
	}
}
