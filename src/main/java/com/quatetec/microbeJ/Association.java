package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.CountMultiValue;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RelativePolygon;
import com.quatetec.resultJ.RelativeDistance;
import com.quatetec.resultJ.RelativePosition;

import ij.gui.Roi;
import ij.gui.ShapeRoi;

import java.awt.Rectangle;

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
        // Fixed when the link is created; a null child counts as outside.
        this.inside = child != null && child.isInside();
        // Without characteristics the distance stays NaN, which getDistCorrelation then returns.
        this.dist = characteristics != null ? characteristics.getDistance() : Double.NaN;
        this.distT = Double.NaN;
        // An outside child is linked to the anchor found on its parent.
        if (!inside && child != null && characteristics != null && characteristics.parentAnchor != null) {
            this.link = child.getLinkPolygon(characteristics.parentAnchor, characteristics.parentBezierAnchor);
        }
        // Called from the constructor; the method is final, so a subclass cannot override a method
        // the constructor runs.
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
        // NaN marks a tracking score that was never set, hence the isNaN test rather than a
        // comparison.
        return Double.isNaN(distT) ? dist : distT;
    }

    /**
     * Distance between the children of two associations, calibrated: relative compares their
     * positions in their parents' axis frames, otherwise their centers. NaN when not known.
     */
    public double getDist(Association association, boolean relative) {
        if (association == null) {
            return Double.NaN;
        }
        if (relative) {
            return relativePosition != null && association.relativePosition != null
                    ? new RelativeDistance(relativePosition, association.relativePosition).getValue() : Double.NaN;
        }
        if (child == null || association.child == null) {
            return Double.NaN;
        }
        FloatPoint c0 = child.getCenter(), c1 = association.child.getCenter();
        // The pixel distance between the centers is converted with the child's calibration only,
        // so both children are assumed to share it.
        return child.getCalibration().getDistance(Geometry.getDist(c0, c1));
    }

    /**
     * The line from an outside child to its parent; null for a child inside.
     */
    public Roi getLinkerRoi() {
        // Fewer than two points cannot form a line.
        if (link == null || link.npoints < 2) {
            return null;
        }
        Roi roi = link.getRoi();
        // ImageJ positions are 1-based with channel 0 meaning every channel, hence the +1 on the
        // child's slice and frame.
        roi.setPosition(0, child.getSlice() + 1, child.getFrame() + 1);
        return roi;
    }

    /**
     * Where the child overlaps its parent; null when they do not overlap as areas.
     */
    public Roi getIntersectionRoi() {
        if (parent == null || child == null || parent.getRoi() == null || child.getRoi() == null
                || !parent.getRoi().isArea() || !child.getRoi().isArea()) {
            return null;
        }
        ShapeRoi overlap = new ShapeRoi(parent.getRoi()).and(new ShapeRoi(child.getRoi()));
        Rectangle bounds = overlap.getBounds();
        // Parents and children that only touch give an empty or zero-sized bounding box, treated
        // as no overlap.
        if (bounds.width == 0 || bounds.height == 0) {
            return null;
        }
        overlap.setPosition(0, child.getSlice() + 1, child.getFrame() + 1);
        return overlap;
    }

    /**
     * Index in LOCALISATION_NAME of where the child sits along its parent's axis: the outer
     * thirds of each half are polar, the inner third midcell, the rest betwixt. A child with no
     * place along an axis counts as midcell.
     */
    public int getLocalisation() {
        // Worked values: norm.x = -0.8 gives 0.8 >= 2/3, polar (0); 0.5 gives betwixt (2); 0.2
        // gives midcell (1). Exactly 1/3 counts as midcell and exactly 2/3 as polar.
        double x = relativePosition != null ? Math.abs(relativePosition.norm.x) : Double.NaN;
        if (Double.isNaN(x) || x <= 1.0 / 3) {
            return 1;
        }
        return x >= 2.0 / 3 ? 0 : 2;
    }

    public AssociationLocationValue getLocationValue() {
        return new AssociationLocationValue(this);
    }

    /**
     * The properties set on this pair, plus its distances and location.
     */
    public Property getProperties() {
        // DISTANCE and LOCATION are set on the new Property, not on properties, so they are not
        // kept on the pair between calls.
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

    /**
     * The outline of the child, point by point, in the frame of its parent.
     */
    public RelativePolygon getRelativePolygon() {
        DoublePolygon polygon = child != null ? child.getPolygon() : null;
        return parent != null && polygon != null && polygon.npoints > 0 ? parent.getRelativePolygon(polygon, 0) : null;
    }

    /**
     * Recomputes the child position in the parent frame, e.g. after the parent polarity changed,
     * and with it the pole (0 the first) and the side (0 side 1) the child is nearer to.
     */
    public final void setRelativePosition() {
        // The child must be a Boundary; any other Particle throws ClassCastException here, and so
        // does the constructor.
        relativePosition = (parent != null && child != null) ? parent.getRelativePosition((Boundary) child) : null;
        // With no pole distance, indicePole and indiceSide keep their previous values, 0 for a new
        // link.
        if (relativePosition != null && !Double.isNaN(relativePosition.distPole1)) {
            // A tie between the two poles goes to pole 0, and a child with rel.y exactly 0 goes to
            // side 0.
            indicePole = relativePosition.distPole1 <= relativePosition.distPole2 ? 0 : 1;
            indiceSide = relativePosition.rel.y >= 0 ? 0 : 1;
        }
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
            // Names take the form "PARENT.DISTANCE." followed by each label, and likewise
            // "PARENT.LOCATION.".
            list.add("PARENT.DISTANCE." + s);
        }
        for (String s : AssociationLocationValue.LABELS) {
            list.add("PARENT.LOCATION." + s);
        }
        return list;
    }

    /**
     * True when a child of the list has a place along an axis of its parent.
     */
    public static boolean isLocalizationActive(ArrayList<Association> associations) {
        for (Association a : associations) {
            if (a != null && a.relativePosition != null && !Double.isNaN(a.relativePosition.norm.x)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the associations of each localisation code, in LOCALISATION_NAME order.
     */
    public static CountMultiValue getLocalisationTypeCount(ArrayList<Association> associations) {
        int[] counts = new int[LOCALISATION_NAME.length];
        for (Association a : associations) {
            if (a != null) {
                // getLocalisation only returns 0, 1 or 2, matching the three counters.
                counts[a.getLocalisation()]++;
            }
        }
        return new CountMultiValue(counts);
    }

    /**
     * Numbers the associations of one list in list order, from 0, and records the list size.
     */
    public static void setAssociationIndex(ArrayList<Association> associations) {
        // Null entries still take a position, so index is the list position and indexTotal
        // includes the nulls.
        int count = associations.size();
        for (int i = 0; i < count; i++) {
            Association a = associations.get(i);
            if (a != null && a.relativePosition != null) {
                a.relativePosition.index = i;
                a.relativePosition.indexTotal = count;
            }
        }
    }

    /**
     * Marks (MIDMOST true) the association of the list whose child lies nearest to the middle of
     * its parent's axis; the others get false.
     */
    public static void setMidMostAssociation(ArrayList<Association> associations) {
        Association midMost = null;
        double min = Double.MAX_VALUE;
        for (Association a : associations) {
            // Strict < keeps the first of equally central children. If no child has a relative
            // position, midMost stays null and every entry gets false.
            if (a != null && a.relativePosition != null && Math.abs(a.relativePosition.rel.x) < min) {
                min = Math.abs(a.relativePosition.rel.x);
                midMost = a;
            }
        }
        for (Association a : associations) {
            if (a != null) {
                a.setProperty("MIDMOST", a == midMost);
            }
        }
    }
}
