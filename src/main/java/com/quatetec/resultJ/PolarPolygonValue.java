package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Polygon of polar coordinates, copied one by one from the given positions.
 */
public class PolarPolygonValue extends StringValue implements Serializable {
    public final int type;
    public final PolarCoordinateValue[] coord;
    public final ContourShape shape;
    private static final long serialVersionUID = 1L;

    public PolarPolygonValue(int type, RelativePosition[] pos) {
        this.type = type;
        this.coord = new PolarCoordinateValue[pos.length];
        ContourShape cs = null;
        for (int i = 0; i < pos.length; i++) {
            coord[i] = new PolarCoordinateValue(pos[i].a, pos[i].r, pos[i].p, pos[i].b, pos[i].l, pos[i].t, pos[i].shape);
            // The shape of the last position is kept for the whole polygon; with no positions it
            // is null.
            cs = pos[i].shape;
            
        }
        this.shape = cs;
    }
        
    /**
     * Returns a copy of the array, so changing it does not change this polygon; the coordinate
     * objects themselves are shared.
     */
    public PolarCoordinateValue[] toArray() {
        return Arrays.copyOf(coord, coord.length);
    }
    
    public int count() {
        return coord.length;
    }    

    public int getShapeType() {
        return type;
    }

    /**
     * The coordinates of this polygon, each with the z value and the object of the given
     * coordinate it is attached to.
     */
    public PolarCoord[] getPolarCoord(PolarCoord parent) {
        PolarCoord[] polar = new PolarCoord[coord.length];
        for (int i = 0; i < coord.length; i++) {
            polar[i] = new PolarCoord();
            polar[i].polar = coord[i];
            polar[i].z = parent.z;
            polar[i].o = parent.o;
        }
        return polar;
    }
}
