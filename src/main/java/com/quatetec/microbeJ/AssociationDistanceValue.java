/*
 * Holds the distances of an Association, taken from its RelativePosition, as seven named floats,
 * with the center distance as the main value. get looks a label up in LABELS and returns the float
 * at the same position, and falls back to FloatValue for any other name.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatValue;
import com.quatetec.resultJ.RelativePosition;

import java.io.Serializable;

public class AssociationDistanceValue extends FloatValue implements Serializable {
    
    public final Float[] distance;
    
    /**
     * The order matches the distance array; each label's position is the index get returns for it.
     */
    public final static String[] LABELS = {"center", "pole", "pole1", "pole2", "side", "axis", "linker"};
    private static final long serialVersionUID = 1L;
    
    public AssociationDistanceValue(Association par) {
        RelativePosition relPos = par.getRelativePosition();
        this.distance = new Float[LABELS.length];
        this.distance[0] = new Float(relPos.distCenter);
        // pole is the nearer of the two poles, e.g. pole1 3.0 and pole2 1.5 give 1.5.
        this.distance[1] = new Float(Math.min(relPos.distPole1, relPos.distPole2));
        this.distance[2] = new Float(relPos.distPole1);
        this.distance[3] = new Float(relPos.distPole2);
        this.distance[4] = new Float(relPos.distSide);
        this.distance[5] = new Float(relPos.distAxis);
        this.distance[6] = new Float(relPos.dist);
        set(relPos.distCenter);
    }
    
    @Override
    public Object get(String field) {
        if (distance != null) {
            for (int i=0; i<LABELS.length; i++) {
                if (LABELS[i].equals(field)) {
                    return distance[i];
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
