/*
 * Holds Type entries at integer positions in a growable array, where size is one past the highest
 * position ever set. It lazily builds two derived views: an array of each entry's index and a
 * MultiColorValue of the entries' labels. Each set call drops both cached views, so the next read
 * rebuilds them from the current entries.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ColoredLabel;
import com.quatetec.resultJ.Type;
import com.quatetec.resultJ.value.MultiColorValue;

import java.io.Serializable;
import java.util.Arrays;

public class ListOfType implements Serializable {
	
	private Type[] values;
	private int size = 0;
	private transient MultiColorValue value;
	private transient int[] index;
	
	public int getSize() {
		return size;
	}
	
	public boolean isEmpty() {
		return size == 0;
	}

	public int[] getIndexes() {
		if (values != null && size > 0) {
			// The index array is built once and reused until the next set; slots whose entry is
			// null stay 0.
			if (index == null) {
				index = new int[size];
				for (int i=0; i<size; i++)
					if (values[i] != null)
						index[i] = values[i].index;
			}
			return index;
		} else {
			return new int[0];
		}
	}
	
	public void put(ListOfType list) {
		Type type[] = list.toArray();
		for (int i=0; type != null && i<list.getSize(); i++)
			set(i, type[i]);
	}
	
	/**
	 * Grows the array to i+5 slots when needed. A non-null entry is replaced by a non-null value
	 * only if the old entry is not permanent or the new one is. For example, a permanent entry
	 * followed by a plain one keeps the permanent entry, while a null value always overwrites.
	 */
	public void set(int i, Type value) {
		this.value = null;
		index = null;
		if (values==null)
			values = new Type[i+5];
		if (i >= values.length)
			values = Arrays.copyOf(values, i+5);
		size = Math.max(size, i+1);
		if (values[i]!=null && value!=null) {
			if (!values[i].isPermanent() || value.isPermanent())
				values[i] = value;
		} else {	
			values[i] = value;
		}
	}
	
	public int getIndex(int i) {
		return values!=null && i>=0 && i<values.length && values[i]!= null ? values[i].index : 0;
	}
	
	public Type get(int i) {
		return values != null && i >= 0 && i < values.length ? values[i] : null;
	}

	/**
	 * Returns the backing array itself, which may be null or longer than size.
	 */
	public Type[] toArray() {
		return values;
	}
	
	public MultiColorValue getValue() {
		if (value == null) {
			ColoredLabel labels[] = values != null ? new ColoredLabel[size] : new ColoredLabel[0];
			for (int i=0; i<labels.length; i++)
				if (values[i]!=null)
					labels[i] = values[i].getLabel();
			value = new MultiColorValue(labels);
		}
		return value;
	}
}
