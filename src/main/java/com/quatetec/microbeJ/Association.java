package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.CountMultiValue;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativePosition;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The link between a child particle and its parent: where the child sits inside or around the
 * parent, how far it is, and the properties measured for this pair.
 */
public class Association implements Serializable {

    private final Particle parent;
    private final Particle child;
    private final Property properties;
    private RelativePosition relativePosition;

    /** True when the child is drawn above its parent. */
    public boolean above;
    /** True when the child lies inside the parent. */
    public boolean inside;
    /** Distance to the parent reference point, in pixels. */
    public double dist;
    /** Matching score set by the tracking between consecutive frames; NaN until then. */
    public double distT;
    /** Fraction of the child covered by the parent. */
    public double coverage;
    /** 0-based index of the parent axis, pole and side the child belongs to. */
    public int axisId, indicePole, indiceSide;
    public DoublePolygon link;
    public Channel intersectionSignal;

    /**
     * Codes returned by getLocalisation: 0 polar, 1 midcell, 2 betwixt.
     */
    public static final String[] LOCALISATION_NAME = {"polar", "midcell", "betwixt"};
    public static final String[] POINT_REFERENCE = {"Center", "Pole 1", "Pole 2"};

    private static final long serialVersionUID = 1L;

    public Association(Particle parent, Particle child, ParentAssociation characteristics) {
        this.parent = parent;
        this.child = child;
        this.properties = new Property();
        this.above = true;
        this.inside = child != null && child.isInside();
        this.dist = characteristics != null ? characteristics.getDistance() : Double.NaN;
        this.distT = Double.NaN;
        setRelativePosition();
    }

    public Particle getParent() {
        return parent;
    }

    public Particle getChild() {
        return child;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean isInside() {
        return inside;
    }

    /**
     * The tracking score is used once it has been set; otherwise the plain distance.
     */
    public double getDistCorrelation() {
        return Double.isNaN(distT) ? dist : distT;
    }

    public double getDist(Association association, boolean relative) {
        throw new UnsupportedOperationException("gap: Association.getDist");
    }

    public Roi getLinkerRoi() {
        throw new UnsupportedOperationException("gap: Association.getLinkerRoi");
    }

    public Roi getIntersectionRoi() {
        throw new UnsupportedOperationException("gap: Association.getIntersectionRoi");
    }

    public int getLocalisation() {
        throw new UnsupportedOperationException("gap: Association.getLocalisation");
    }

    public AssociationLocationValue getLocationValue() {
        return new AssociationLocationValue(this);
    }

    /**
     * The properties set on this pair, plus its distances and location.
     */
    public Property getProperties() {
        Property p = new Property(properties);
        if (relativePosition != null) {
            p.set("DISTANCE", new AssociationDistanceValue(this));
            p.set("LOCATION", getLocationValue());
        }
        return p;
    }

    public void setProperty(String key, Object value) {
        properties.set(key, value);
    }

    public RelativePosition getRelativePosition() {
        return relativePosition;
    }

    public RelativePolygon getRelativePolygon() {
        throw new UnsupportedOperationException("gap: Association.getRelativePolygon");
    }

    /**
     * Recomputes the child position in the parent frame, e.g. after the parent polarity changed.
     */
    public final void setRelativePosition() {
        relativePosition = (parent != null && child != null) ? parent.getRelativePosition((Boundary) child) : null;
    }

    public void setZPosition(boolean above) {
        this.above = above;
    }

    public void switchZPosition() {
        this.above = !this.above;
    }

    public static ArrayList<String> getListProperty() {
        ArrayList<String> list = new ArrayList<>();
        for (String s : AssociationDistanceValue.LABELS) {
            list.add("PARENT.DISTANCE." + s);
        }
        for (String s : AssociationLocationValue.LABELS) {
            list.add("PARENT.LOCATION." + s);
        }
        return list;
    }

    public static boolean isLocalizationActive(ArrayList<Association> associations) {
        throw new UnsupportedOperationException("gap: Association.isLocalizationActive");
    }

    /**
     * Counts the associations of each localisation code, in LOCALISATION_NAME order.
     */
    public static CountMultiValue getLocalisationTypeCount(ArrayList<Association> associations) {
        int[] counts = new int[LOCALISATION_NAME.length];
        for (Association a : associations) {
            if (a != null) {
                counts[a.getLocalisation()]++;
            }
        }
        return new CountMultiValue(counts);
    }

    /**
     * Numbers the associations of one list in list order, from 0, and records the list size.
     */
    public static void setAssociationIndex(ArrayList<Association> associations) {
        int count = associations.size();
        for (int i = 0; i < count; i++) {
            Association a = associations.get(i);
            if (a != null && a.relativePosition != null) {
                a.relativePosition.index = i;
                a.relativePosition.indexTotal = count;
            }
        }
    }

    public static void setMidMostAssociation(ArrayList<Association> associations) {
        throw new UnsupportedOperationException("gap: Association.setMidMostAssociation");
    }
}
