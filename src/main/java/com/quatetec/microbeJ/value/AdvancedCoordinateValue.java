/*
 * Extends a coordinate value with an optional reference distance, an optional center flag and
 * named sections built from coordinate arrays. These parts are exposed through dotted field paths.
 * get checks center first, then any field starting with dist, then the section names, and falls
 * back to CoordinateValue. getLabels lists the parent labels plus only the parts that are set.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.ArrayValue;
import com.quatetec.resultJ.CoordinateValue;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.value.ReferenceValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class AdvancedCoordinateValue extends CoordinateValue implements Serializable {
    
    public ReferenceValue dist;
    public Boolean center;
    private AbstractValue[] section;
    
    private static final long serialVersionUID = 1L;
    
    public AdvancedCoordinateValue(FloatPoint coord) {
        super(coord);
    }
    
    public AdvancedCoordinateValue(double x, double y) {
        super(x, y);
    }
    
    public AdvancedCoordinateValue(double x, double y, double z) {
        super(x, y, z);
    }
    
    /**
     * The reference is renamed dist so that its name matches the label getLabels reports for it.
     */
    public void setReference(ReferenceValue dist) {
        this.dist = dist;
        if (this.dist != null) {
            this.dist.setName("dist");
        }
    }
    
    public void setCenter(boolean location) {
        this.center = new Boolean(location);
    }
    
    public void setSection(CoordinateValue[][] section) {
        // The array keeps one slot per input row. Rows that are null, empty or start with a null
        // coordinate leave their slot null, and get and getLabels skip such slots.
        this.section = new AbstractValue[section.length];
        for (int i=0; i<section.length; i++) {
            if (section[i] == null || section[i].length == 0 || section[i][0] == null) {
                continue;
            }
            this.section[i] = new ArrayValue(section[i]);
            // Each section takes the title of its first coordinate, and get matches fields against
            // that name.
            this.section[i].setName(section[i][0].getTitle());
        }
    }
    
    @Override
    public Object get(String field) {
        if ("center".equals(field)) {
            return this.center;
        } else if (field.startsWith("dist")) {
            if (field.contains(".")) {
                return this.dist.get(field.substring(field.indexOf(".")+1));
            } else {
                return this.dist;
            }
        } else if (section != null) {
            // Only the text before the first dot is compared with section names. For "s1.x",
            // section s1 is found and asked for "x"; the first matching section wins.
            String label = field.contains(".") ? field.substring(0, field.indexOf(".")) : field;
            for (AbstractValue value : section) {
                if (value == null) {
                    continue;
                }
                String name = value.getName();
                if (name == null) {
                    continue;
                }
                if (name.equals(label)) {
                    if (field.contains(".")) {
                        return value.get(field.substring(field.indexOf(".")+1));
                    } else {
                        return value;
                    }
                }
            }
        }
        return super.get(field);
    }
    
    @Override
    public String[] getLabels() {
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(super.getLabels()));
        if (this.center != null) list.add("center");
        if (this.dist != null) list.add("dist");
        if (this.section != null) {
            for (int i=0; i<section.length; i++) {
                if (section[i] != null) {
                    list.add(section[i].getName());
                }
            }
        }
        return list.toArray(new String[0]);
    }
    
}
