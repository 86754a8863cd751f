/*
 * Models one detected object in an image and adds linking, classification and output on top of the
 * outline, axis and measurement code it inherits from Boundary. Links run two ways: the
 * association list points up to parent particles, and the affiliation holds child particles
 * grouped by kind (maxima, feature, sector, spatial). Most outputs start from getProperties, which
 * merges the particle's own measurements with parent, trajectory, type, affiliation, spatial and
 * clump entries. isRelevant tests the filter criteria against that property set, and setToResult
 * and the overlay methods use relevance to decide what to draw and how. The drawn boundary and
 * label are cached in overlayParticle, and the methods that change outline, axis, type, z order or
 * flipped poles clear that cache so the next drawing rebuilds it.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.microbeJ.value.AssociationValue;
import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Coordinate;
import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.GaussianPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Heading;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.JHeaderItem;
import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.ProfileData;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RangeAttribute;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Type;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.value.AssociationPropertyValue;
import com.quatetec.resultJ.value.GaussianFitValue;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.ProcessorValue;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.Signal;
import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.value.TypeCountValue;

import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPopupMenu;

/**
 * The drawn overlay cache is transient, so after deserialization it is null and getOverlay
 * rebuilds it on first use. Through Item and EditListItem the particle also serves as a row in
 * edit lists, where active, visible and index hold the row state.
 */
public class Particle extends Boundary implements Cloneable, EditListItem, Serializable, Item {

    /**
     * Default z order, used by isAbove when no association for the requested parent exists; an
     * association's own flag takes precedence.
     */
    protected boolean above;
    /**
     * When false, setToOverlay(overlay, associated, axis, sector) draws nothing and returns the
     * overlay it was given.
     */
    protected boolean active;
    /**
     * Row visibility for the item list; it is written by setParticle and setItemVisible and read
     * by isItemVisible, while isVisible() depends on relevance instead.
     */
    protected boolean visible;
    /**
     * A user acceptance overrides both the category and the criteria in isRelevant.
     */
    protected boolean userAccepted;
    protected boolean segmented;
    protected boolean tracked;
    public double sortingValue;
    protected int index;
    /**
     * One Type per classification slot of the shape filter's types array; getTypeCounts reads
     * their class numbers through getIndexes.
     */
    protected final ListOfType types;
    public int matlabIndex;
    /**
     * Compared with the inside argument of removeSharedAssociation, which acts only when the two
     * agree.
     */
    protected boolean inside;
    /**
     * Links to parent particles. With no particular parent requested, the first entry is the
     * default association (see getAssociation).
     */
    private final ArrayList<Association> association;
    /**
     * Child particles of this particle, grouped by the AFFILIATION_* kinds below.
     */
    public final Affiliation affiliation;
    /**
     * The four kinds index both the affiliation lists and ASSOCIATION_NAME, so the label at
     * position 3 ("Particle") belongs to AFFILIATION_SPATIAL.
     */
    public static final int AFFILIATION_MAXIMA = 0;
    public static final int AFFILIATION_FEATURE = 1;
    public static final int AFFILIATION_SECTOR = 2;
    public static final int AFFILIATION_SPATIAL = 3;
    public static final String[] ASSOCIATION_NAME = {"Maxima", "Feature", "Sector", "Particle"};
    /**
     * Spatial modes index SPATIAL_NAME, so VICINITY is labelled "Distance" in property keys.
     */
    public static final int CONTACT = 0;
    public static final int VICINITY = 1;
    public static final int COLOCALIZE = 2;
    public static final String[] SPATIAL_NAME = {"Contact", "Distance", "Colocalize"};
    protected Particle pParticle;
    /**
     * Counts cluster-segmentation rounds; toSegment compares it with the filter's maxIteration.
     */
    protected int segmentationIndex;
    /**
     * Cached boundary and label rois for drawing. It is set to null after geometry, type, z order
     * or polarity changes so that getOverlay rebuilds it.
     */
    protected transient Overlay overlayParticle;
    /**
     * Trajectory values keyed by TimeParticle id; getProperties and setProperty look them up with
     * the id of a TimeParticle passed as the associated object.
     */
    private final HashMap<String, TrajectoryValue> timeProperties;
    /**
     * Labels for the parentType argument of getInsideAssociation: the index is the case number in
     * its switch, with 0 meaning no measurement.
     */
    public static final String[] INSIDE_ASSOCIATION = new String[]{"none", "center", "boundary", "Pole boundaries", "Pole centers", "Pole tips", "Pole1 boundary", "Pole2 boundary", "Pole1 center", "Pole2 center", "Pole1 tip", "Pole2 tip"};
    /**
     * Labels for the parentType argument of getOutsideAssociation: 0 the outline, 1 nearest pole
     * outline, 2 nearest pole tip, 3 and 4 outline of pole 1 or 2, 5 and 6 tip of pole 1 or 2.
     */
    public static final String[] OUTSIDE_ASSOCIATION = new String[]{"boundary", "Pole boundaries", "Pole tips", "Pole1 boundary", "Pole2 boundary", "Pole1 tip", "Pole2 tip"};
    /**
     * True exactly for the tip modes (2, 5, 6) of OUTSIDE_ASSOCIATION, the ones that check the
     * pole angle range.
     */
    public static final boolean[] OUTSIDE_ASSOCIATION_AXIS_ACTIVE = new boolean[]{false, false, true, false, false, true, true};
    /**
     * Outcomes stored in featureType by setFeature.
     */
    public static final int UNDEFINED_FEATURE = -1;
    public static final int NO_FEATURE = 0;
    public static final int ACCEPTED_FEATURE = 1;
    public static final int REJECTED_FEATURE = 2;
    public int featureType = UNDEFINED_FEATURE;
    /**
     * Selectors for getCoord; COORDINATE_MODE labels POLAR_COORDINATE as "Cylindrical".
     */
    public static final int ABSOLUTE_COORDINATE = 0;
    public static final int RELATIVE_COORDINATE = 1;
    public static final int POLAR_COORDINATE = 2;
    public static final String[] COORDINATE_MODE = new String[]{"Absolute", "Relative", "Cylindrical"};

    private static final long serialVersionUID = 1L;

    /**
     * Builds a particle with no roi; the position comes from ImPosition.getImPosition(null).
     */
    public Particle() {
        this(null);
    }

    /**
     * Takes the image position from the roi itself.
     */
    public Particle(Roi roi) {
        this(roi, ImPosition.getImPosition(roi), null);
    }

    public Particle(Roi roi, ImPosition position, Parameter parameter) {
        this("", roi, position, parameter);
    }

    public Particle(String name, Roi roi, ImPosition position) {
        this(name, roi, position, null);
    }

    public Particle(String name, Roi roi, ImPosition position, Parameter parameter) {
        this(name, roi, position, null, parameter);
    }

    /**
     * The constructors end in one of three super calls, and each of them repeats the same setup:
     * empty association list, empty types, an affiliation owned by this particle, an empty
     * trajectory map, and the default flags from setParticle.
     */
    public Particle(String name, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter) {
        super(name, roi, position, calibration, parameter);
        this.association = new ArrayList<>();
        this.types = new ListOfType();
        this.affiliation = new Affiliation(this);
        this.timeProperties = new HashMap<>();
        this.setParticle();
    }

    public Particle(final int channel, final String sample, final Roi roi, final ImPosition position, Parameter parameter) {
        this(channel, sample, roi, position, null, parameter);
    }

    public Particle(int channel, String sample, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter) {
        super(channel, sample, roi, position, calibration, parameter);
        this.association = new ArrayList<>();
        this.types = new ListOfType();
        this.affiliation = new Affiliation(this);
        this.timeProperties = new HashMap<>();
        this.setParticle();
    }

    public Particle(String sample, Shape shape) {
        this(-1, sample, shape, null);
    }

    public Particle(String sample, Shape shape, Parameter parameter) {
        this(-1, sample, shape, parameter);
    }

    public Particle(int channel, String sample, Shape shape, Parameter parameter) {
        super(channel, sample, shape, parameter);
        this.association = new ArrayList<>();
        this.types = new ListOfType();
        this.affiliation = new Affiliation(this);
        this.timeProperties = new HashMap<>();
        this.setParticle();
    }

    /**
     * Uses the source particle's mode as the channel.
     */
    public Particle(String sample, Particle particle) {
        this(particle.getMode(), sample, particle);
    }

    public Particle(int channel, String sample, Particle particle) {
        this(channel, sample, particle, particle.getParameters());
    }

    /**
     * Copies the outline through the Shape constructor. It then takes the source's association
     * entries (the same Association objects, since addAll copies references) and loads the
     * affiliation from the source's affiliation.
     */
    public Particle(int channel, String sample, Particle particle, Parameter parameter) {
        this(channel, sample, (Shape) particle, parameter);
        this.association.clear();
        this.association.addAll(particle.association);
        this.affiliation.set(particle.affiliation);
    }

    /**
     * Final, so a subclass cannot change what the constructors run. New particles start above,
     * active and visible, with segmentation round 0.
     */
    public final void setParticle() {
        this.above = true;
        this.active = true;
        this.visible = true;
        this.segmentationIndex = 0;
    }

    /**
     * A null polygon leaves the particle unchanged; otherwise the outline is rebuilt from the
     * polygon dilated by borderDilate.
     */
    public void updateBoundary(final DoublePolygon polygon, final int borderDilate) {
        if (polygon != null) {
            this.updateBoundary(this.getBoundaryRoi(polygon, borderDilate));
        }
    }

    /**
     * A new outline drops the maxima, feature and sector children and keeps the spatial links
     * (kind 3). It then clears the drawing cache and reclassifies the category from the shape
     * filters.
     */
    public void updateBoundary(Roi roi) {
        if (roi != null) {
            this.updateRoi(roi);
            this.affiliation.clear(AFFILIATION_MAXIMA);
            this.affiliation.clear(AFFILIATION_FEATURE);
            this.affiliation.clear(AFFILIATION_SECTOR);
            this.overlayParticle = null;
            this.setCategory(this.getShapeFilters());
        }
    }

    /**
     * Same reset as updateBoundary, but for a new axis; a null polygon is ignored.
     */
    @Override
    public void updateAxis(final FloatPolygon polygon) {
        if (polygon != null) {
            super.updateAxis(polygon);
            this.affiliation.clear(AFFILIATION_MAXIMA);
            this.affiliation.clear(AFFILIATION_FEATURE);
            this.affiliation.clear(AFFILIATION_SECTOR);
            this.overlayParticle = null;
            this.setCategory(this.getShapeFilters());
        }
    }

    public boolean isUserAccepted() {
        return this.userAccepted;
    }

    /**
     * Sets category 1 whatever the accepted value is. If feature detection is active, it also runs
     * setFeature again with the particle's channels so that feature counts follow the new state.
     */
    public void setUserAccepted(boolean accepted) {
        this.userAccepted = accepted;
        this.overlayParticle = null;
        this.setCategory(1);
        ShapeFilter filter = this.getShapeFilter();
        if (filter.feature.isActive()) this.setFeature(this.getChannels(), filter);
    }

    public void setTracked(boolean isTracked) {
        this.tracked = isTracked;
    }

    public boolean isTracked() {
        return this.tracked;
    }

    public boolean isVisible() {
        return this.isVisible(null);
    }

    /**
     * A particle that is not relevant is still visible when the shape filter shows rejected items.
     */
    @Override
    public boolean isVisible(Object associated) {
        return this.isRelevant(associated) || this.getShapeFilter().showRejected;
    }

    @Override
    public boolean isRelevant() {
        return this.isRelevant(null);
    }

    /**
     * Also true for particles whose category only marks them as candidates for segmentation.
     */
    public boolean isLegit() {
        return this.isRelevant() || this.category.isSegmentable();
    }

    /**
     * Order of tests: user acceptance wins outright. Otherwise the category must be accepted or
     * undefined, and only then are the filter criteria evaluated against the properties seen from
     * the associated object.
     */
    @Override
    public boolean isRelevant(Object associated) {
        return this.isUserAccepted() || ((this.category.isAccepted() || this.category.isUndefined()) && this.fit(this.getShapeFilter().criteria, associated));
    }

    /**
     * Asks the association for the given object first, so a particle can be above one parent and
     * below another.
     */
    public boolean isAbove(Object associated) {
        Association a = this.getAssociation(associated);
        return a != null? a.above : this.above;
    }

    /**
     * Pairs each filter range with the measured value of the given boundary: area, circularity,
     * intensity, length and width. A null boundary gives an empty list.
     */
    @Override
    public ListOfAttribute getAttributes(final Boundary boundary, final ShapeFilter filter, int channelIndex) {
        final ArrayList list = new ArrayList<>();
        if (boundary != null) {
            list.add(new RangeAttribute(filter.area, boundary.getArea()));
            list.add(new RangeAttribute(filter.circularity, boundary.getCircularity()));
            list.add(new RangeAttribute(filter.intensity, boundary.getIntensity()));
            list.add(new RangeAttribute(filter.length, boundary.getLength()));
            list.add(new RangeAttribute(filter.width, boundary.getWidth()));
        }
        return new ListOfAttribute(list);
    }

    @Override
    public void setSortingValue(double value) {
        this.sortingValue = value;
    }

    /**
     * Reads the numeric property under key, such as a measurement name, as the new sort key.
     */
    public void setSortingValue(String key) {
         this.sortingValue = getPropertyD(key);
    }

    @Override
    public double getSortingValue() {
        return this.sortingValue;
    }

    /**
     * Builds the property set as seen from associated. A Particle selects this particle's
     * association with that parent, an Association is used directly, and a TimeParticle selects
     * the first association plus the trajectory stored under its id. With null, the association
     * count is added instead of a PARENT entry.
     */
    public Property getProperties(Object associated) {
        Property p = this.getProperties();
        if (associated != null) {
            Association association = null;
            TimeParticle timeParticle = null;
            if (associated instanceof Particle) {
                Particle parent = (Particle) associated;
                association = this.getAssociation(parent);
            } else if (associated instanceof Association) {
                association = (Association) associated;
            } else if (associated instanceof TimeParticle) {
                timeParticle = (TimeParticle) associated;
                association = this.getAssociation();
            }
            if (association != null) {
                p.set("PARENT", association.getProperties());
            }
            if (timeParticle != null  && this.timeProperties.containsKey(timeParticle.id)) {
                p.set("TRAJECTORY", this.timeProperties.get(timeParticle.id));
            }
        } else {
            p.set("ASSOCIATION", this.getAssociationCount());
        }
        if (!this.types.isEmpty()) {
            p.set("TYPE", types.getValue());
        }
        
        // Children of each affiliation kind add their own entries, such as maxima and feature
        // counts.
        this.affiliation.setTo(p);

        final ShapeFilter filter = this.getShapeFilter();
        final int maxFeatures = this.parameters.getShapesCount();

        // Spatial entries are written only for the modes the filter enables. maxFeatures, the
        // shape count of the parameters, is passed on to each mode.
        final ListOfAssociation list2 = this.affiliation.get(AFFILIATION_SPATIAL);
        if (list2 != null) {
            if (filter.isContactActive()) {
                list2.setSpatialAssociationTo(CONTACT, p, SPATIAL_NAME[CONTACT], maxFeatures);
            }
            if (filter.colocalization.isActive()) {
                list2.setSpatialAssociationTo(COLOCALIZE, p, SPATIAL_NAME[COLOCALIZE], maxFeatures);
            }
            if (filter.isDistanceActive()) {
                list2.setSpatialAssociationTo(VICINITY, p, SPATIAL_NAME[VICINITY], maxFeatures);
            }
        }

        // Estimates how many unit objects a clump holds. Example: area 250 with clumpArea 100
        // gives round(2.5) = 3, while area 40 gives 0 and is reported as 1. A clumpArea of 0 or
        // less reports 1.
        if (filter.clump) {
            int size = 1;
            if (filter.clumpArea > 0) {
                size = (int) Math.round(this.getArea() / filter.clumpArea);
            }
            p.set("CLUMP", size > 1 ? size : 1);
        }
        return p;
    }

    public Result getResult() {
        return setToResult(new Result(getTitle()));
    }

    public Result setToResult(Result result) {
        return setToResult(result, null);
    }

    /**
     * Fills two parts: innerResult collects detail tables such as pixels, widths, contacts,
     * contours, axis and sections, and data holds the property set plus images and profiles; both
     * go to the result together at the end.
     */
    @Override
    public Result setToResult(Result result, Object associated) {
        Result innerResult = new Result();
        final ShapeFilter filter = this.getShapeFilter();
        if (filter.signal.isRawActive()) {
            innerResult.put("Pixels", this.getRawPixelData());
        }

        if (filter.isShapeActive() && filter.resultWidthVariation && this.skeleton != null) {
            innerResult.put("Widths", this.skeleton.getResultShapeProfile());
        }

        // Contact and distance tables come only from spatial links and need both the mode and its
        // list option switched on.
        final ListOfAssociation list2 = this.affiliation.get(AFFILIATION_SPATIAL);
        if (list2 != null) {
            if (filter.isContactActive() && filter.isContactListActive()) {
                innerResult.put("Contact", list2.getDistanceResult(CONTACT));
            }

            if (filter.isDistanceActive() && filter.isDistanceListActive()) {
                innerResult.put("Distance", list2.getDistanceResult(VICINITY));
            }
        }

        if (filter.isShapeActive() && filter.isContourActive()) {
            innerResult.put("Contour",
                    this.getContourData("Contour", MJ.getIcon("contour"), this.getPolygon(), this.calibration));
        }

        if (filter.branchingActive && this.skeleton != null) {
            innerResult.put("Axis", this.skeleton.getResultAxis());
        }

        if (filter.isSectionActive() && this.skeleton != null) {
            if (filter.isSectionHalvesActive()) {
                innerResult.put("Half", this.skeleton.getResultHalf());
            }

            if (filter.isSectionSidesActive()) {
                innerResult.put("Side", this.skeleton.getResultSide());
            }

            if (filter.isSectionPolesActive()) {
                innerResult.put("Pole", this.skeleton.getResultPole());
            }
        }

        // Feature, maxima and sector children add their own tables; spatial links were handled
        // above.
        this.affiliation.setToResult(innerResult, AFFILIATION_FEATURE);
        this.affiliation.setToResult(innerResult, AFFILIATION_MAXIMA);
        this.affiliation.setToResult(innerResult, AFFILIATION_SECTOR);

        // The property set is computed for the same associated object, so PARENT or TRAJECTORY
        // entries match the caller's context.
        final Data data = new Data(this.getProperties(associated));

        final ContourShape contourShape = filter.isContourShapeActive() ? this.getContourShape() : null;

        ProcessorValue v = null;
        // The straightened image is made before the shape step so that its processors can be
        // attached to the contour shape below.
        if (filter.isStraigthenActive()) {
            v = this.getStraightenImage(filter, contourShape);
            data.set("STRAIGHTEN", v);
        }

        // A disabled shape measurement removes the SHAPE key from the exported data; otherwise a
        // computed contour shape replaces the particle's shape value.
        if (!filter.isShapeActive()) {
            data.remove("SHAPE");
        } else if (contourShape != null) {
            if (v != null) {
                contourShape.setProcessors(v.getImProcessors());
            }
            this.shape.setShape(contourShape);
            if (filter.isContourShapeCoordActive()) {
                innerResult.put("ShapeCoord",
                        this.getContourData("Shape", MJ.getIcon("contour"), contourShape.getShapePolygon(1), null));
            }
        }
        if (!filter.signal.isActive()) {
            data.remove("INTENSITY");
        }

        // Resolves which parent the overlay should draw links for: an Association gives its
        // parent, and a TimeParticle gives the parent of the first association.
        Particle associatedParent = null;
        if (associated instanceof Particle) {
            associatedParent = (Particle) associated;
        } else if (associated instanceof Association) {
            associatedParent = ((Association) associated).getParent();
        } else if (associated instanceof TimeParticle) {
            Association association = this.getAssociation();
            associatedParent = association != null ? association.getParent() : null;
        }

        // Axis and sector layers are turned off here, so the snapshot holds the boundary, the
        // label, links to the parent and spatial links.
        data.setOverlay(this.setToOverlay(new Overlay(), associatedParent, false, false));

        // Each active profile always gets a PROFILE_ image entry. The plot value is null when the
        // profile data is inactive, and the raw table is added only when raw plotting is on and
        // data exists.
        if (filter.isProfileActive()) {
            for (final ProfileParameters profileParameters : filter.profiles) {
                if (profileParameters.isActive()) {
                    if (profileParameters.isPlotActive()) {
                        final ProfileData profileData = this.getProfiles(profileParameters);
                        ProfileValue profileValue = profileData.isActive() ? new ProfileValue(0, profileData) : null;
                        data.set(profileParameters.getTitle().toUpperCase(), profileValue);
                        if (profileParameters.isPlotRawActive() && profileData.isActive()) {
                            String plotTitle = profileParameters.getTitle();
                            innerResult.put(plotTitle,
                                    profileData.getResult(this.getNameLabel(), this.getPosition()));
                        }
                    }
                    data.set("PROFILE_" + profileParameters.getTitle().toUpperCase(), getImageProfile(profileParameters));
                }
            }
        }
        result.add(data, innerResult);
        return result;
    }
    
    /**
     * Uses only the first feature association at the given index and returns its position along
     * the long axis. Example: distPole1 3 on length 12 gives 0.25. NaN is returned when there is
     * no such association.
     */
    @Override
    public double getProfileCenter(int index) {
        double relpos = Double.NaN;
        for(Association a: this.affiliation.toAssociation(Particle.AFFILIATION_FEATURE, index)) {
            RelativePosition rp = a.getRelativePosition();
            // Feature position on the long axis (0 => 1)
            return rp.distPole1 / rp.length;
        }
        return relpos;
    }

    /**
     * Adds the type value and a copy of the first trajectory value to the base label, so later
     * edits to the label do not reach the stored trajectory.
     */
    public AssociationValue getParentLabel() {
        AssociationValue value = super.getParentLabel();
        if (!this.types.isEmpty()) {
            value.setType(this.types.getValue());
        }
        final TrajectoryValue timeProperty = this.getTimeProperty();
        if (timeProperty != null) {
            value.set("trajectory", timeProperty.duplicate());
        }

        return value;
    }

    /**
     * Adds the maxima and feature counts. Coverage is added only when parent.getAssociation(this)
     * finds an entry, which means an association held by the given particle with this particle as
     * its parent.
     */
    public AssociationValue getParentLabel(final Particle parent) {
        AssociationValue value = this.getParentLabel();
        value.setMaximaCount(this.affiliation.getProperties(AFFILIATION_MAXIMA));
        value.setFeatureCount(this.affiliation.getProperties(AFFILIATION_FEATURE));

        if (parent != null) {
            final Association association = parent.getAssociation(this);
            if (association != null) {
                value.setCoverage(association.coverage);
            }
        }
        return value;
    }

    /**
     * With several trajectories, the one returned depends on HashMap iteration order, not on
     * insertion order.
     */
    public TrajectoryValue getTimeProperty() {
        if (!this.timeProperties.isEmpty()) {
            final String[] keys = this.timeProperties.keySet().toArray(new String[0]);
            if (keys.length > 0) return this.timeProperties.get(keys[0]);
        }
        return null;
    }

    public TrajectoryValue getTimeProperty(final String key) {
        return this.timeProperties.get(key);
    }

    /**
     * Returns the value that was stored under key before, or null.
     */
    public TrajectoryValue setTimeProperty(final String key, final TrajectoryValue value) {
        return this.timeProperties.put(key, value);
    }

    /**
     * Routes a write to the right store. With a Particle the value goes into the matching
     * association and is dropped when there is none. With a TimeParticle it goes into the
     * trajectory for that id and is dropped when none is stored. null and every other type,
     * Association included, write to the particle itself.
     */
    @Override
    public void setProperty(Object associated, String key, Object value) {
        if (associated == null) {
            this.setProperty(key, value);
        } else if (associated instanceof Particle) {
            final Association association = this.getAssociation(associated);
            if (association != null) {
                association.setProperty(key, value);
            }
        } else if (associated instanceof TimeParticle) {
            final TimeParticle tp = (TimeParticle) associated;
            TrajectoryValue trajectoryValue = null;
            if (this.timeProperties.containsKey(tp.id)) {
                trajectoryValue = this.timeProperties.get(tp.id);
            }
            if (trajectoryValue != null) {
                trajectoryValue.set(key, value);
            }
        } else {
            this.setProperty(key, value);
        }
    }

    @Override
    public void setToOverlay(Overlay overlay) {
        this.setToOverlay(overlay, true);
    }

    @Override
    public void setToOverlay(Overlay overlay, boolean colorize) {
        // Copies the cached boundary, the label and every qualifying link into overlay without any
        // parent context.
        ListOfRoi.copyOverlay(overlay, this.getOverlay(colorize));
    }

    public Overlay setToOverlay(Overlay overlay, Object associated) {
        return setToOverlay(overlay, associated, true);
    }

    @Override
    public Overlay setToOverlay(Overlay overlay, Object associated, boolean colorize) {
        // Delegates with the axis and sector layers switched on.
        return setToOverlay(overlay, associated, true, true);
    }

    /**
     * Relevance decides the colouring of the boundary and gates all child layers. A particle that
     * is not relevant contributes only its boundary and links, and an inactive one contributes
     * nothing, not even a new Overlay when overlay is null.
     */
    public Overlay setToOverlay(Overlay overlay, Object associated, boolean axisActive, boolean sectorActive) {
        if (this.active) {
            overlay = overlay != null ? overlay : new Overlay();
            final boolean relevant = this.isRelevant(associated);
            ListOfRoi.copyOverlay(overlay, this.getOverlay(relevant, false, associated));
            if (relevant) {
                if (axisActive) {
                    this.affiliation.setToOverlay(AFFILIATION_MAXIMA, overlay);
                }
                if (sectorActive) {
                    this.affiliation.setToOverlay(AFFILIATION_FEATURE, overlay);
                    this.affiliation.setToOverlay(AFFILIATION_SECTOR, overlay);
                }
                // Spatial links are drawn whenever the particle is relevant, independent of the
                // two layer switches.
                this.affiliation.setLinkerToOverlay(AFFILIATION_SPATIAL, overlay);
            }
        }

        return overlay;
    }

    @Override
    public Overlay getOverlay() {
        return this.getOverlay(true);
    }

    private Overlay getOverlay(final boolean colors) {
        return this.getOverlay(colors, false, null);
    }

    /**
     * The cache is built once, with the colors and associated values of that call, and later calls
     * reuse it until a change clears it. The attribute rois go into the returned overlay, not into
     * the cache, so they appear only on the call that builds the cache.
     */
    private Overlay getOverlay(final boolean colors, final boolean inverseZ, Object associated) {
        final Overlay overlay = new Overlay();
        final ShapeFilter filter = this.getShapeFilter();
        if (this.overlayParticle == null) {
            // The boundary is drawn below other layers when inverseZ is set or when the particle
            // is not above the associated parent.
            this.overlayParticle = this.getOverlayBoundary(colors, inverseZ || !(this.isAbove(associated)));
            if (filter.display.label.isActive()) {
                this.overlayParticle.add(this.getLabelRoi(this.getProperties(associated), filter.display, colors));
            }
            if (filter.display.attributes.isActive()) {
                final Overlay attributesOverlay = new Overlay();
                this.getAttributes(filter, 1).toOverlay(attributesOverlay, filter.display.attributes, this.getCenter());
                ListOfRoi.copyOverlay(overlay, attributesOverlay, 0, this.getSlice() + 1, this.getFrame() + 1);
            }
        }
        // ImageJ counts stack slices and frames from 1, hence the +1 on the particle's slice and
        // frame; channel 0 is passed for every copy.
        ListOfRoi.copyOverlay(overlay, this.overlayParticle, 0, this.getSlice() + 1, this.getFrame() + 1);
        ListOfRoi.copyOverlay(overlay, this.getLinkerOverlay(filter.display, associated), 0,
                this.getSlice() + 1, this.getFrame() + 1);
        return overlay;
    }

    /**
     * Chooses which links to draw. With a Particle, only the association with that parent is
     * drawn. With a TimeParticle nothing is drawn. With anything else, null included, every
     * association whose parent is relevant is drawn. Link and intersection rois are each drawn
     * only when their display option is active.
     */
    private Overlay getLinkerOverlay(final Display display, Object associated) {
        final Overlay overlay = new Overlay();
        if (this.association != null && !this.association.isEmpty()) {
            if (associated instanceof Particle) {
                final Association association = this.getAssociation(associated);
                if (association != null) {
                    final Roi linker = association.getLinkerRoi();
                    if (display.link.isActive() && linker != null) {
                        linker.setStrokeColor(display.link.getColor());
                        overlay.add(linker);
                    }
                    final Roi intersections = association.getIntersectionRoi();
                    if (display.intersection.isActive() && intersections != null) {
                        intersections.setStrokeColor(display.intersection.getColor());
                        overlay.add(intersections);
                    }
                }
            } else if (!(associated instanceof TimeParticle)) {
                for (Association a: this.association) {
                    if (a != null  && a.getParent().isRelevant()) {
                        final Roi linker = a.getLinkerRoi();
                        if (display.link.isActive() && linker != null) {
                            linker.setStrokeColor(display.link.getColor());
                            overlay.add(linker);
                        }
                        final Roi intersections = a.getIntersectionRoi();
                        if (display.intersection.isActive() && intersections != null) {
                            intersections.setStrokeColor(display.intersection.getColor());
                            overlay.add(intersections);
                        }
                    }
                }
            }
        }
        return overlay;
    }

    /**
     * Draws a straight link from p's center to this particle's center.
     */
    @Override
    public Roi getLinkRoi(final Particle p) {
        return this.getLinkRoi(p.getX(), p.getY());
    }

    /**
     * Passing the same point as anchor and parent anchor makes getLinkPolygon skip the Bézier
     * branch, so the link is a straight segment.
     */
    public Roi getLinkRoi(final double x, final double y) {
        final Roi roi = this.getLinkPolygon(x, y, x, y).getRoi();
        roi.setStrokeColor(this.getDisplayFilter().link.getColor());
        roi.setPosition(0, this.getSlice() +1, this.getFrame() + 1);
        return roi;
    }

    /**
     * Here x, y are the anchor and both remaining pairs are the paternal anchor, so the pair
     * compared in the Bézier test is equal and the result is a straight segment from the paternal
     * anchor to the anchor. Returns null if either point is missing.
     */
    public Roi getLinkRoi(final FloatPoint anchor, FloatPoint paternalAnchor) {
        if (anchor == null || paternalAnchor == null) {
            return null;
        }
        final Roi roi = this.getLinkPolygon(anchor.x, anchor.y, paternalAnchor.x, paternalAnchor.y,
                paternalAnchor.x, paternalAnchor.y).getRoi();
        roi.setPosition(0, this.getSlice() + 1, this.getFrame() + 1);
        return roi;
    }

    public DoublePolygon getLinkPolygon(final double x, final double y) {
        return this.getLinkPolygon(x, y, x, y);
    }

    /**
     * The NaN parent anchor forces a straight link; a null anchor turns into NaN coordinates.
     */
    public DoublePolygon getLinkPolygon(final FloatPoint anchor) {
        return this.getLinkPolygon((anchor != null ? anchor.x : Double.NaN),
                (anchor != null ? anchor.y : Double.NaN),
                Double.NaN, Double.NaN);
    }

    public DoublePolygon getLinkPolygon(final FloatPoint anchor, final FloatPoint pAnchor) {
        return this.getLinkPolygon((anchor != null ? anchor.x : Double.NaN), 
                (anchor != null ? anchor.y : Double.NaN),
                (pAnchor != null ? pAnchor.x : Double.NaN), 
                (pAnchor != null ? pAnchor.y : Double.NaN));
    }

    public DoublePolygon getLinkPolygon(final double anchorX, final double anchorY, final double pAnchorX, final double pAnchorY) {
        return this.getLinkPolygon(this.getX(), this.getY(), anchorX, anchorY, pAnchorX, pAnchorY);
    }

    /**
     * Builds a link that starts at the anchor and ends at (x, y), and is then reversed. A curve is
     * used only when the parent anchor is a number and differs from the anchor in both x and y, so
     * a parent anchor level with or straight above the anchor gives a straight segment.
     */
    public DoublePolygon getLinkPolygon(final double x, final double y, final double anchorX, final double anchorY, final double pAnchorX, final double pAnchorY) {
        DoublePolygon polygon = new DoublePolygon(6);
        polygon.setEpsilon(false);
        polygon.addPoint(anchorX, anchorY);
        if (!Double.isNaN(pAnchorX) &&  anchorX != pAnchorX && 
                !Double.isNaN(pAnchorY) && anchorY != pAnchorY) {
            // Without parameters the factor is 2; a factor of 0 turns the curve off.
            final double bezierFactor = this.parameters != null ? this.parameters.getAssociation().bezierLinkerFactor : 2;
            if (bezierFactor != 0) {
                // The control point reflects the parent anchor through the child anchor, scaled by
                // the factor. Example: factor 2, anchor x 10 and parent x 4 give cx = 2 * (10 - 4)
                // + 10 = 22.
                final double doubleCx = bezierFactor * (anchorX - pAnchorX) + anchorX;
                final double doubleCy = bezierFactor * (anchorY - pAnchorY) + anchorY;
                polygon.addBezierPoint(doubleCx, doubleCy, x, y, x, y);
            } else {
                polygon.addPoint(x, y);
            }
        } else {
            polygon.addPoint(x, y);
        }
        // After reversal the polygon runs from (x, y), normally the particle center, out to the
        // anchor.
        polygon.reverse();
        polygon.setPosition(this.getSlice(), this.getFrame());
        return polygon;
    }

    public void setZ(final boolean b) {
        this.setZ(b, null);
    }

    /**
     * Sets the particle's own flag and also the flag of the association with parent; a null parent
     * addresses the first association. The drawing cache is cleared because z order changes how
     * the boundary is drawn.
     */
    public void setZ(boolean above, Particle parent) {
        this.above = above;
        final Association association = this.getAssociation(parent);
        if (association != null) {
            association.setZPosition(above);
        }
        this.overlayParticle = null;
    }

    public void switchZPosition() {
        this.switchZPosition(null);
    }

    /**
     * The own flag and the association's flag are each inverted, so if they differed before, they
     * still differ afterwards.
     */
    public void switchZPosition(Particle parent) {
        final Association association = this.getAssociation(parent);
        this.above = !this.above;
        if (association != null) {
            association.switchZPosition();
        }
        this.overlayParticle = null;
    }

    /**
     * Kind 2 is AFFILIATION_SECTOR; any existing sector list at that index is replaced, not
     * extended.
     */
    public void setSector(int sector, String sectorString, ArrayList<Particle> sectorList, Parameter parameter) {
        this.setAffiliation(2, sector, sectorString, sectorList, parameter);
    }

    public void addAffiliation(int sectorNamesIndex, int sector, String sectorString, Particle sectorList, Parameter parameter) {
        this.affiliation.add(sectorNamesIndex, sector, sectorString, sectorList, parameter);
    }

    public void addAffiliation(int sectorNamesIndex, int sector, String sectorString, ArrayList<Particle> sectorList, Parameter parameter) {
        this.affiliation.add(sectorNamesIndex, sector, sectorString, sectorList, parameter);
    }

    public void setAffiliation(int sectorNamesIndex, int sector, String sectorString, ArrayList<Particle> sectorList, Parameter parameter) {
        this.affiliation.set(sectorNamesIndex, sector, sectorString, sectorList, parameter);
    }

    public void removeAffiliation(int sectorNamesIndex, int sector, Particle p) {
        this.affiliation.remove(sectorNamesIndex, sector, p);
    }

    /**
     * Uses sub-index 0, the value of AFFILIATION_MAXIMA, as the list within the kind.
     */
    public Particle[] getAffiliations(int sectorNamesIndex) {
        return this.getAffiliations(sectorNamesIndex, AFFILIATION_MAXIMA);
    }

    public Particle[] getAffiliations(final int sectorNamesIndex, int sector) {
        return this.affiliation.toParticleArray(sectorNamesIndex, sector);
    }

    /**
     * Hook called by removeAssociation after an entry is removed; it does nothing here.
     */
    public void settleAssociation() {
    }

    /**
     * Recomputes the relative position of the association with parent and returns it, or null when
     * there is none.
     */
    @Override
    public Association updateAssociation(Particle parent) {
        if (parent != null && !this.association.isEmpty()) {
            Association association = this.getAssociation(parent);
            if (association != null) {
                association.setRelativePosition();
                return association;
            }
        }
        return null;
    }

    /**
     * Summarizes this particle's children (siblings): counts by type, association locations scaled
     * by this particle's length, localization types, spacing and coverage. Spacing has one value
     * per sibling, but coverage has one per association, and only relevant siblings associated
     * with this particle have one.
     */
    public AssociationPropertyValue getAssociationProperties(final ArrayList<Particle> siblings, final AssociationParameter parameter) {
        final AssociationPropertyValue property = new AssociationPropertyValue(siblings.size(), this.getTypeCountValue(siblings));
        final ArrayList<Association> associations = this.toAssociations(siblings);
        final ArrayList<AssociationLocationValue> locations = new ArrayList<>();
        for (Association assoc: associations) {
            if (assoc != null) {
                locations.add(assoc.getLocationValue());
            }
        }
        property.setLocations(locations.toArray(new AssociationLocationValue[0]), this.getLength());
        if (Association.isLocalizationActive(associations)) {
            property.setLocalizationType(Association.getLocalisationTypeCount(associations));
        }
        if (parameter != null) {
            if (parameter.isSpacingActive()) {
                final Distance[] distance = ListOfParticle.getDistance(this, siblings.toArray(new Particle[0]), parameter.getSpacingMode());
                final double[] spacing = new double[distance.length];
                final double[] orientation = new double[distance.length];
                for (int i = 0; i < distance.length; i++) {
                    spacing[i] = distance[i].getValue();
                   orientation[i] = distance[i].getOrientation();
                }
                property.setSpacing(new SpacingValue(spacing, orientation));
            }
            if (parameter.isCoverageActive()) {
                final double[] coverages = new double[associations.size()];
                int i = 0;
                for (Association assoc: associations) {
                    coverages[i++] = assoc.coverage;
                }
                property.setCoverage(new StatValue(coverages));
            }
        }
        return property;
    }

    public TypeCountValue getTypeCountValue(final ArrayList<Particle> siblings) {
        return new TypeCountValue(siblings.size(), this.getTypeCounts(siblings));
    }

    /**
     * Builds, for each classification slot j, a histogram of the class numbers the siblings carry.
     * Class values are treated as 1-based: value k counts in cell k - 1, and 0 is skipped.
     * Example: siblings with [2,1], [1] and [2,3] give sizes [2,3], so slot 0 is [1,2] and slot 1
     * is [1,0,1].
     */
    public int[][] getTypeCounts(final ArrayList<Particle> siblings) {
        final Particle[] sibling = (siblings != null? siblings.toArray(new Particle[0]) : new Particle[0]);
        final int[][] childrenIndexes = new int[sibling.length][];
        int[] indexes = new int[0];
        for (int i = 0; i < sibling.length; i++) {
            if (sibling[i] != null) {
                childrenIndexes[i] = sibling[i].types.getIndexes();
                // Grows the size array so that a sibling with more slots than earlier ones still
                // gets a row.
                if (childrenIndexes[i].length > indexes.length) {
                    indexes = Arrays.copyOf(indexes, childrenIndexes[i].length);
                }
                for (int j = 0; j < childrenIndexes[i].length; j++) {
                    indexes[j] = Math.max(indexes[j], childrenIndexes[i][j]);
                }
            } else {
                childrenIndexes[i] = new int[0];
            }
        }
        final int[][] typeCounts = new int[indexes.length][];
        for (int j = 0; j < indexes.length; j++) {
            typeCounts[j] = new int[indexes[j]];
            for (int k = 0; k < childrenIndexes.length; k++) {
                if (j < childrenIndexes[k].length && childrenIndexes[k][j] > 0) {
                    typeCounts[j][childrenIndexes[k][j] - 1]++;
                }
            }
        }
        return typeCounts;
    }

    /**
     * Parent of the first association, or null when the particle has none.
     */
    public Particle getParent() {
        final Association association = this.getAssociation();
        return association != null? association.getParent() : null;
    }

    public Association[] getAssociations() {
        return this.association.toArray(new Association[0]);
    }

    public int getAssociationCount() {
        return this.association.size();
    }

    @Override
    public Association getAssociation() {
        return this.getAssociation(null);
    }

    /**
     * A Particle argument is matched with equals against each association's parent, and null is
     * returned when none matches, even if other associations exist. An Association is returned as
     * is, and any other argument, null or a TimeParticle for instance, selects the first
     * association.
     */
    public Association getAssociation(Object associated) {
        if (associated instanceof Particle) {
            for (final Association a: this.association) {
                if (a.hasParent() && a.getParent().equals((Particle) associated)) {
                    return a;
                }
            }
            return null;
        }
        if (associated instanceof Association) {
            return (Association) associated;
        }
        return this.association != null && !this.association.isEmpty() ? this.association.get(0) : null;
    }

    public void addAssociation(final Association a) {
        this.association.add(a);
    }

    /**
     * Clearing first also removes this particle from every former parent's affiliation before the
     * new link is stored.
     */
    public void setAssociation(final Association a) {
        this.clearAssociation();
        if (a != null) this.addAssociation(a);
    }

    /**
     * Detaches this particle from each parent's affiliation, empties the list and returns the
     * child of each association that was removed.
     */
    public ArrayList<Particle> clearAssociation() {
        final ArrayList<Particle> removals = new ArrayList<>();
        for (final Association a: this.association) {
            if (a != null) {
                final Particle parent = a.getParent();
                removals.add(a.getChild());
                if (parent != null) {
                    parent.removeAffiliation(this);
                }
            }
        }
        this.association.clear();
        return removals;
    }

    public void clearAffiliation() {
        this.affiliation.clear();
    }

    /**
     * The parent's affiliation is updated before the entry is removed, so both sides change
     * together.
     */
    public void removeAssociation(final Association a) {
        if (a != null) {
            final Particle parent = a.getParent();
            if (parent != null) {
                parent.removeAffiliation(this);
            }
            this.association.remove(a);
            this.settleAssociation();
        }
    }

    public boolean removeAffiliation(final Particle parent) {
        if (this.affiliation.remove(parent)) {
            return true;
        }
        return false;
    }

    public void removeAssociationWith(final Particle parent) {
        this.removeAssociation(this.getAssociation(parent));
    }

    /**
     * Applies only when the particle's inside flag matches the inside argument. With more than one
     * parent, it keeps the association with the smallest dist (the first one on a tie) and removes
     * this particle from the other parents' affiliation at axisIndex and mode. If no dist is below
     * Double.MAX_VALUE, for instance when all are NaN, minAssociation stays null and every
     * association is dropped.
     */
    public void removeSharedAssociation(final int axisIndex, final int mode, final boolean inside, final Parameter param) {
        if (this.isInside() && !inside || !(this.isInside()) && inside) {
            return;
        }
        if (this.association.size() > 1) {
            double min = Double.MAX_VALUE;
            final ArrayList<Particle> parents = new ArrayList<>();
            Association minAssociation = null;
            Particle parent = null;
            for (Association a: this.association) {
                final Particle p = a.getParent();
                parents.add(p);
                param.getAssociation();
                if (a.dist < min) {
                    minAssociation = a;
                    parent = p;
                    min = a.dist;
                }
            }
            for (Particle p : parents) {
                if (p != parent) {
                    p.affiliation.remove(axisIndex, mode, this);
                }
            }
            // setAssociation clears all links through clearAssociation and then re-adds only the
            // closest one.
            this.setAssociation(minAssociation);
        }
    }

    /**
     * Drops outside associations whose link line crosses the outline of any other particle in the
     * list. Removals are collected first because removing from association while the loop walks it
     * would throw ConcurrentModificationException.
     */
    public void removeOverlappingAssociation(final int axisIndex, final int mode, final ArrayList<Particle> particles) {
        if (!this.association.isEmpty()) {
            final ArrayList<Association> remove = new ArrayList<>();
            for (Association a: this.association) {
                if (a != null && !a.isInside() && a.getLinkerRoi() != null) {
                    for (final Particle p : particles) {
                        if (p != null && !p.equals(a.getParent()) && p.getPolygon().cross(a.link)) {
                            remove.add(a);
                            break;
                        }
                    }
                }
            }

            for (Association a : remove) {
                a.getParent().affiliation.remove(axisIndex, mode, this);
                this.removeAssociation(a);
            }
        }
    }

    public Association getAssociation(final Particle parent, String type, final ParentAssociation a) {
        return new Association(parent, this, a);
    }

    /**
     * Measures against this particle's own outline and skeleton, using each point of the
     * argument's getCenters() as the anchor, and keeps the valid result with the smallest
     * distance. A NaN distance always wins its comparison and sets minDist to NaN, after which
     * finite distances cannot replace it. Returns null when no center gives a valid result.
     */
    public ParentAssociation getInsideAssociation(final int parentType, final Particle parent, final double unit, final Parameter parameter) {
        final FloatPoint[] centers = parent.getCenters();
        ParentAssociation association = null;
        double minDist = Double.MAX_VALUE;

        for (FloatPoint center : centers) {
            final ParentAssociation a = this.getInsideAssociation(parentType, center, unit, parameter);
            if (a.isValid() && (Double.isNaN(a.getDistance()) || a.getDistance() < minDist)) {
                association = a;
                minDist = a.getDistance();
            }
        }

        return association;
    }

    public ParentAssociation getInsideAssociation(final int parentType, final FloatPoint anchor, final double unit, final Parameter parameter) {
        return this.getInsideAssociation(parentType, this.getRoi(), anchor, unit, parameter);
    }

    public ParentAssociation getInsideAssociation(final int parentType, final Roi roi, final FloatPoint a, final double unit, final Parameter parameter) {
        final ParentAssociation r = new ParentAssociation();
        Pole pole;
        double[] minDist;
        final AssociationParameter param = parameter.getAssociation();
        // Inside modes above 2 need a non-empty skeleton. Modes 1 and 2 ("center", "boundary") need
        // none. Modes above 2 without a skeleton fall to the default, which accepts without
        // measuring a distance. The index follows INSIDE_ASSOCIATION, where 0 is "none".
        final int assoc = (parentType <= 2 || (this.skeleton != null && !this.skeleton.isEmpty()))
                ? parentType : 0;
        switch (assoc) {
            case 1:
                // Center mode: straight distance from this particle's center to the anchor.
                r.setParentAnchor(this.getCenter());
                r.setDistance(Geometry.getDist(this.getX(), this.getY(), a.x, a.y), unit);
                r.setUseParentAnchor(false);
                break;
            case 2:
                // getMinimalDistWith returns the distance first, then the x and y of the closest
                // point, which become the parent anchor.
                minDist = this.getMinimalDistWith(new DoublePolygon(roi), a.x, a.y);
                r.setParentAnchor(minDist[1], minDist[2]);
                r.setDistance(minDist[0], unit);
                r.setUseParentAnchor(false);
                break;
            case 6:
            case 7:
            case 3:
                // Mode 3 takes the pole nearest to the anchor; modes 6 and 7 select pole 0 and
                // pole 1. The distance is measured to that pole's outline, and nothing is set if
                // the pole or its polygon is missing.
                pole = (assoc == 3)
                        ? this.skeleton.getPole(a) : this.skeleton.getPole(assoc - 6);
                if (pole != null && pole.getPolygon() != null) {
                    minDist = this.getMinimalDistWith(pole.getPolygon(), a.x, a.y);
                    r.setParentAnchor(minDist[1], minDist[2]);
                    r.setDistance(minDist[0], unit);
                    r.setUseParentAnchor(false);
                }
                break;
            case 4:
            case 8:
            case 9:
                // Pole-center modes: 4 takes the nearest pole, 8 and 9 take pole 0 and 1. The
                // anchor must also lie within the inside angle range, measured in degrees at the
                // pole origin between the tip and the anchor; equal min and max accept any angle.
                pole = (assoc == 4)
                        ? this.skeleton.getPole(a) : this.skeleton.getPole(assoc - 8);
                if (pole != null) {
                    r.setParentAnchor(pole.origin);
                    r.setDistance(pole.getCenterDistWith(a.x, a.y), unit);
                    if (r.isValid()) {
                        double poleAngle = Geometry.getAngle(pole.tip.x, pole.tip.y, pole.origin.x, pole.origin.y, a.x, a.y);
                        poleAngle = Geometry.toDegree(poleAngle);
                        r.setValid((poleAngle >= param.insideAngle.min && poleAngle <= param.insideAngle.max) || param.insideAngle.min == param.insideAngle.max);
                    }
                    r.setUseParentAnchor(false);
                }
                break;
            case 5:
            case 10:
            case 11:
                // Pole-tip modes: 5 takes the nearest pole, 10 and 11 take pole 0 and 1. The angle
                // is taken at the tip between the origin and the anchor and compared with the
                // inside range without the degree conversion used for pole centers.
                pole = (assoc == 5)
                        ? this.skeleton.getPole(a) : this.skeleton.getPole(assoc - 10);
                if (pole != null) {
                    r.setParentAnchor(pole.tip);
                    r.setDistance(pole.getTipDistWith(a.x, a.y), unit);
                    if (r.isValid()) {
                        double poleAngle = Geometry.getAngle(pole.origin.x, pole.origin.y, pole.tip.x, pole.tip.y, a.x, a.y);
                        r.setValid((poleAngle >= param.insideAngle.min && poleAngle <= param.insideAngle.max) ||  param.insideAngle.min == param.insideAngle.max);
                    }
                    r.setUseParentAnchor(false);
                }
                break;
            default:
                r.setValid(true);
                r.setUseParentAnchor(false);
        }
        // Whatever the mode, the anchor is recorded as the child end and the result is marked
        // inside.
        r.setChildAnchor(a);
        r.setInside(true);
        return r;
    }

    /**
     * Same selection rule as the inside version, over the argument's centers, with this particle's
     * outline or poles as the reference.
     */
    public ParentAssociation getOutsideAssociation(final int parentType, final Particle parent, final double unit, final Parameter parameter) {
        ParentAssociation association = null;
        double minDist = Double.MAX_VALUE;
        final FloatPoint[] centers = parent.getCenters();

        for (FloatPoint center : centers) {
            final ParentAssociation a = this.getOutsideAssociation(parentType, center, unit, parameter);
            if (a.isValid() && (Double.isNaN(a.getDistance()) || a.getDistance() < minDist)) {
                association = a;
                minDist = a.getDistance();
            }
        }

        return association;
    }

    public ParentAssociation getOutsideAssociation(final int parentType, final FloatPoint anchor, final double unit, final Parameter parameter) {
        return this.getOutsideAssociation(parentType, this.getRoi(), anchor, unit, parameter);
    }

    public ParentAssociation getOutsideAssociation(final int parentType, final Roi roi, final FloatPoint a, final double unit, final Parameter parameter) {
        final ParentAssociation r = new ParentAssociation();
        Pole pole;
        double[] minDist;
        // Any non-zero mode needs a non-empty skeleton; without one, every mode falls to the
        // outline measurement of the default branch.
        int n = (parentType > 0 && this.skeleton != null && !this.skeleton.isEmpty())
                ? parentType : 0;
        final AssociationParameter param = parameter.getAssociation();
        switch (n) {
            case 3:
            case 4:
            case 1:
                // Pole-outline modes: 1 takes the pole nearest to the anchor, 3 and 4 take pole 0
                // and 1. A pole polygon without points is skipped.
                pole = (n == 1)
                        ? this.skeleton.getPole(a) : this.skeleton.getPole(n - 3);
                if (pole != null && pole.getPolygon() != null && pole.getPolygon().npoints > 0) {
                    minDist = this.getMinimalDistWith(pole.getPolygon(), a.x, a.y);
                    r.setParentAnchor(minDist[1], minDist[2]);
                    r.setDistance(minDist[0], unit);
                    r.setUseParentAnchor(true);
                }
                break;
            case 5:
            case 6:
            case 2:
                // Pole-tip modes: 2 takes the nearest pole, 5 and 6 take pole 0 and 1, with the
                // anchor limited to the outside angle range at the tip. With bezierLinker on, the
                // pole origin is also stored for drawing a curved link.
                pole = (n == 2)
                        ? this.skeleton.getPole(a) : this.skeleton.getPole(n - 5);
                if (pole != null) {
                    r.setParentAnchor(pole.tip);
                    r.setDistance(pole.getTipDistWith(a.x, a.y), unit);
                    if (r.isValid()) {
                        double poleAngle = Geometry.getAngle(pole.origin.x, pole.origin.y, pole.tip.x, pole.tip.y, a.x, a.y);
                        r.setValid((poleAngle >= param.outsideAngle.min && poleAngle <= param.outsideAngle.max) ||  param.outsideAngle.min == param.outsideAngle.max);
                    }
                    if (param.bezierLinker) {
                        r.setParentBezierAnchor(pole.origin);
                    }
                    r.setUseParentAnchor(true);
                }
                break;
            default:
                minDist = this.getMinimalDistWith(new DoublePolygon(roi), a.x, a.y);
                r.setParentAnchor(minDist[1], minDist[2]);
                r.setDistance(minDist[0], unit);
                // Outside links keep the parent anchor, while inside links set it off.
                r.setUseParentAnchor(true);
        }
        r.setChildAnchor(a);
        r.setInside(false);
        return r;
    }

    public boolean adjustAssociation(Particle a, boolean inside) {
        return this.adjustAssociation(a, inside, this.getParameters());
    }

    /**
     * Accepts every association; the parameter is not used here.
     */
    public boolean adjustAssociation(Particle a, boolean inside, Parameter parameter) {
        return true;
    }

    public boolean isSegmented() {
        return this.segmented;
    }

    public void setSegmented(final boolean segmented) {
        this.segmented = segmented;
    }

    public boolean isInside() {
        return this.inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }

    public boolean isAssociated() {
        return this.association != null && !this.association.isEmpty();
    }

    public boolean isAlwaysInside() {
        return false;
    }

    /**
     * Maxima and feature lists are updated in place, and the sector list is set.
     */
    @Override
    public void setColocalization() {
        this.affiliation.updateColocalization(AFFILIATION_MAXIMA);
        this.affiliation.updateColocalization(AFFILIATION_FEATURE);
        this.affiliation.setColocalization(AFFILIATION_SECTOR);

    }

    /**
     * Only mode 0 collects candidates: a particle inside this one counts whatever its distance,
     * any other must be within DIST_MAX. Among the candidates the smallest distance wins, and a
     * NaN distance never wins. Other modes, or no candidate, return null.
     */
    public Particle getTheClosestParticle(final int mode, final ListOfParticle particles, final Parameter parameter) {
        final ArrayList<Particle> closest = new ArrayList<>();
        final ArrayList<Double> minDist = new ArrayList<>();
        for (int i = 0; i < particles.size(); i++) {
            if (particles.get(i) != null) {
                switch (mode) {
                    case 0:
                        final double dist = this.getDistWith(particles.get(i), parameter.getI("TRACKING_MODE"));
                        if (this.contains(particles.get(i)) || dist <= parameter.getD("DIST_MAX")) {
                            closest.add(particles.get(i));
                            minDist.add(dist);
                        }
                        break;
                }
            }
        }
        double min = Double.MAX_VALUE;
        int minIndex = -1;
        for (int i = 0; i < minDist.size(); i++) {
            if (minDist.get(i) < min) {
                minIndex = i;
                min = minDist.get(i);
            }
        }
        return minIndex >= 0 ? closest.get(minIndex) : null;
    }

    public int getSegmentationIndex() {
        return this.segmentationIndex;
    }

    public void setSegmentationIndex(final int segmentationIndex) {
        this.segmentationIndex = segmentationIndex;
    }

    /**
     * Marks cluster segmentation as finished for toSegment.
     */
    public void setMaxSegmentationIndex() {
        this.setSegmentationIndex(this.getShapeFilter().segmentation.maxIteration);
    }

    /**
     * Children in the affiliation get the same image, so their measurements use the same source.
     */
    @Override
    public void setImage(final ImPlus image) {
        super.setImage(image);
        this.affiliation.setImage(image);
    }

    @Override
    public void setSignal(final ImSignal signal) {
        super.setSignal(signal);
        this.affiliation.setSignal(signal);
    }

    public boolean setType() {
        return this.setType(null);
    }

    /**
     * Classifies this particle with each active type rule of the filter, evaluated on its
     * properties as seen from the association with parent. index counts every rule, active or not,
     * so slots stay aligned with filter.types, and the first active rule is the principal one that
     * may set the colour. Returns true if any slot changed.
     */
    public boolean setType(final Particle parent) {
        final ShapeFilter filter = this.getShapeFilter();
        boolean r = false;
        if (filter.isTypeActive()) {
            final Association association = !this.association.isEmpty() ? this.getAssociation(parent) : null;
            final Property property = this.getProperties(association);
            int index = 0;
            int activeCount = 0;
            for (final TypeParameters t : filter.types) {
                if (t.isActive()) {
                    r |= this.setType(index, t.getType(property), activeCount == 0, t.getColorMode());
                    activeCount++;
                }
                index++;
            }
        }
        // Children are retyped even when typing is off for this particle.
        this.affiliation.setType();
        return r;
    }

    public boolean setType(int index, int value) {
        return this.setType(index, value, false);
    }

    /**
     * value is a 0-based class and is stored as value + 1 with the title, colour and label of that
     * class. Here the principal slot is index 0, whatever rules are active. An index out of range
     * changes nothing and returns false.
     */
    public boolean setType(int index, int value, boolean force) {
        final ShapeFilter filter = this.getShapeFilter();
        boolean hasChanged = false;
        if (index >= 0 && index < filter.types.length) {
            hasChanged = this.setType(index, new Type(value + 1, filter.types[index].getTitle(value), filter.types[index].getColor(value), filter.types[index].getLabel(value), force), (index == 0), filter.types[index].getColorMode());
        }
        return hasChanged;
    }

    /**
     * A change means the slot was empty or now holds another class number; only then is the
     * drawing cache cleared. The colour is applied even when nothing changed. Example: a slot
     * holding class 2 given value 1 becomes 1 + 1 = 2, so it counts as unchanged.
     */
    private boolean setType(int index, Type type, boolean isPrincipal, int colorMode) {
        final Type t = this.types.get(index);

        boolean hasChanged = false;
        if (t == null || t.index != type.index) {
            hasChanged = true;
        }

        this.types.set(index, type);
        if (colorMode == 0 && isPrincipal) {
            this.setColor(type.color);

        } else {
            TypeParameters.setColorToItem(colorMode, type.color, this);
        }

        if (hasChanged) {
            this.overlayParticle = null;
        }
        return hasChanged;

    }

    /**
     * Segment pieces use this to inherit the parent's classification.
     */
    public void setTypeFromParent(final Particle parent) {
        if (parent != null) {
            this.types.put(parent.types);
        }
    }

    /**
     * Evaluated as seen from the first association.
     */
    @Override
    public boolean fit(final Criteria criteria) {
        return this.fit(criteria, this.getAssociation());
    }

    /**
     * A null or inactive criteria set accepts every particle.
     */
    public boolean fit(final Criteria criteria, Object associated) {
        if (criteria != null && criteria.isActive()) {
            final Property p = this.getProperties(associated);
            return criteria.eval(p);
        }
        return true;
    }

    /**
     * For each feature parameter with detection active, finds the features in channel, stores them
     * as feature list i and filters them. When a rule names another feature list to nest into, the
     * new features are also attached to each feature of that other list. It then counts relevant
     * features as detected, and irrelevant ones as undetected only where segmentation is on for
     * that parameter.
     */
    public void setFeature(final ImChannel channel, final ShapeFilter filter) {
        if (channel != null && filter.feature.isActive()) {
            final FeatureParameter[] parameters = filter.feature.getFeatureParameters();

            int detectedCount = 0;
            int undetectedCount = 0;
            
            @SuppressWarnings("unchecked")
            final ArrayList<Particle>[] features = new ArrayList[parameters.length];
            // For each outer feature list, the number of inner lists attached so far; this is used
            // as the sub-index of the next inner list.
            final int[] insideIndexes = new int[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i].isDetectionActive()) {
                    features[i] = this.getFeatures(channel, parameters[i]);
                    this.affiliation.set(AFFILIATION_FEATURE, i, parameters[i].getTitle(), features[i], parameters[i]);
                    this.affiliation.filterAssociation(AFFILIATION_FEATURE, i);
                    final AssociationParameter param = parameters[i].getAssociation();
                    if (param.index > 0) {
                        int otherFeatureIndex = param.index - 1; // association index is 1-based
                        if (i != otherFeatureIndex && param.isInsideActive() && features[otherFeatureIndex] != null) {
                            // The feature list at otherFeatureIndex must already be filled, so it
                            // must come earlier in the parameter array than i. Otherwise
                            // features[otherFeatureIndex] is still null and nesting is skipped.
                            for (final Particle p : features[otherFeatureIndex]) {
                                if (p != null) {
                                    p.affiliation.setInside(AFFILIATION_FEATURE, insideIndexes[otherFeatureIndex], parameters[i].getTitle(), features[i], parameters[i], false);
                                }
                            }
                            insideIndexes[otherFeatureIndex]++;
                        }
                    }
                    for (final Particle p : features[i]) {
                        if (p != null) {
                            if (p.isRelevant(this)) {
                                detectedCount++;
                            } else if (parameters[i].isSegmentationActive()) {
                                undetectedCount++;
                            }
                        }
                    }
                }
            }
            this.featureType = UNDEFINED_FEATURE;
            // Precedence: any undetected feature means rejected, otherwise any detected one means
            // accepted, otherwise none.
            if (undetectedCount > 0) {
                this.featureType = REJECTED_FEATURE;
            } else if (detectedCount > 0) {
                this.featureType = ACCEPTED_FEATURE;
            } else {
                this.featureType = NO_FEATURE;
            }
            this.getCategory().updateFeature(filter.nbFeature, this.featureType, detectedCount);    
        }
    }

    /**
     * Links this particle with each other particle within the threshold of the given spatial mode.
     * A NaN threshold disables the mode and 0 removes the distance limit. around() is a quick
     * pre-test before the exact distance. The same Distance object is stored on both particles, so
     * the link is symmetric.
     */
    public void setSpatialAssociation(final int spatialListIndex, final ArrayList<Particle> spatialList) {
        final ShapeFilter filter = this.getShapeFilter();
        final double threshold = filter.getSpatialThreshold(spatialListIndex);
        final Color color = filter.getSpatialColor(spatialListIndex);
        final int distanceMode = filter.getSpatialDistanceMode(spatialListIndex);
        if (!Double.isNaN(threshold)) {
            for (final Particle spatial : spatialList) {
                if (spatial != null) {
                    if (!this.equals(spatial)) {
                        if (threshold == 0 || this.around(spatial, threshold)) {
                            Distance dist = this.getAbsoluteDistance(distanceMode, spatial);
                            if (threshold == 0 || dist.getValue() <= threshold) {
                                dist.setColor(color);
                                this.affiliation.put(AFFILIATION_SPATIAL, spatialListIndex, spatial, dist);
                                spatial.affiliation.put(AFFILIATION_SPATIAL, spatialListIndex, this, dist);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setSpatialAssociation(final int spatialListIndex, final Particle[] list1, final Particle[] list2, final ColocalizationParameter colocalization) {
        setSpatialAssociation(spatialListIndex, this, list1, list2, colocalization);
    }

    /**
     * For each accepted particle of list1, finds the closest accepted particle of list2 by the
     * colocalization distance. While the best so far is empty any candidate replaces it; after
     * that only a non-empty, smaller distance does. The link is stored on the list1 particle only.
     */
    public static void setSpatialAssociation(final int spatialListIndex, final Particle particle, final Particle[] list1, final Particle[] list2, final ColocalizationParameter colocalization) {
        if (list1 != null && list1.length > 0 && list2 != null && list2.length > 0) {
            for (final Particle p1 : list1) {
                if (p1 != null && p1.isAccepted()) {
                    Distance minDist = new Distance();
                    Particle closest = null;
                    for (final Particle p2 : list2) {
                        if (p2 != null && p2.isAccepted()) {
                            final Distance dist = colocalization.getDist(particle, p1, p2);
                            if (minDist.isEmpty() || (!dist.isEmpty() && dist.getValue() < minDist.getValue())) {
                                minDist = dist;
                                closest = p2;
                            }
                        }
                    }
                    if (closest != null) {
                        p1.affiliation.put(AFFILIATION_SPATIAL, spatialListIndex, closest, minDist);
                    }
                }
            }
        }
    }

    /**
     * A particle counts when this one contains it or their outlines overlap; this particle itself
     * and nulls are skipped.
     */
    public ArrayList<Particle> getOverlappingParticle(final ArrayList<Particle> particles) {
        final ArrayList<Particle> overlapping = new ArrayList<>();
        if (particles != null) {
            for (final Particle p : particles) {
                if (p != null && !p.equals(this)) {
                    if (this.contains(p) || this.overlaps(p)) {
                        overlapping.add(p);
                    }
                }
            }
        }
        return overlapping;
    }

    /**
     * True as soon as one particle in the list has an association with a parent other than this
     * one.
     */
    public boolean isConnected(final ArrayList<Particle> particles) {
        for (final Particle p : particles) {
            if (p != null) {
                for (final Association a: p.association) {
                    if (a != null && !this.equals(a.getParent())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Coordinate getCoord(final int coordinateType) {
        return this.getCoord(coordinateType, null);
    }

    /**
     * Relative mode uses the association's relative position, polar mode adds the normalized and
     * polar values with half the parent's width and its short length, and any other value uses the
     * center. Without the needed association an empty Coordinate is returned. The coordinate's
     * parent is set to this particle in every case.
     */
    public Coordinate getCoord(final int coordinateType, Particle parent) {
        Coordinate coord = new Coordinate();
        switch (coordinateType) {
            case RELATIVE_COORDINATE:
                final Association association = this.getAssociation(parent);
                if (association != null) {
                    final RelativePosition relativePosition = association.getRelativePosition();
                    if (relativePosition != null) {
                        coord = new Coordinate(relativePosition.rel.x, relativePosition.rel.y, this.getX(), this.getY());
                    }
                }
                break;
            case POLAR_COORDINATE:
                final Association a = this.getAssociation(parent);
                if (a != null) {
                    final RelativePosition pos = a.getRelativePosition();
                    final Particle p = a.getParent();
                    final double width = p != null ? p.getWidth() / 2 : Double.NaN;
                    final double length = p != null ? p.getShortLength() : Double.NaN;
                    coord = new Coordinate(pos.norm.x, pos.norm.y, pos.norm.z, pos.polar.t, pos.polar.a, pos.polar.r,
                            pos.polar.p, width, length, this.getX(), this.getY());
                }
                break;
            default:
            case ABSOLUTE_COORDINATE:
                coord = new Coordinate(this.getCenter());
                break;
        }
        coord.setParent(this);
        return coord;
    }

    public double getDistWith(double x, double y, int coordinateSystem) {
        return this.getCoord(coordinateSystem).getDist(x, y);
    }

    public double getDistWith(final Particle particle, int coordinateSystem) {
        return particle != null ? this.getCoord(coordinateSystem).getDist(particle.getCoord(coordinateSystem)) : Double.NaN;
    }

    /**
     * Both other particles are converted to the same coordinate system before the angle is
     * computed; a null particle gives NaN.
     */
    public double getAngle(final Particle p1, final Particle p2, final int coordinateSystem) {
        return p1 != null && p2 != null ? this.getCoord(coordinateSystem) .getAngle(p1.getCoord(coordinateSystem), p2.getCoord(coordinateSystem)) : Double.NaN;
    }

    /**
     * Cluster segmentation takes precedence over feature segmentation. If neither applies or
     * neither finds pieces, the result is a list holding only this particle, so callers always get
     * at least one element.
     */
    public ArrayList<Particle> getSegmentation(final ImChannel channel, final Parameter parameter, final boolean addNoise) {
        ArrayList<Particle> segmentation = null;
        final ShapeFilter filter = this.getShapeFilter();
        if (this.category.isSegmentable() && filter.segmentation.active) {
            final ClusterSegmentation clusterSegmentation = new ClusterSegmentation(this, channel, parameter, addNoise, filter.segmentation.minCount);        
            segmentation = clusterSegmentation.getParticles();
        } else if (this.category.isFeatureSegmentable() && filter.feature.isSegmentationActive()) {
            final FeatureSegmentation featureSegmentation = new FeatureSegmentation(this, this.affiliation.getList(AFFILIATION_FEATURE), channel, parameter, addNoise);
            segmentation = featureSegmentation.getParticles();
        } 
        if (segmentation == null || segmentation.isEmpty()) {
            segmentation = new ArrayList<>();            
            segmentation.add(this);
        }
        return segmentation;
    }

    @Override
    public boolean setPolarity(final Boundary particle) {
        // When the polarity changes, drawings and child associations depend on pole order, so the
        // cache is cleared and the associations are recomputed.
        if (super.setPolarity(particle)) {
            this.overlayParticle = null;
            this.affiliation.updateAssociation();
            return true;
        }
        return false;
    }

    @Override
    public boolean setPolarity() {
        final boolean r = super.setPolarity();
        this.affiliation.setPolarity();
        return r;
    }

    @Override
    public boolean setPolarity(final PolarityParameters parameters) {
        // Each axis gets its polarity from the children first, then the base class applies the
        // parameters and the associations are recomputed against the new poles.
        if (this.skeleton != null) {
            for (final Axis axis : this.skeleton) {
                if (axis != null) {
                    axis.setPolarity(this.affiliation);
                }
            }
        }
        final boolean r = super.setPolarity(parameters);
        this.affiliation.updateAssociation();
        return r;
    }

    @Override
    public void flipPoles() {
        super.flipPoles();
        this.overlayParticle = null;
        this.affiliation.updateAssociation();

    }

    @Override
    public void flipSides() {
        super.flipSides();
        this.overlayParticle = null;
        this.affiliation.updateAssociation();
    }

    public ListOfParticle newList() {
        return new ListOfParticle();
    }

    public ArrayList<Particle> get(final ImMask mask) {
        return ListOfParticle.get(mask, this);
    }

    public ListOfParticle getList() {
        final ListOfParticle list = this.newList();
        list.put(this);
        return list;
    }

    /**
     * The new particle has no name and shares this particle's image position, calibration and
     * parameters.
     */
    public Particle toParticle(Roi roi) {
        return new Particle("", roi, this.getImPosition(), this.getCalibration(), this.getParameters());
    }

    public ArrayList<Particle> getArrayList() {
        final ArrayList<Particle> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    /**
     * Each merged roi becomes a new particle with this particle's position, calibration and
     * parameters.
     */
    public Particle[] merge(final Particle[] particles, final Roi maskRoi) {
        final Roi[] rois = mergeRois(this.getPosition(), particles, maskRoi);
        final Particle[] particleMerge = new Particle[rois.length];
        for (int i = 0; i < rois.length; i++) {
            particleMerge[i] = this.toParticle(rois[i]);
        }
        return particleMerge;
    }

    /**
     * No particles give no roi, and a single one without a mask is returned as is. Otherwise, when
     * a mask is given or two particles are closer than 5, the particles are painted into a mask
     * drawn at 4 times the scale and the contours are read back. Far-apart particles are joined by
     * their convex hull.
     */
    public static Roi[] mergeRois(final int position, final Particle[] particles, final Roi maskRoi) {
        if (particles.length == 0) {
            return new Roi[0];
        }
        if (particles.length == 1 && maskRoi == null) {
            return new Roi[]{particles[0].getRawRoi()};
        }
        double minDist = Double.MAX_VALUE;
        // The smallest gap between any two particles decides the raster path; with a mask it is
        // never measured.
        if (maskRoi == null && particles.length > 1) {
            for (int i = 0; i < particles.length - 1; i++) {
                if (particles[i] != null) {
                    for (int j = i + 1; j < particles.length; j++) {
                        if (particles[j] != null) {
                            minDist = Math.min(minDist, particles[i].getMinimalDistWith(particles[j]));
                        }
                    }
                }
            }
        }

        if (maskRoi != null || minDist < 5) {
            // The mask must reach the far edge of every particle and of the mask roi; 10 is added
            // as margin.
            int maxX = 0;
            int maxY = 0;
            for (final Particle p: particles) {
                if (p != null) {
                    final Rectangle bounds = p.getBounds();
                    maxX = Math.max(maxX, bounds.x + bounds.width);
                    maxY = Math.max(maxY, bounds.y + bounds.height);
                }
            }
            if (maskRoi != null) {
                final Rectangle bounds = maskRoi.getBounds();
                maxX = Math.max(maxX, bounds.x + bounds.width);
                maxY = Math.max(maxY, bounds.y + bounds.height);
            }

            double factor = 4;
            final ImageProcessor mask = ListOfParticle.getMask(new ArrayList<>(Arrays.asList(particles)), maxX + 10, maxY + 10, factor, false, true);
            if (maskRoi != null) {
                final Roi scale = ListOfRoi.scale(maskRoi, factor);
                if (scale != null) {
                    mask.setColor(255);
                    mask.fill(scale);
                }
            } else {
                // Dilation followed by the same number of erosions closes gaps about as wide as
                // minDist. Example: minDist 2 gives ceil(2 * 4) * 2 = 16 iterations, and minDist
                // 0.3 is raised to 1, giving 8.
                final int iterations = (int) Math.ceil(Math.max(1, minDist) * factor) * 2;
                ImProcessor.dilate(mask, iterations);
                ImProcessor.erode(mask, iterations);
            }
            // Contours are scaled back by the same factor of 4 and assigned to position.
            return ListOfRoi.translate(ListOfRoi.getContourRoi(mask, true, true), 0, 0, factor, position);
        }

        final DoublePolygon[] polygons = new DoublePolygon[particles.length];
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] != null) {
                polygons[i] = particles[i].getPolygon().duplicate();
            }
        }
        final DoublePolygon p = DoublePolygon.getConvexHull(polygons, 1d);
        return new Roi[]{p.getRoi()};
    }
    
    /**
     * Cuts the particle along the given lines; each piece inherits this particle's types.
     */
    public Particle[] segment(final Roi[] lines, boolean asNucleoid) {
        final LineSegmentation line = new LineSegmentation(this, lines, this.getChannels(), this.getParameters(), false, asNucleoid);
        final ArrayList<Particle> particles = line.getParticles();
        for (final Particle p : particles) {
            p.setTypeFromParent(this);
        }
        return particles != null ? particles.toArray(new Particle[0]) : new Particle[0];
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public boolean isItemActive() {
        return this.active;
    }

    @Override
    public void setItemVisible(boolean item) {
        this.visible = item;
    }

    @Override
    public boolean isItemVisible() {
        return this.visible;
    }

    public void setActive(final boolean b) {
        this.active = b;
    }

    /**
     * Returns false whatever the state.
     */
    @Override
    public boolean setItemActive(boolean active) {
        this.active = active;
        return false;
    }

    @Override
    public boolean inverseItemActive() {
        this.active = !this.active;
        return false;
    }

    @Override
    public void setItemColor(Color color) {
        this.setColor(color);
    }

    @Override
    public void setItemFillColor(Color color) {
        this.setFillColor(color);
    }

    @Override
    public Overlay getItemOverlay() {
        return this.getOverlay();
    }

    /**
     * Item drawing leaves out the axis and sector layers.
     */
    @Override
    public Overlay setItemToOverlay(Overlay overlay) {
        return this.setToOverlay(overlay, null, false, false);
    }

    @Override
    public Overlay setSelectedItemToOverlay(Overlay overlay) {
        return this.setItemToOverlay(overlay);
    }

    /**
     * The selection arguments are passed on in the order polygon, slice, frame, channel.
     */
    @Override
    public boolean isItemSelected(int channel, int slice, int frame, DoublePolygon polygon) {
        return this.isOverlapped(polygon, slice, frame, channel);
    }

    @Override
    public boolean isItemSelected(int channel, int slice, int frame, double x, double y) {
        return this.contains(x, y, slice, frame, channel);
    }

    /**
     * These are the columns listed for the item table; getValueAt also answers SHAPE, which is not
     * among them.
     */
    @Override
    public Set<String> keys() {
        final Set<String> keys = new HashSet<>();
        keys.add("NAME");
        keys.add("POSITION");
        keys.add("X");
        keys.add("Y");
        keys.add("TYPE");
        return keys;
    }

    /**
     * Edits from the table are ignored.
     */
    @Override
    public void setValueAt(int rowIndex, Object aValue) {

    }

    @Override
    public void setValueAt(Heading type, Object value) {
        
    }

    /**
     * The value depends only on the column label, not on rowIndex. POSITION is shown counted from
     * 1, and an unknown label gives null.
     */
    @Override
    public Object getValueAt(int rowIndex, Heading type) {
        final String key = type.getLabel();
        if ("NAME".equals(key)) {
            return this.getName();
        } else if ("POSITION".equals(key)) {
            return getPosition() + 1;
        } else if ("X".equals(key)) {
            return this.getX();
        } else if ("Y".equals(key)) {
            return this.getY();
        } else if ("TYPE".equals(key)) {
            return this.types.getValue();
        } else if ("SHAPE".equals(key)) {
            return this.getShapeValue();
        }
        return null;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public boolean isChildOf(String category) {
        return false;
    }

    /**
     * Feature segmentation does not depend on the round count, while cluster segmentation stops
     * once segmentationIndex reaches maxIteration. Example: maxIteration 3 with index 3 is false
     * for a particle that is only cluster-segmentable.
     */
    public boolean toSegment() {
        final ShapeFilter filter = this.getShapeFilter();
        return filter.isSegmentationActive() &&
                (this.category.isFeatureSegmentable() || 
                this.category.isSegmentable() && this.segmentationIndex < filter.segmentation.maxIteration);
    }

    @Override
    public String getTitle() {
        return "Particle";
    }

    /**
     * Adds the names of 13 intensity statistics for channels 1 to 6, such as INTENSITY.ch2.snr (78
     * names). Then come the 18 maxima names once without an index and once for each index 1 to 5,
     * such as MAXIMA.3.count (108 names).
     */
    public static ArrayList<String> getListProperty() {
        final ArrayList<String> list = new ArrayList<>();
        list.addAll(Boundary.getListProperty());
        list.addAll(Axis.getListProperty());
        list.addAll(Association.getListProperty());
        String[] intensity = {"mean", "stdev", "max", "min", "mode", "median", "skewness", "kurtosis", "signal", "mean_c", "snr", "count", "sum"};
        for (int i = 1; i <= 6; i++) {
            for (String s : intensity) {
                list.add("INTENSITY.ch" + i + "." + s);
            }
        }
        String[] maxima = {"betwixt", "bipolar", "connected", "count", "midcell", "polar", "pole.1", "pole.2","type", "undefined", "unipolar", "distance", "distance.mean", "distance.median", "distance.max", "distance.min", "distance.stdev", "distance.variation"};

        for (String s : maxima) {
            list.add("MAXIMA." + s);
        }

        for (int i = 1; i <= 5; i++) {
            for (String s : maxima) {
                list.add("MAXIMA." + i + "." + s);
            }
        }
        return list;
    }

    /**
     * Null rois are skipped; the new particles share this particle's position, calibration and
     * parameters.
     */
    public ArrayList<Particle> toParticle(final Roi[] rois) {
        final ArrayList<Particle> particles = new ArrayList<>();
        for (final Roi r : rois) {
            if (r != null) {
                particles.add(new Particle("", r, this.getImPosition(), this.getCalibration(), this.getParameters()));
            }
        }
        return particles;
    }

    public ArrayList<Association> toAssociations(ArrayList<Particle> particles) {
        return toAssociations(particles, this);
    }

    /**
     * Keeps the association with parent of each relevant particle in the list; particles without
     * one are left out.
     */
    public static ArrayList<Association> toAssociations(ArrayList<Particle> particles, Particle parent) {
        final ArrayList<Association> associations = new ArrayList<>();
        for (final Particle p : particles) {
            if (p != null && p.isRelevant() && p.getAssociationCount() > 0) {
                final Association a = p.getAssociation(parent);
                if (a != null) {
                    associations.add(a);
                }
            }
        }
        return associations;
    }

    /**
     * Builds a 10 by 10 square particle with four empty signals only to get the full property
     * layout, and adds the maxima and feature entries from properties[0] and properties[1], so
     * properties needs at least two rows. A header item is added only for a non-empty name.
     */
    public static JPopupMenu getPropertiesMenu(String name, String[][] properties) {
        final FloatPolygon polygon = new FloatPolygon();
        polygon.addPoint(0, 0);
        polygon.addPoint(10, 0);
        polygon.addPoint(10, 10);
        polygon.addPoint(0, 10);
        final Particle p = new Particle(new PolygonRoi(polygon, Roi.POLYGON));
        final int maxImage = 4;
        for (int i = 0; i < maxImage; i++) {
            p.setSignal(i, new Signal());
        }
        final Property property = p.getProperties();
        property.remove("NAME");
        property.set("MAXIMA", ListOfAssociation.getHalfProperty(properties[AFFILIATION_MAXIMA]));
        property.set("FEATURE", ListOfAssociation.getHalfProperty(properties[AFFILIATION_FEATURE]));
        final JPopupMenu r = property.getJPopupMenu(null);
        if (!name.isEmpty()) {
            r.add(new JHeaderItem(name, null, "", null));
        }
        return r;
    }

    /**
     * Gives the same template for every mode.
     */
    public static String getTestLabel(int mode) {
        return "'Area: SHAPE.area';'Length: SHAPE.length';'Width: SHAPE.width '" +
                ";'Intensity: INTENSITY'";
    }
    
    /**
     * Adds a row named intersection when the first association has a measured intersection signal.
     */
    @Override
    public IntensityValue[][] getSectionIntensityValues() {
        IntensityValue[][] values = super.getSectionIntensityValues();
        final Association association = this.getAssociation();
        if (association != null && association.intersectionSignal != null) {
            values = Arrays.copyOf(values, values.length + 1);
            values[values.length - 1] = new IntensityValue[1];
            values[values.length - 1][0] = new IntensityValue("intersection", association.intersectionSignal);
        }
        return values;
    }
    
    /**
     * Measures signal inside each association's intersection roi with the filter's signal
     * settings; associations without an intersection keep their value.
     */
    public void setSignalToAssociation(final ImSignal signal) {
        final ShapeFilter filter = this.getShapeFilter();
        for (Association a : this.association) {
            if (a != null && a.getIntersectionRoi() != null) {
                a.intersectionSignal = Boundary.getSignalChannel(a.getIntersectionRoi(), signal, filter.signal);
            }
        }
    }

    @Override
    public Particle getParticle() {
        return this;
    }
    
    @Override
    public Distance getDistance() {
        return null;
    }

    /**
     * Does nothing when Gaussian fitting is off or there is no processor. Otherwise it stores the
     * fit as the GAUSSIAN property, moves the center to the fitted point and rebuilds the
     * accessory roi around it.
     */
    public void setSubPixelResolution(final ImageProcessor imageProcessor, final GaussianFitParameters parameters) {
        if (parameters.isActive()) {
            if (imageProcessor == null) {
                return;
            }
            GaussianPoint point = parameters.getPoint(imageProcessor, this.getCenter(), this.getCalibration());
            this.properties.set("GAUSSIAN", new GaussianFitValue(point));

            this.setCenter(point);
            this.setAccessoryRoi();
        }
    }

    /**
     * Returns null instead of throwing when cloning is refused.
     */
    public Particle duplicate() {
        try {
            return (Particle) this.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * No Particle field is re-created here. The final collections cannot be reassigned in clone,
     * so the copy holds whatever references the superclass clone produced.
     */
    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        final Particle particle = (Particle) super.clone();
        return particle;
    }
}
