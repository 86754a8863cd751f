/*
 * Turns an Association's localisation code and relative position into twelve named values: the
 * localisation name, its code, several flags and two 1-based numbers. get finds a label's position
 * in LABELS and returns the object at that position, otherwise deferring to StringValue. The main
 * string value is the localisation name.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.StringValue;

import java.io.Serializable;

public class AssociationLocalizationValue extends StringValue implements Serializable {
    
    public final Object[] objects;
    
    public final static String[] LABELS = {"title",
        "index",
        "side",
        "axis",
        "inside",
        "outside",
        "branch",
        "pole",
        "midcell",
        "polar",
        "betwixt",
        "tip"
    };
    
    private static final long serialVersionUID = 1L;
    
    public AssociationLocalizationValue(Association par) {
        RelativePosition relPos = par.getRelativePosition();
        this.objects = new Object[LABELS.length];
        int loc = par.getLocalisation();
        // loc must be a valid index into Association.LOCALISATION_NAME.
        this.objects[0] = Association.LOCALISATION_NAME[loc];
        set(Association.LOCALISATION_NAME[loc]);
        this.objects[1] = loc;
        // side and axis split on the normalized y at 0.5, and both are false when there is no
        // relative position.
        this.objects[2] = relPos == null ? false : relPos.norm.y >= 0.5;
        this.objects[3] = relPos == null ? false : relPos.norm.y < 0.5;
        this.objects[4] = par.inside;
        this.objects[5] = !par.inside;
        // Branch and pole numbers are shifted to start at 1, so axisId 0 is reported as 1.
        this.objects[6] = par.axisId+1;
        this.objects[7] = par.indicePole+1;
        // The flags map codes as follows: 1 is midcell, 0 is polar and 2 is betwixt.
        this.objects[8] = loc == 1;
        this.objects[9] = loc == 0;
        this.objects[10] = loc == 2;
        // tip is true only for code 0 with relPos.a at most 1.0.
        this.objects[11] = (loc == 0) ? (relPos == null ? false : relPos.a <= 1.0F) : false;
    }
    
    @Override
    public Object get(String field) {
        if (objects != null) {
            for (int i=0; i<LABELS.length; i++) {
                if (LABELS[i].equals(field)) {
                    return objects[i];
                }
            }
        }
        return super.get(field);
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
    
}
