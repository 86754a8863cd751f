/*
 * Packs an Association's relative position into five named coordinate views (cartesian,
 * orthogonal, normalized, cylindrical and index) plus length and width. When the association has a
 * relative polygon, the first three views also carry the minimum and maximum of each axis over the
 * polygon's points. get resolves a field by prefix against the long or short label at the same
 * position and passes any text after the first dot to that view. The main value is the cartesian
 * coordinate.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.microbeJ.Association;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.CoordinateValue;
import com.quatetec.resultJ.IndexValue;
import com.quatetec.resultJ.PolarCoordinateValue;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RangeCoordinateValue;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.StringValue;
import com.quatetec.resultJ.XYCoord;

import java.io.Serializable;

public class AssociationLocationValue extends StringValue implements Serializable {
    
    /**
     * Slots follow the first five LABELS, and all stay null when there is no relative position.
     */
    public final AbstractValue[] coord;
    public final float width;
    public final float length;
    
    public final static String[] LABELS = {"cartesian",
        "orthogonal",
        "normalized",
        "cylindrical",
        "index",
        "length",
        "width",
        "relative_position"
    };
    
    public final static String[] LABELS_SHORT = {"cart",
        "orth",
        "norm",
        "cyl",
        "index"
    };
    
    private static final long serialVersionUID = 1L;
    
    public AssociationLocationValue(Association par) {
        RelativePosition relPos = par.getRelativePosition();
        this.coord = new AbstractValue[5];
        if (relPos != null) {
            RelativePolygon poly = par.getRelativePolygon();
            if (poly != null) {
                // One Range per axis, updated with every non-null polygon point, so each ends as
                // that axis's span over the polygon.
                Range minMaxCartX = new Range();
                Range minMaxCartY = new Range();
                Range minMaxOrthX = new Range();
                Range minMaxOrthY = new Range();
                Range minMaxOrthZ = new Range();
                Range minMaxNormX = new Range();
                Range minMaxNormY = new Range();
                Range minMaxNormZ = new Range();
                RelativePosition[] bounds = poly.toArray();
                for (RelativePosition rp : bounds) {
                    if (rp == null) continue;
                    minMaxCartX.update(rp.cart.x);
                    minMaxCartY.update(rp.cart.y);
                    minMaxOrthX.update(rp.rel.x);
                    minMaxOrthY.update(rp.rel.y);
                    minMaxOrthZ.update(rp.rel.z);
                    minMaxNormX.update(rp.norm.x);
                    minMaxNormY.update(rp.norm.y);
                    minMaxNormZ.update(rp.norm.z);
                }
                // Each view pairs the association's own value with the span of that axis, e.g. a
                // cartesian x of 2 within a polygon whose x runs from 0 to 5.
                this.coord[0] = new RangeCoordinateValue(relPos.cart.x, minMaxCartX, relPos.cart.y, minMaxCartY);
                this.coord[1] = new RangeCoordinateValue(relPos.rel.x, minMaxOrthX, relPos.rel.y, minMaxOrthY, relPos.rel.z, minMaxOrthZ);
                this.coord[2] = new RangeCoordinateValue(relPos.norm.x, minMaxNormX, relPos.norm.y, minMaxNormY, relPos.norm.z, minMaxNormZ);
            } else {
                this.coord[0] = new CoordinateValue(relPos.cart.x, relPos.cart.y);
                this.coord[1] = new CoordinateValue(relPos.rel.x, relPos.rel.y, relPos.rel.z);
                this.coord[2] = new CoordinateValue(relPos.norm.x, relPos.norm.y, relPos.norm.z);
            }
            this.coord[3] = new PolarCoordinateValue(relPos.a, relPos.r, relPos.p, relPos.b, relPos.l, relPos.t, relPos.shape);
            this.coord[4] = new IndexValue(relPos.index, relPos.indexTotal);
            // Names come from LABELS by position, so coord[4] is named index.
            for (int i=0; i<coord.length; i++) {
                this.coord[i].setName(LABELS[i]);
            }
            ((PolarCoordinateValue)this.coord[3]).setPolygon(par.getRelativePolygon());
            this.length = relPos.length;
            this.width = relPos.width;
        } else {
            // Without a relative position, length and width are NaN.
            this.length = Float.NaN;
            this.width = Float.NaN;
        }
    }
    
    @Override
    public Object get() {
        return this.coord[0].get();
    }
    
    @Override
    public Object get(String field) {
        if (coord != null) {
            // length, width and relative_position are checked before the prefix loop;
            // relative_position returns the normalized x.
            if ("length".equals(field)) {
                return this.length;
            }
            if ("width".equals(field)) {
                return this.width;
            }
            if ("relative_position".equals(field)) {
                return this.coord[2].get("x");
            }
            for (int i=0; i<5; i++) {
                // The prefix test runs in slot order, so "norm.y" and "normalized.y" both reach
                // coord[2] and ask it for "y". A field with no dot returns the whole view.
                if (field.startsWith(LABELS[i]) || field.startsWith(LABELS_SHORT[i])) {
                    if (field.contains(".")) {
                        return coord[i].get(field.substring(field.indexOf(".")+1));
                    } else {
                        return coord[i];
                    }
                }
            }
        }
        return super.get(field);
    }
    
    @Override
    public String[] getLabels() {
        return LABELS;
    }
    
    /**
     * The coordinate of the given slot (0 cartesian, 1 orthogonal, 2 normalized...) when it has x
     * and y parts, null otherwise.
     */
    public XYCoord getXYCoord(int index) {
        // instanceof is false for a null slot, so a null slot also yields null.
        return coord[index] instanceof XYCoord ? (XYCoord) coord[index] : null;
    }
    
    public boolean isPolygonActive() {
        // Only the cylindrical slot can report an active polygon. The result is false when that
        // slot is null or of another type.
        return coord[3] != null && coord[3] instanceof PolarCoordinateValue ? ((PolarCoordinateValue)coord[3]).isPolygonActive() : false;
    }
    
}
