/*
 * Integer count value carrying extra float measures and optional named sub-counts that dotted
 * paths can reach. get returns the count for an empty field or "count", and a measure by its
 * position in FIELDS. Otherwise it resolves the part before the first dot to a sub-count, by
 * position or by name, and passes the rest on to that sub-count.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

public class AssociationCountValue extends IntegerValue implements Serializable {
    
    private final float[] values;
    private AssociationCountValue[] subCount;
    
    public final static String[] FIELDS = new String[]{"count", "intensity", "sum"};
    
    private static final long serialVersionUID = 1L;
    
    public AssociationCountValue(String name) {
        super(0);
        setName(name);
        this.values = new float[FIELDS.length+1];
    }
    
    public AssociationCountValue(String name, float[] values) {
        // The integer value is values[0] rounded, e.g. 2.6 gives 3. The measures are copied to
        // FIELDS.length entries, padded with zeros when fewer are given.
        super(Math.round(values[0]));
        setName(name);
        this.values = Arrays.copyOf(values, FIELDS.length);
    }
    
    public void setSubCount(AssociationCountValue[] subCount) {
        // Only the array is copied; the sub-count objects themselves are shared.
        this.subCount = Arrays.copyOf(subCount, subCount.length);
    }
    
    @Override
    public Object get(String field) {
        if (field != null) {
            if (field.isEmpty() || "count".equals(field)) {
                return get();
            }
            for (int i=0; i<FIELDS.length; i++) {
                if (FIELDS[i].equals(field)) {
                    return values[i];
                }
            }
            int dot = field.indexOf(".");
            String name = dot >= 0 ? field.substring(0, dot) : field;
            String property = dot >= 0 ? field.substring(dot+1) : "";
            int index = -1;
            if (Property.isNumeric(name)) {
                // A numeric name is a 1-based position, so "2.sum" reads sum from subCount[1].
                // Positions outside the array fall through to the parent.
                index = Property.toInt(name)-1;
            } else if (subCount != null) {
                for (int i=0; i<subCount.length; i++) {
                    if (name.equals(subCount[i].getName())) {
                        index = i;
                        break;
                    }
                }
            }
            if (subCount != null && index >= 0 && index < subCount.length) {
                if (property.isEmpty()) {
                    return subCount[index];
                } else {
                    return subCount[index].get(property);
                }
            }
        }
        return super.get(field);
    }
    
    @Override
    public String[] getLabels() {
        // A set merges the sub-count names with FIELDS, so a repeated name appears once and the
        // order is not fixed.
        HashSet<String> set = new HashSet<String>();
        if (subCount != null) {
            for (AssociationCountValue value : subCount) {
                set.add(value.getName());
            }
        }
        set.addAll(Arrays.asList(FIELDS));
        return set.toArray(new String[0]);
    }
    
}
