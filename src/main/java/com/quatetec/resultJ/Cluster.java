/*
 * Base cluster holding an index used for ordering and a color that records whether it was set
 * explicitly. The object, value and parent accessors here return null or empty results.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.AbstractValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class Cluster implements Comparable, Container, Serializable {
	protected int index;
    protected Color color = Color.BLACK;
    private boolean isDefinedColor;

    public Cluster() {
    }

    public Object[] getParents() {
        return new Object[0];
    }

    public EditListItem[] getParentItems() {
        return toEditListItem(getParents());
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public Object getObject(int modifier) {
        return null;
    }

	/**
	 * Only TreeCluster arguments are compared, by index; anything else, null included, compares as
	 * equal.
	 */
	public int compareTo(Object obj) {
		return obj!=null && obj instanceof TreeCluster ? Integer.compare(index, ((TreeCluster) obj).getIndex()) : 0;
	}

    /**
     * Marks the color as explicitly defined, even when it equals the default black.
     */
    public void setColor(Color color) {
        this.color = color;
        isDefinedColor = true;
    }

    public boolean isDefinedColor() {
        return isDefinedColor;
    }

    public Color getColor() {
        return color;
    }

    public AbstractValue getValue() {
        return null;
    }

    /**
     * Keeps only EditListItem elements in their original order; nulls and other types are dropped.
     */
    public static EditListItem[] toEditListItem(Object[] arg) {
        ArrayList list = new ArrayList();
        for(Object o : arg)
            if(o instanceof EditListItem)
                list.add(o);

        return (EditListItem[]) list.toArray(new EditListItem[0]);
    }
}
