/*
 * Stores lists of arbitrary objects per series and item, as a jagged array indexed
 * [series][item][k]. The arrays grow on demand, so writes may use indices beyond the constructor's
 * series count. seriesCount and itemsCount track the highest series and item used plus one, and
 * reads rely on them to bound their scans.
 */
package com.quatetec.resultJ;

import java.util.ArrayList;
import java.util.Arrays;

public class XYProperty {

    Object[][][] property;
    int seriesCount;
    int[] itemsCount;

    public XYProperty(int seriesCount) {
        this.seriesCount = seriesCount;
        property = new Object[this.seriesCount][][];
        itemsCount = new int[this.seriesCount];
    }

    /**
     * Appends at the series' current item count, so each call creates a new item holding just this
     * value.
     */
    public void addObject(int seriesIndex, Object value) {
        setSerieIndex(seriesIndex);
        addObject(seriesIndex, itemsCount[seriesIndex], value);
    }

    public void addObject(int seriesIndex, int itemIndex, Object value) {
        setItemIndex(seriesIndex, itemIndex);
        int length = 0;
        if(property[seriesIndex][itemIndex]==null) {
            property[seriesIndex][itemIndex] = new Object[1];
        } else {
            length = property[seriesIndex][itemIndex].length;
            // The item's array grows by exactly one per added value, which keeps it full but
            // copies it on every call.
            property[seriesIndex][itemIndex] = Arrays.copyOf(property[seriesIndex][itemIndex], length+1);
        }
        property[seriesIndex][itemIndex][length] = value;

    }

    /**
     * Replaces the whole object list of the item instead of appending to it.
     */
    public void setObject(int seriesIndex, int itemIndex, Object[] value) {
        setItemIndex(seriesIndex, itemIndex);
        property[seriesIndex][itemIndex] = value;
    }

    private void setSerieIndex(int seriesIndex ) {
        seriesCount = Math.max(seriesCount, seriesIndex + 1);
        if(seriesCount>property.length) {
            // Grows to ten times the needed count; e.g. three series and a write to series 5 make
            // seriesCount 6 and the arrays 60 long.
            property = Arrays.copyOf(property, seriesCount * 10);
            itemsCount = Arrays.copyOf(itemsCount, seriesCount * 10);
        }
    }

    private void setItemIndex(int seriesIndex, int itemIndex) {
        setSerieIndex(seriesIndex);
        // itemsCount is raised to itemIndex+1, so an item set at the highest index is included in
        // getObjects(series).
        itemsCount[seriesIndex] = Math.max(itemsCount[seriesIndex], itemIndex + 1);
        if(property[seriesIndex]==null) {
            // The first write to a series allocates 1000 item slots; a larger index grows the
            // array to itemIndex * 10, e.g. index 1500 gives 15000.
            property[seriesIndex] = new Object[1000][];
        }
        if(itemIndex>=property[seriesIndex].length) {
            property[seriesIndex] = Arrays.copyOf(property[seriesIndex], itemIndex * 10);
        }
    }

    public Object[] getObjects(int seriesIndex, int itemIndex) {
        if(seriesIndex>=0 && seriesIndex<seriesCount && property[seriesIndex]!=null) {
            // Within range this returns the stored array itself, which is null for a slot never
            // written; out-of-range indices give an empty array.
            if(itemIndex>=0 && itemIndex<property[seriesIndex].length)
                return property[seriesIndex][itemIndex];
        }
        return new Object[0];
    }

    /**
     * Flattens every item of the series, in item order, into one array and skips items never
     * written.
     */
    public Object[] getObjects(int seriesIndex) {
        if(seriesIndex>=0 && seriesIndex<seriesCount && property[seriesIndex]!=null) {
            ArrayList<Object> all = new ArrayList<>();
            for(int j=0; j<itemsCount[seriesIndex]; j++) {
                if(property[seriesIndex][j]!=null)
                    all.addAll(Arrays.asList(property[seriesIndex][j]));
            }
            return all.toArray(new Object[0]);
        }
        return new Object[0];
    }

}
