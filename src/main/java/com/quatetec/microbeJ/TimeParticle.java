/*
 * Models one tracked object as a trajectory: a position-indexed list of Particle entries,
 * inherited from ListOfParticle, where gaps are null and updateSliceEnd recomputes start, end,
 * lifeSpan and the slice, frame and channel bounds after each change. updateTemporalData fills
 * gaps by interpolation, builds one TimePoint per position from start to end, and derives per-step
 * arrays, motion statistics, MSD fits and a displacement class, all stored in the shared Property
 * map. Phase code splits the range into sub-trajectories (detectPhases, getTimePhases,
 * updatePhaseTemporalData), and setPhaseRelatedProperties turns their classes into a behavior
 * label. Lineage code links children that start right after end, using
 * getDivisionCoefficientCorrelation, and link scores come from getScore. Event, flag, reversion
 * and shift marking read aTimePoint and do nothing when it is null, so updateTemporalData must run
 * first.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.FlagValue;
import com.quatetec.microbeJ.value.TimeCoordinateValue;
import com.quatetec.resultJ.Coordinate;
import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Heading;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Pulse;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Type;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.value.BooleanValue;
import com.quatetec.resultJ.value.ColorValue;
import com.quatetec.resultJ.CumulativeDistanceValue;
import com.quatetec.resultJ.value.LifespanValue;
import com.quatetec.resultJ.value.MultiPulseValue;
import com.quatetec.resultJ.value.NameValue;
import com.quatetec.resultJ.value.PulseValue;
import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.StringValue;
import com.quatetec.resultJ.value.TimeSpanValue;
import com.quatetec.resultJ.value.Value;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.swing.ImageIcon;

/**
 * Extends ListOfParticle so that a list index is a time position, and implements EditListItem so
 * trajectories can be shown, toggled and recolored as table rows. Phase sub-trajectories are
 * TimeParticle objects too, each pointing back through parent. Custom writeObject and readObject
 * carry the transient lineage children through serialization.
 */
public class TimeParticle extends ListOfParticle implements Serializable, EditListItem {

    /**
     * Random UUID given to each new instance, including phase and split copies, and attached to
     * the NAME label by getNameLabel.
     */
    public String id;
    /**
     * Type index produced by setType from a TypeParameters evaluation; it starts at 1 in the
     * constructor.
     */
    public int type;
    /**
     * start and end are the first and last positions holding a non-null particle, recomputed from
     * scratch by updateSliceEnd. ref is a reference position for phases built from events, -1 when
     * unset, and is passed on to TimeSpanValue and to each TimePoint.
     */
    public int start, end, ref;
    /**
     * Channel, slice and frame bounds over the non-null particles; the minimums stay at
     * Integer.MAX_VALUE while the trajectory is empty.
     */
    public int minChannel, maxChannel;
    public int minSlice, minFrame;
    public int maxSlice, maxFrame;
    /**
     * True when maxFrame equals end, so time positions are read as frames rather than slices.
     * Overlays and the hit tests use it to pick which axis advances with time.
     */
    private boolean isFrameStack;
    /**
     * Own color from Property.getRandomColor; setColorType uses it when the trajectory color mode
     * is 2.
     */
    public Color color;
    /**
     * count is the number of non-null particles. lifeSpan is end minus start, and -1 when the list
     * is empty; several methods treat a negative lifeSpan as "nothing to compute".
     */
    public int count, lifeSpan;
    /**
     * Type of the TimePhase that produced this phase sub-trajectory, read back by getPhase when
     * phases are rebuilt.
     */
    public int typeStart;
    /**
     * Value for the EditListItem sorting contract; it is separate from the public sortingValue
     * used to order lineage children.
     */
    private double sorting;
    /**
     * Sub-lists built from the particles' affiliations, index 0 for aSubParticle and index 1 for
     * aSubFeature.
     */
    public ListOfSubParticle aSubParticle, aSubFeature;
    /**
     * Keyed property store (NAME, FRAME, LIFESPAN, MOTION, PHASE and more) that criteria, types
     * and results read.
     */
    private Property properties;
    /**
     * One TimePoint per position from start to end, with index equal to position minus start; null
     * until updateTemporalData runs.
     */
    public TimePoint aTimePoint[];
    /**
     * Coordinate per position from start to end; a gap repeats the last coordinate seen before it.
     */
    public Coordinate trajectory[];
    //Phase
    public TimeParticle parent;
    /**
     * Phase sub-trajectories in time order; an empty array means no phase split.
     */
    public TimeParticle phases[];
    /**
     * reversions holds the result of getReversionPhase, stored by setReversion.
     */
    public TimePhase[] reversions, shifts;
    /**
     * Indices exposed through the INDEX property: phase order, lineage depth, order among
     * siblings, and the lineage number set by setLineageIndex.
     */
    public int phaseIndex, divisionIndex, childIndex, lineageIndex;
    public String lineageName;
    public TimeParticle lineageParent;
    /**
     * Children found by setLineage or addChild. It is transient, so writeObject copies it into
     * childsTemp and readObject rebuilds it.
     */
    public transient ArrayList<TimeParticle> lineageChilds;
    /**
     * Array copy of lineageChilds that exists so the children survive default serialization.
     */
    public TimeParticle childsTemp[];
    /**
     * Flags with separate meanings: active gates results, visible is for the table, divisionActive
     * and correctionActive stop a trajectory from being merged twice by correctLineage and
     * correctTimeOverlap.
     */
    private boolean active, visible, divisionActive, correctionActive;
    /**
     * Cleared by setLineage on the visited trajectory so it is not taken again as a child.
     */
    public boolean lineageActive;
    /**
     * Cached overlays rebuilt lazily by getOverlay; code that changes what is drawn sets
     * overlayTimeParticle to null to force a rebuild.
     */
    public transient Overlay overlayTimeParticle, overlayParticle;
    /**
     * Rotation center set in updateTemporalData when the track looks circular; phases take their
     * parent's center when it has one.
     */
    private Coordinate center;
    /**
     * Per-step series of length end minus start plus 1, copied from the TimePoints or computed
     * around the center.
     */
    public float aDist[], aVelocity[], aDirection[], aDistFromOrigin[];
    public float aTeta[], aDistCenter[], aDistC[], aOrientation[];
    /**
     * Totals from updateTemporalData: mean and summed step distance, net distance from origin,
     * their ratio, and elapsed time.
     */
    public float dMean, dTot, dFromOrigin, confinementRatio, totalTime;
    /**
     * Mean square displacement fits of coordinates and of cumulative angle, rebuilt only when
     * displacement typing is on.
     */
    public MSD msd, angularMsd;
    /**
     * Key for sorting lineage children, set in setLineage from the child's position relative to
     * the parent's last particle.
     */
    public double sortingValue;
    public boolean direction = false;
    //Type
    public int movingType;
    public static final int NOT_MOVING = 0;
    public static final int MOVING = 1;
    public static final int MOVING_AND_NOT_MOVING = 2;
    public static final int UNDEFINED = 3;
    public static final int ALL = 4;
    /**
     * Labels indexed by the moving type constants 0 to 4.
     */
    public static final String MOVING_TYPE_NAME[] = new String[]{"Not Moving", "Moving", "Both", "Undefined", "All"};
    public static final char ALPHABET[] = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
        'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    /**
     * Index into the DISPLACEMENT_TYPE_* constants and DISPLACEMENT_TYPE_NAME, reset to undefined
     * at each updateTemporalData.
     */
    public int displacementType;
    /**
     * Eight labels in the order of the DISPLACEMENT_TYPE_* values 0 to 7, used for ColorValue
     * names and PHASE keys.
     */
    public static final String DISPLACEMENT_TYPE_NAME[] = new String[]{"Undefined", "Not_Moving", "Diffusing_Confined",
        "Diffusing", "Moving_Confined", "Moving", "Composite", "Spinning"};
    /**
     * Alternative labels with the same indexing as DISPLACEMENT_TYPE_NAME.
     */
    public static final String DISPLACEMENT_TYPE_NAME_2[] = new String[]{"", "IMMOBILE", "TILTING", "DIFFUSING", "TILTING", "MOVING", "COMPLEX", "SPINNING"};
    /**
     * Maps each displacement type to undefined, not moving or moving for behavior classification;
     * for example DIFFUSING (3) becomes MOVING while MOVING_CONFINED (4) and ROTATING (7) become
     * NOT_MOVING. The forward references work because the constants below are compile-time
     * constants.
     */
    public static final int DISPLACEMENT_TYPE_SIMPLIFICATION[] = new int[]{
        TimeParticle.DISPLACEMENT_TYPE_UNDEFINED,
        TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING,
        TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING,
        TimeParticle.DISPLACEMENT_TYPE_MOVING,
        TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING,
        TimeParticle.DISPLACEMENT_TYPE_MOVING,
        TimeParticle.DISPLACEMENT_TYPE_UNDEFINED,
        TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING};
    public static final int DISPLACEMENT_TYPE_UNDEFINED = 0;
    public static final int DISPLACEMENT_TYPE_NOT_MOVING = 1;
    public static final int DISPLACEMENT_TYPE_DIFFUSING_CONFINED = 2;
    public static final int DISPLACEMENT_TYPE_DIFFUSING = 3;
    public static final int DISPLACEMENT_TYPE_MOVING_CONFINED = 4;
    public static final int DISPLACEMENT_TYPE_MOVING = 5;
    public static final int DISPLACEMENT_TYPE_COMPOSITE = 6;
    public static final int DISPLACEMENT_TYPE_ROTATING = 7;
    /**
     * Matches the length of DISPLACEMENT_TYPE_NAME and DISPLACEMENT_TYPE_SIMPLIFICATION.
     */
    public static final int DISPLACEMENT_TYPE_COUNT = 8;
    /**
     * One of the BEHAVIOR_TYPE_* values, written by setPhaseRelatedProperties from the sequence of
     * simplified phase types.
     */
    public int behaviorType;
    public static final int BEHAVIOR_TYPE_STEADY = 0;
    public static final int BEHAVIOR_TYPE_UNDEFINED = 1;
    public static final int BEHAVIOR_TYPE_LEAVING = 2;
    public static final int BEHAVIOR_TYPE_TETHERING = 3;
    public static final int BEHAVIOR_TYPE_PAUSING = 4;
    public static final int BEHAVIOR_TYPE_BOUNCING = 5;
    /**
     * Labels indexed by the BEHAVIOR_TYPE_* values, so their order must follow the constant values
     * 0 to 5.
     */
    public static final String BEHAVIOR_TYPE_NAME[] = new String[]{"Steady", "Undefined",
        "Leaving", "Tethering", "Pausing", "Bouncing"};
    public static final String TRACKING_MODE[] = new String[]{"Basic", "Advanced"};
    //Polarity
    public static final int POLARITY_LOCKED = 0;
    /**
     * Modes for setPolarity: LOCKED and DEFINED overwrite polarity that is already defined, and
     * DEFINED takes its reference particle from timePolarityOffset.
     */
    public static final int POLARITY_DEFINED = 1;
    public static final int POLARITY_CHANGEABLE = 2;
    public static final int POLARITY_MOVEMENT = 3;
    public static final int POLARITY_MOVEMENT_SETTLED = 4;
    public static final String POLARITY_MODE[] = new String[]{"Settled auto", "Settled at", "Property", "Movement", "Movt Settled at"};
    public static final String PHASE_MODE[] = new String[]{"Default", "Centered"};
    public static final String INTERPOLATION_MODE[] = new String[]{"Default", "Last", "New"};
    private static final long serialVersionUID = 1L;

    /**
     * Builds an empty trajectory anchored at position: with no particle, updateSliceEnd leaves
     * start and end at 0 and lifeSpan at -1.
     */
    public TimeParticle(String name, int position, Parameter aParameter) {
        this(name, null, aParameter, position);
    }

    /**
     * Places timePoint at its own position; it must not be null because getPosition is called
     * before the delegate constructor runs.
     */
    public TimeParticle(String name, Particle timePoint, Parameter aParameter) {
        this(name, timePoint, aParameter, timePoint.getPosition());
    }

    /**
     * properties is created before setName because the overridden setName writes the NAME label
     * into it. Every flag starts true, so a new trajectory is used in results, division,
     * correction and lineage until something turns it off.
     */
    public TimeParticle(String name, Particle timePoint, Parameter aParameter, int position) {
        super(aParameter);
        properties = new Property();
        setName(name);
        id = UUID.randomUUID().toString();
        aSubParticle = new ListOfSubParticle(this);
        aSubFeature = new ListOfSubParticle(this);
        phases = new TimeParticle[0];
        movingType = UNDEFINED;
        active = true;
        visible = true;
        divisionActive = true;
        correctionActive = true;
        lineageActive = true;
        lineageChilds = new ArrayList<>();
        divisionIndex = 0;
        lineageIndex = 1;
        lineageName = "";
        color = Property.getRandomColor();
        // -1 keeps updateSliceEnd from attaching a reference to the FRAME value.
        ref = -1;
        type = 1;
        // set stores the particle and recomputes bounds; the empty path calls updateSliceEnd
        // directly so the fields still get consistent values.
        if (timePoint != null) {
            set(position, timePoint);
        } else {
            updateSliceEnd();
        }
    }

    /**
     * NameValue carries the display name and the UUID, so two trajectories with the same name
     * still differ.
     */
    public StringValue getNameLabel() {
        NameValue nameValue = new NameValue(name);
        nameValue.setId(id);
        return nameValue;
    }

    /**
     * Counts position slots, gaps included, not particles; count holds the number of particles.
     */
    public int size() {
        return getNPosition();
    }

    @Override
    public void add(Particle e) {
        set(size(), e);
    }

    @Override
    public boolean set(int index, Particle element) {
        return set(index, element, true);
    }

    /**
     * A null element is rejected with false and nothing changes. doUpdate false lets a caller
     * insert many particles and call updateSliceEnd once, as getTimePhases does.
     */
    public boolean set(int index, Particle element, boolean doUpdate) {
        if (element != null) {
            super.set(index, element);
            element.setTracked(true);
            properties.addImage(element.getImages());
            if (doUpdate) {
                updateSliceEnd();
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the non-null particles of another trajectory into the same positions, overwriting
     * what is there. It goes through super.set, so these particles are not marked tracked and
     * their images are not registered, unlike set(int, Particle). The other trajectory's children
     * are adopted when it has any.
     */
    public void set(TimeParticle timeParticle) {
        if (timeParticle != null) {
            for (int i = timeParticle.start; i <= timeParticle.end; i++) {
                if (timeParticle.get(i) != null) {
                    super.set(i, timeParticle.get(i));
                }
            }
            setLineageChilds(timeParticle);
            updateSliceEnd();
        }
    }
    
    public void setLineageParent(TimeParticle parent) {
        this.lineageParent = parent;
    }

    /**
     * Replaces the contents but keeps the same list instance, so holders of lineageChilds see the
     * change.
     */
    public void setLineageChilds(ArrayList<TimeParticle> lineageChilds) {
        this.lineageChilds.clear();
        this.lineageChilds.addAll(lineageChilds);
    }
    
    public void setDivisionIndex(int index) {
        this.divisionIndex = index;
    }
    
    private void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }
    
    private void setPhaseIndex(int phaseIndex) {
        this.phaseIndex = phaseIndex;
    }
    
    /**
     * Stores only in this trajectory's own Property map, without forwarding to the list level.
     */
    public void setProperty(String name, Object value) {
        setProperty(name, value, false);
    }

    /**
     * The value argument is ignored; removal goes by name only.
     */
    public void removeProperty(String name, Object value) {
        removeProperty(name);
    }

    /**
     * With join, the lower-cased name is also forwarded to the superclass setProperty with this
     * trajectory as owner.
     */
    public void setProperty(String name, Object value, boolean join) {

        properties.set(name, value);
        if (join) {
            super.setProperty(this, name.toLowerCase(), value);
        }
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    public void set(String name, Object v) {
        setProperty(name, v);
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public Property getProperty() {
        return properties;
    }

    /**
     * The child's division depth becomes one more than this one's. Nothing stops the same child
     * being added twice, and child indices are renumbered after each addition.
     */
    public boolean addChild(TimeParticle timeParticle) {
        timeParticle.setDivisionIndex(divisionIndex + 1);
        timeParticle.setLineageParent(this);
        lineageChilds.add(timeParticle);
        updateChildIndex();
        return true;
    }
    
    /* Assigns the child indexes by matching the poles of the last particle
     * with the poles of the first particle of each child */
    public void updateChildIndex() {
        // Sequential 1-based numbering first, so children that the pole matching below cannot
        // place keep a usable index.
        int childIndex = 1;
        for (TimeParticle timeParticle: lineageChilds) {
            timeParticle.setChildIndex(childIndex++);
        }
        Particle p = getLast();
        // Pole matching runs only for one or two children and only when the last particle has a
        // skeleton with poles.
        if (p != null && lineageChilds.size() > 0 && lineageChilds.size() <= 2) {
            Skeleton skeleton = p.getSkeleton();
            if (skeleton != null) {
                Pole poles[] = skeleton.getAllPoles();
                if (poles.length > 0) {
                    // d[i][j] is the distance from parent pole i to the nearest pole in child j's
                    // first skeleton, or NaN when any piece is missing.
                    double d[][] = new double[poles.length][lineageChilds.size()];
                    TimeParticle[] childs = lineageChilds.toArray(new TimeParticle[0]);
                    for (int i=0; i<poles.length; i++) {
                        for (int j=0; j<childs.length; j++) {
                            d[i][j] = Double.NaN;
                            if (childs[j] != null) {
                                Particle cp = childs[j].getFirst();
                                if (cp != null) {
                                    Skeleton cSkel = cp.getSkeleton();
                                    if (cSkel != null) {
                                        Pole cPole = cSkel.getPole(poles[i].center.x, poles[i].center.y);
                                        if (cPole != null) {
                                            d[i][j] = poles[i].getCenterDistWith(cPole);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Greedy matching: each pass takes the global minimum, gives that child index
                    // pole+1, then blanks its row and column so each pole and each child is used
                    // once. For d = [[1,5],[4,2]], the first pass gives child 0 index 1, the
                    // second gives child 1 index 2. A NaN minimum leaves the sequential index.
                    for (int i = 0; i < childs.length; i++) {
                        Pair m = Geometry.minIndex(d);
                        if (!Double.isNaN(d[m.a][m.b])) {
                            childs[m.b].setChildIndex(m.a+1);
                            for (int k=0; k<poles.length; k++) {
                                d[k][m.b] = Double.NaN;
                            }
                            for (int k=0; k<childs.length; k++) {
                                d[m.a][k] = Double.NaN;
                            }
                        }
                    }
                    
                }
            }
        }
    }

    /**
     * Iterates over a copy because removeChild changes lineageChilds during the loop.
     */
    public boolean clearChild() {
        for (TimeParticle timeParticle: new ArrayList<>(lineageChilds)) {
            removeChild(timeParticle);
        }
        return true;
    }

    /**
     * Only a child that was in the list gets its division index and parent reset; true is returned
     * either way.
     */
    public boolean removeChild(TimeParticle timeParticle) {
        if (lineageChilds.remove(timeParticle)) {
            timeParticle.setDivisionIndex(0);
            timeParticle.setLineageParent(null);
            updateChildIndex();
        }
        return true;
    }

    /**
     * A trajectory without children leaves the current children untouched instead of clearing
     * them.
     */
    public void setLineageChilds(TimeParticle timeParticle) {
        if (timeParticle != null && timeParticle.lineageChilds.size() > 0) {
            setLineageChilds(timeParticle.lineageChilds);
        }
    }

    public TimeParticle[] getTimePhases() {
        return phases;
    }
    
    public int getTimePhaseCount() {
        return phases.length;
    }
    
    @Override
    public void setName(String name) {
        // Refreshes the NAME label after each rename, so the property keeps the id and the new
        // name together.
        super.setName(name);
        properties.set("NAME", getNameLabel());
    }

    public void setTimeParent(TimeParticle parent) {
        this.parent = parent;
    }

    /**
     * Splits after timePoint, which must satisfy start <= timePoint < end; otherwise the result is
     * this trajectory alone. For start 0, end 9 and timePoint 4, part a covers 0..4 and part b
     * covers 5..9. Particles flagged by isFabricated are left out of both parts. Part a keeps the
     * lineage parent and part b takes the children.
     */
    public TimeParticle[] split(int timePoint) {
        TimeParticle[] aTimeParticle;
        if (timePoint >= start && timePoint < end) {
            aTimeParticle = new TimeParticle[2];
            aTimeParticle[0] = new TimeParticle(name + "a", start, getParameters());
            aTimeParticle[1] = new TimeParticle(name + "b", timePoint + 1, getParameters());
            for (int i = start; i <= timePoint; i++) {
                Particle timePart = get(i);
                if (timePart == null || timePart.isFabricated()) {
                    continue;
                }
                aTimeParticle[0].set(i, timePart);
            }
            aTimeParticle[0].setLineageParent(this.lineageParent);
            aTimeParticle[0].updateSliceEnd();
            for (int i = timePoint + 1; i <= end; i++) {
                Particle timePart = get(i);
                if (timePart == null || timePart.isFabricated()) {
                    continue;
                }
                aTimeParticle[1].set(i, timePart);
            }
            aTimeParticle[1].setLineageChilds(this);
            aTimeParticle[1].updateSliceEnd();
        } else {
            aTimeParticle = new TimeParticle[1];
            aTimeParticle[0] = this;
        }
        return aTimeParticle;
    }

    /**
     * Appends another trajectory only when it starts after this one ends. Phases are cleared
     * because they no longer cover the whole range, and the other's children are adopted.
     */
    public boolean concatenate(TimeParticle timeParticle) {
        if (timeParticle != null && end < timeParticle.start) {
            for (int i = timeParticle.start; i <= timeParticle.end; i++) {
                if (timeParticle.get(i) != null) {
                    super.set(i, timeParticle.get(i));
                }
            }
            setLineageChilds(timeParticle);
            clearPhase();
            updateSliceEnd();
            return true;
        }
        return false;
    }

    @Override
    public Particle get(int position) {
        return get(position, 0);
    }

    /**
     * Walks from position in the direction of delta's sign, counting non-null particles, and
     * returns the one whose count times step equals delta. Delta 0 gives the first particle found
     * at or beyond position. For end 10, delta -2 and particles at 10, 9 and 7, the walk counts
     * 10, then 9, skips 8, and returns 7. Only position+delta is checked against start and end.
     */
    public Particle getDelta(int position, int delta) {
        int count = 0;
        int step = delta < 0 ? -1 : +1;
        if (position + delta < start || position + delta > end) {
            return null;
        }
        for (int i = 0; position + i * step >= start; i++) {
            Particle p = get(position + i * step);
            if (p != null) {
                if (count * step == delta) {
                    return p;
                }
                count++;
            }
        }
        return null;
    }

    /**
     * Last particle; getLast(1) is the one before it, skipping gaps.
     */
    public Particle getLast() {
        return getLast(0);
    }

    public Particle getLast(int delta) {
        return getDelta(end, -delta);
    }

    public Particle getFirst() {
        return getFirst(0);
    }

    /**
     * Counts non-null particles forward from start, so getFirst(1) is the second particle present.
     */
    public Particle getFirst(int delta) {
        return getDelta(start, delta);
    }

    /**
     * First non-null TimePoint, or null before updateTemporalData.
     */
    public TimePoint getFirstTimePoint() {
        if (aTimePoint != null) {
            for (int i = 0; i < aTimePoint.length; i++) {
                if (aTimePoint[i] != null) {
                    return aTimePoint[i];
                }
            }
        }
        return null;
    }

    /**
     * Scans back from the end; an array of length 1 returns null here, so single-point
     * trajectories have no last TimePoint.
     */
    public TimePoint getLastTimePoint() {
        if (aTimePoint != null && aTimePoint.length > 1) {
            for (int i = aTimePoint.length - 1; i >= 0; i--) {
                if (aTimePoint[i] != null) {
                    return aTimePoint[i];
                }
            }
        }
        return null;
    }

    /**
     * Turns an absolute position into an aTimePoint index; positions outside the array give null.
     */
    public TimePoint getTimePoint(int position) {
        int i = position - start;
        if (aTimePoint != null && i >= 0 && i < aTimePoint.length) {
            return aTimePoint[i];
        }
        return null;
    }

    /**
     * With at least two phases, returns the phase whose range covers position; otherwise, or when
     * none covers it, returns this trajectory.
     */
    public TimeParticle getTimeParticle(int position) {
        if (phases.length > 1) {
            for (TimeParticle timeParticle: phases) {
                if (timeParticle != null && timeParticle.start <= position && timeParticle.end >= position) {
                    return timeParticle;
                }
            }
        }
        return this;
    }

    @Override
    public boolean remove(int position) {
        // Widens the removal over neighbouring particles flagged by isFabricated. With fabricated
        // particles at 3 and 4 and real ones at 2 and 6, removing 5 walks istart down to 2 and
        // leaves istop at 6, so 3 to 5 are removed. Bounds are not updated here; removeParticle
        // does that.
        int istart = position - 1, istop = position + 1;
        while (istart >= start && get(istart) != null && get(istart).isFabricated()) {
            istart--;
        }
        while (istop <= end && get(istop) != null && get(istop).isFabricated()) {
            istop++;
        }
        for (int i = istart + 1; i <= istop - 1; i++) {
            Particle p = get(i, 0);
            if (super.remove(i, p)) {
                p.setTracked(false);
            }
        }
        overlayTimeParticle = null;
        return true;
    }

    /**
     * Full removal: removes, then recomputes bounds and then temporal data, which depends on the
     * new bounds.
     */
    public void removeParticle(int position) {
        remove(position);
        updateSliceEnd();
        updateTemporalData();
    }

    /**
     * Removes each listed particle found in the range and sets the matching entry of the caller's
     * array to null, so the argument is modified. Returns true when every entry ends null, that is
     * each was found here or was null already.
     */
    public boolean clearRemovedParticle(Particle[] particles) {
        boolean isUpdated = false;
        int count = particles.length;
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] != null) {
                for (int j = start; j <= end; j++) {
                    if (particles[i].equals(get(j))) {
                        isUpdated = true;
                        particles[i] = null;
                        remove(j);
                        break;
                    }
                }
            }
            if (particles[i] == null) {
                count--;
            }
        }
        if (isUpdated) {
            updateSliceEnd();
            updateTemporalData();
        }
        return (count == 0);
    }

    /**
     * Rescans every slot from 0 to size()-1 rather than updating incrementally, so it stays right
     * after any insertion or removal. An empty list ends with start and end 0, lifeSpan -1, the
     * minimums at Integer.MAX_VALUE and the maximums at 0.
     */
    public final void updateSliceEnd() {
        start = 0;
        end = 0;
        minSlice = Integer.MAX_VALUE;
        maxSlice = 0;
        minFrame = Integer.MAX_VALUE;
        maxFrame = 0;
        minChannel = Integer.MAX_VALUE;
        maxChannel = 0;
        lifeSpan = -1;
        count = 0;
        boolean isFirst = true;
        if (size() > 0) {
            for (int i = 0; i < size(); i++) {
                Particle p = get(i);
                if (p != null) {
                    if (isFirst) {
                        start = i;
                        isFirst = false;
                    }
                    end = i;
                    minSlice = Math.min(p.getSlice(), minSlice);
                    minFrame = Math.min(p.getFrame(), minFrame);
                    minChannel = Math.min(p.getChannel(), minChannel);
                    maxSlice = Math.max(p.getSlice(), maxSlice);
                    maxFrame = Math.max(p.getFrame(), maxFrame);
                    maxChannel = Math.max(p.getChannel(), maxChannel);
                    count++;
                    lifeSpan = end - start;
                }
            }
        }
        // Particles at positions 0..4 on frames 0..4 give true; a z-stack where all are on frame 0
        // with end 4 gives false. An empty list has maxFrame 0 and end 0, so it gives true.
        isFrameStack = ((maxFrame == end));
        // Stored 1-based, so positions 0..4 appear as 1..5.
        TimeSpanValue timeSpanValue = new TimeSpanValue(start + 1, end + 1);
        if (ref >= 0) {
            timeSpanValue.setRef(ref);
        }
        properties.set("FRAME", timeSpanValue);
        properties.set("LIFESPAN", lifeSpan);
        // Recomputed on every bounds change, since it depends on the last few particles.
        movingType = getMovingType();
    }

    /**
     * True when any slot between start and end is null or holds a particle flagged by
     * isFabricated.
     */
    public boolean isDiscontinuous() {
        for (int i = start; i <= end; i++) {
            Particle p = get(i);
            if ((p != null && p.isFabricated()) || p == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers affiliation index 1 of every particle into aSubFeature, then tracks and analyzes
     * each sub-list; the resulting trajectory lists get this trajectory as parent and its name
     * label under PARENT.
     */
    public void setSubTimeFeature() {
        aSubFeature.clear();
        for (Particle p : toArray()) {
            if (p != null) {
                aSubFeature.add(p.affiliation.get(1));
            }
        }
        for (ListOfParticle lop : aSubFeature.toArray()) {
            lop.doTracking();
            lop.analyzeTimeParticle();
            ListOfTimeParticle lotp = lop.getTimeParticles();
            if (lotp != null) {
                lotp.setProperty("PARENT", getNameLabel());
                lotp.setTimeParent(this);
                lotp.setTitle(lop.getName());
            }
        }
    }

    /**
     * Rebuilds only the sub-list at subParticle's index from affiliation index 0, links it back to
     * its main list, then builds trajectories for that sub-list.
     */
    public void setSubTimeParticle(ListOfParticle subParticle) {
        int subIndex = subParticle.getIndex();
        aSubParticle.clear(subIndex);
        for (Particle p : toArray()) {
            if (p != null) {
                aSubParticle.add(p.affiliation.get(0));
            }
        }
        aSubParticle.get(subIndex).setMainList(subParticle);
        aSubParticle.setTimeParticle(subIndex);
    }

    @Override
    public Overlay setToOverlay() {
        return setToOverlay(null);
    }

    @Override
    public Overlay setToOverlay(Overlay oOverlay) {
        return setToOverlay(oOverlay, true);
    }

    /**
     * Copies into the given overlay or a new one, so callers may pass null.
     */
    public Overlay setToOverlay(Overlay oOverlay, boolean withParticle) {
        oOverlay = (oOverlay != null) ? oOverlay : new Overlay();
        ListOfRoi.copyOverlay(oOverlay, getOverlay(null, withParticle));
        return oOverlay;
    }

    @Override
    public Overlay getOverlay() {
        return getOverlay(null, true);
    }

    @Override
    public Overlay getOverlay(boolean withParticle) {
        return getOverlay(null, withParticle);
    }

    @Override
    public Overlay getOverlay(Object o, boolean withParticle) {
        if (this.overlayTimeParticle == null) {
            this.overlayTimeParticle = new Overlay();
            setTrajectoryToOverlay(this.overlayTimeParticle);
            if ((phases.length > 1) || (phases.length == 1 && parameters.tracking.sbMode > 0)) {
                for (TimeParticle timeParticle : phases) {
                    if (timeParticle != null) {
                        timeParticle.setTrajectoryToOverlay(start, end, this.overlayTimeParticle);
                    }
                }
            }
        }
        if (withParticle) {
            this.overlayParticle = (overlayParticle != null) ? overlayParticle : super.getOverlay(this, false);
            Overlay overlay = new Overlay();
            ListOfRoi.copyOverlay(overlay, this.overlayTimeParticle);
            ListOfRoi.copyOverlay(overlay, this.overlayParticle);
            return overlay;
        }
        return this.overlayTimeParticle;
    }

    public void setTrajectoryToOverlay(Overlay oOverlay) {
        setTrajectoryToOverlay(start, end, oOverlay);
    }

    /**
     * For each TimePoint in the range, adds its overlay, the event overlay accumulated so far, and
     * a trajectory overlay built from the growing aTimePointSub list. After the loop, the last
     * trajectory and events are copied again on each plane from the last point's position to
     * istop, advancing frame or slice according to isFrameStack. The +1 on slice and frame matches
     * 1-based ROI positions.
     */
    public void setTrajectoryToOverlay(int istart, int istop, Overlay oOverlay) {
        if (aTimePoint != null) {
            TimePoint lTimePoint = null;
            Overlay oOverlayEvent = null;
            Overlay oOverlayTrajectory = null;
            ArrayList<FloatPoint> aTimePointSub = new ArrayList<>();
            for (TimePoint timePoint: aTimePoint) {
                if (timePoint != null
                        && timePoint.position >= istart && timePoint.position <= istop) {
                    ListOfRoi.copyOverlay(oOverlay, timePoint.getOverlay());
                    oOverlayEvent = timePoint.getEventOverlay(oOverlayEvent);
                    ListOfRoi.copyOverlay(oOverlay, oOverlayEvent);
                    oOverlayTrajectory = timePoint.getTrajectoryOverlay(aTimePointSub);
                    ListOfRoi.copyOverlay(oOverlay, oOverlayTrajectory);                    
                    lTimePoint = timePoint;
                }
            }
            if (lTimePoint != null && lTimePoint.particle != null && oOverlayTrajectory != null) {
                ListOfRoi.copyOverlay(oOverlayTrajectory, oOverlayEvent);
                int timePosition = lTimePoint.getPosition();
                int timeChannel = lTimePoint.getChannel();
                int timeSlice = lTimePoint.getSlice();
                int timeFrame = lTimePoint.getFrame();
                for (int i = timePosition; i <= istop; i++) {
                    ListOfRoi.copyOverlay(oOverlay, oOverlayTrajectory, timeChannel, timeSlice + 1, timeFrame + 1);
                    if (isFrameStack) {
                        timeFrame++;
                    } else {
                        timeSlice++;
                    }
                }
            }
        }
    }
    
    /**
     * Collects the coordinates of the TimePoints within the range in time order; an empty polygon
     * comes back when aTimePoint is null.
     */
    public DoublePolygon getTrajectory(int istart, int istop) {
        DoublePolygon aTrajectory = new DoublePolygon(6);
        if (aTimePoint != null) {
            for (TimePoint timePoint: aTimePoint) {
                if (timePoint != null
                        && timePoint.position >= istart && timePoint.position <= istop) {
                    timePoint.setToTrajectory(aTrajectory);
                }
            }
        }
        return aTrajectory;
    }

    public Coordinate getCenter() {
        return center;
    }

    public void setCenter(Coordinate center) {
        this.center = center;
    }

    public int getType() {
        // -1 asks for the trajectory's own type rather than a phase's.
        return getType(-1);
    }

    /**
     * With phases, a non-negative position returns the type of the covering phase, or 0 when none
     * covers it; without phases the position is ignored.
     */
    public int getType(int timePosition) {
        if (phases.length > 0) {
            if (timePosition < 0) {
                return type;
            }
            for (TimeParticle timeParticle: phases) {
                if (timeParticle != null
                        && timePosition >= timeParticle.start && timePosition <= timeParticle.end) {
                    return timeParticle.type;
                }
            }
            return 0;
        } else {
            return type;
        }
    }

    /**
     * Evaluates the type on getProperties, which refreshes INDEX first. The value is stored under
     * TYPE, or under TYPE_ plus the upper-cased label. methodId 0 also recolors the trajectory.
     * Phases are typed with the same parameters.
     */
    public int setType(int methodId, TypeParameters tp) {
        Type newType = tp.getType(getProperties());
        this.type = newType.index;
        setProperty(newType.label.isEmpty() ? "TYPE" : "TYPE_" + newType.label.toUpperCase(), newType.getValue());
        if (methodId == 0) {
            setTrajectoryColor(newType.color);
        }
        if (phases.length > 0) {
            for (TimeParticle timeParticle : phases) {
                if (timeParticle != null) {
                    timeParticle.setType(methodId, tp);
                }
            }
        }
        return getType();
    }

    /**
     * Scans TimePoints whose step distance exceeds the threshold. For each such step after a
     * previous one at index lastPosition > 0, it measures the angle between segment
     * lastPosition-1→lastPosition and segment i-1→i; an angle within reversionDirection closes the
     * open phase at i with the distance summed since the last reversion and starts a new TimePhase
     * at i. With distances [0,2,2,0,2] and threshold 1, index 1 only becomes lastPosition, index 2
     * compares 0→1 with 1→2, and index 4 compares 1→2 with 3→4. Returned indices are aTimePoint
     * indices.
     */
    public TimePhase[] getReversionPhase(TrackingParameters parameter) {
        ArrayList<TimePhase> aPhase = new ArrayList<>();
        TimePhase lPhase = null;
        int index = 1;
        double lastPosition = -1;
        double totalDist = 0;
        if (aTimePoint != null) {
            double threshold = parameter.reversionThreshold;
            for (int i = 0; i < aTimePoint.length; i++) {
                if (aTimePoint[i] != null && aTimePoint[i].getDist(parameter.reversionThresholdMode) > threshold) {
                    if (i > 0) {
                        if (lastPosition > 0) {
                            Coordinate first = aTimePoint[(int) lastPosition - 1].getCoordinate();
                            Coordinate second = aTimePoint[(int) lastPosition].getCoordinate();
                            Coordinate third = aTimePoint[i - 1].getCoordinate();
                            Coordinate fourth = aTimePoint[i].getCoordinate();
                            double dist = fourth.getDist(third);
                            totalDist += dist;
                            double angle = Coordinate.getAngle(first, second, third, fourth);
                            if (!Double.isNaN(angle) && parameter.reversionDirection.contains(angle)) {
                                if (lPhase != null) {
                                    lPhase.setEnd(i);
                                    lPhase.setDist(totalDist);
                                }
                                lPhase = new TimePhase(i, 0);
                                lPhase.setIndex(index++);
                                aPhase.add(lPhase);
                                totalDist = 0;
                            }
                        }
                    }
                    lastPosition = i;
                }
            }
        }
        return aPhase.toArray(new TimePhase[0]);
    }

    /**
     * Numbers each reversion as an event on its TimePoint and records a pulse whose time is
     * relative to the first TimePoint. setReversion reads getRef() as an aTimePoint index.
     * REVERSION is set to null when there are no TimePoints.
     */
    public void setReversion(TrackingParameters parameter) {
        PulseValue pulseValue = null;
        if (aTimePoint != null) {
            TimePoint fTimePoint = getFirstTimePoint();
            TimePoint lTimePoint = getLastTimePoint();
            double firstTime = (fTimePoint != null) ? fTimePoint.getTime() : 0;
            double lastTime = (lTimePoint != null) ? lTimePoint.getTime() : 0;
            this.reversions = getReversionPhase(parameter);
            ArrayList<Pulse> pulses = new ArrayList<>();
            for (int i = 0; i < reversions.length; i++) {
                int position = reversions[i].getRef();
                aTimePoint[position].setEvent(new TimeEvent(Integer.toString(i + 1), parameter.reversionColor));
                pulses.add(new Pulse(aTimePoint[position].getPosition(), aTimePoint[position].getTime() - firstTime, 1, 0));
            }
            pulseValue = new PulseValue(firstTime, lastTime,
                    parameter.getCalibration().getTimeInterval(), pulses.toArray(new Pulse[0]));
        }
        setProperty("REVERSION", pulseValue);
    }

    /**
     * Finds runs of steady motion along x (shiftDistanceMode 0) or y. It needs at least three
     * TimePoints.
     */
    public void setShift(TrackingParameters parameter) {
        PulseValue pulseValue = null;
        DoublePolygon dp = new DoublePolygon();
        if (aTimePoint != null && aTimePoint.length > 2) {
            for (int i = 0; i < aTimePoint.length; i++) {
                if (aTimePoint[i] != null) {
                    Coordinate aCoord = aTimePoint[i].getCoordinate();
                    dp.addPoint(aCoord.x, aCoord.y, false, false);
                }
            }
            TimePoint fTimePoint = getFirstTimePoint();
            TimePoint lTimePoint = getLastTimePoint();
            double firstTime = (fTimePoint != null) ? fTimePoint.getTime() : 0;
            double lastTime = (lTimePoint != null) ? lTimePoint.getTime() : 0;
            DoublePolygon dpf = DoublePolygon.filterDistMean(dp, parameter.shiftFilterSize);
            // Rows: 0 is the point index, 1 is the position along the axis, 2 is the change from
            // the last kept point. derivThreshold is 0, so a point is kept whenever its position
            // differs from the last kept one.
            double[][] derivative = new double[3][dpf.npoints];
            int count = 0;
            double derivThreshold = 0;
            for (int i = 0; i < dpf.npoints; i++) {
                double pos = parameter.shiftDistanceMode == 0 ? dpf.xpoints[i] : dpf.ypoints[i];
                if (i == 0) {
                    derivative[0][count] = i;
                    derivative[1][count] = pos;
                    derivative[2][count] = 0;
                    count++;
                } else {
                    double d = pos - derivative[1][count - 1];
                    if (Math.abs(d) > derivThreshold) {
                        derivative[0][count] = i;
                        derivative[1][count] = pos;
                        derivative[2][count] = d;
                        count++;
                    }
                }
            }
            // These locals shadow the start field; they index columns of derivative.
            int start = 0, stop = -1;
            double dist = 0;
            ArrayList<Pulse> pulses = new ArrayList<>();
            // A run continues while the current and next changes share the wanted sign, positive
            // in mode 0 and negative in mode 1. For x = 0,1,3,3,6 in mode 0, kept indices are
            // 0,1,2,4 with changes 0,1,2,3; dist sums 0+1+2 = 3 before the last column ends the
            // run, and the velocity is 3 / (4 - 0) = 0.75.
            for (int i = 0; i < count; i++) {
                if ((i < count - 1) && ((parameter.shiftDisplacementMode == 0 && derivative[2][i] >= 0 && derivative[2][i+1] >= 0) 
                            || (parameter.shiftDisplacementMode == 1 && derivative[2][i] <= 0 && derivative[2][i+1] <= 0))) {
                    dist += derivative[2][i];
                    stop = i;
                } else {
                    if (stop >= 0) {
                        int startRef = (int) derivative[0][start];
                        int stopRef = (int) derivative[0][i];
                        double velocity = dist / (derivative[0][i] - derivative[0][start]);
                        FloatPoint fStart = dp.getPoint(startRef);
                        FloatPoint fStop = dp.getPoint(stopRef);
                        float xStart = (float) (parameter.shiftDistanceMode == 0 ? fStart.x : fStart.y);
                        float xStop = (float) (parameter.shiftDistanceMode == 0 ? fStop.x : fStop.y);
                        // A run counts only when it passes the minimum velocity and distance and
                        // starts and ends inside the configured position ranges; it is then
                        // recolored and an event is added at its last point.
                        if (velocity >= parameter.shiftVelocityMin && dist >= parameter.shiftDistanceMin
                                && parameter.shiftStartPositionRange.contains(xStart)
                                && parameter.shiftEndPositionRange.contains(xStop)) {                            
                            for (int j = startRef; j <= stopRef; j++) {
                                if (aTimePoint[j] != null) {
                                    aTimePoint[j].setTrajectoryColor(parameter.shiftColor);
                                }
                            }
                            aTimePoint[stopRef].addEvent(new TimeEvent(Integer.toString(stopRef + 1), parameter.reversionColor));
                            pulses.add(new Pulse(aTimePoint[stopRef].getPosition(), aTimePoint[stopRef].getTime() - firstTime, 1, 0));
                        }
                    }
                    start = i;
                    stop = -1;
                    dist = 0;
                }
            }
            pulseValue = new PulseValue(firstTime, lastTime,
                    parameter.getCalibration().getTimeInterval(), pulses.toArray(new Pulse[0]));
        }
        setProperty("SHIFT", pulseValue);
    }

    /**
     * For each active event criteria, a TimePoint hits when its particle carries that event's
     * 1-based index explicitly, otherwise when the particle fits the criteria. bHit is the union
     * over all criteria.
     */
    public void setEvent(TrackingParameters parameter) {
        Criteria events[] = parameter.events.getCriteria();
        Color colors[] = parameter.events.getColors();
        String titles[] = parameter.events.getTitles();
        TimePoint fTimePoint = getFirstTimePoint();
        TimePoint lTimePoint = getLastTimePoint();
        double firstTime = (fTimePoint != null) ? fTimePoint.getTime() : 0;
        double lastTime = (lTimePoint != null) ? lTimePoint.getTime() : 0;
        if (aTimePoint != null) {
            // One spare slot for the combined "all" entry added when more than one criteria is
            // active.
            int n = events.length + 1;
            String labels[] = new String[n];
            PulseValue pulseValues[] = new PulseValue[n];
            int cItem = 0, count = 0;
            boolean[] bHit = new boolean[aTimePoint.length];
            Range lifeSpan = new Range();
            for (int i = 0; i < events.length; i++) {
                if (events[i].isActive()) {
                    boolean[] b = new boolean[aTimePoint.length];
                    for (int j = 0; j < aTimePoint.length; j++) {
                        if (aTimePoint[j] != null && aTimePoint[j].particle != null) {
                            if (aTimePoint[j].getEventParticle() > 0) {
                                b[j] = (aTimePoint[j].getEventParticle()==(i+1));
                            } else {
                                b[j] = aTimePoint[j].fit(events[i]);
                            }
                            bHit[j] = bHit[j] || b[j];
                        }
                    }
                    // Each Point from getEvents gives a run length in x and a first index in y.
                    Point[] points = getEvents(b, parameter.events.getLifeSpan(i));
                    lifeSpan.update(parameter.events.getLifeSpan(i));
                    ArrayList<Pulse> pulses = new ArrayList<>();
                    if (points.length > 0) {
                        int mode = parameter.events.getOutputMode();
                        // Output mode 0 recolors the trajectory, 1 recolors the event marker, 2
                        // does both. The inner loop stops at p.x - 1, so the last point of each
                        // run is not recolored. Each pulse records start position, time from the
                        // first TimePoint, length, and duration from the first to the last point
                        // of the run.
                        for (Point p: points) {
                            for (int e = 0; e < p.x - 1; e++) {
                                if (aTimePoint[p.y + e] != null && (mode == 0 || mode == 2)) {
                                    aTimePoint[p.y + e].setTrajectoryColor(colors[i]);
                                }
                                if (mode == 1 || mode == 2) {
                                    aTimePoint[p.y + e].setEventColor(colors[i]);
                                }
                            }
                            pulses.add(new Pulse(aTimePoint[p.y].getPosition(), aTimePoint[p.y].getTime() - firstTime, p.x, aTimePoint[p.y + p.x - 1].getTime() - aTimePoint[p.y].getTime()));
                            count++;
                        }
                    }
                    labels[cItem] = titles[i];
                    pulseValues[cItem] = new PulseValue(firstTime, lastTime,
                        parameter.getCalibration().getTimeInterval(), pulses.toArray(new Pulse[0]), b);
                    cItem++;
                }
            }
            // The union is split into runs with a range built from all the per-event lifespan
            // ranges. count only includes per-event runs, not these.
            if (cItem > 1) {
                ArrayList<Pulse> pulses = new ArrayList<>();
                Point[] points = getEvents(bHit, lifeSpan);
                for (Point p: points) {
                    pulses.add(new Pulse(aTimePoint[p.y].getPosition(), aTimePoint[p.y].getTime() - firstTime, p.x, aTimePoint[p.y + p.x - 1].getTime() - aTimePoint[p.y].getTime()));
                }
                labels[cItem] = "all";
                pulseValues[cItem] = new PulseValue(firstTime, lastTime, parameter.getCalibration().getTimeInterval(), pulses.toArray(new Pulse[0]), bHit);
                cItem++;
            }            
            setProperty("EVENT", new MultiPulseValue(count, Arrays.copyOf(labels, cItem), Arrays.copyOf(pulseValues, cItem)));
        }
    }

    /**
     * Run-length encodes the true entries: [F,T,T,F,T] gives (2,1) and (1,4), with length in x and
     * first index in y. When lifeSpan is active and not NaN, only runs whose length lies in it are
     * kept.
     */
    public static Point[] getEvents(boolean[] position, Range lifeSpan) {
        ArrayList<Point> appearance = new ArrayList<>();
        int last = -1;
        Point duration = null;
        for (int j = 0; j < position.length; j++) {
            if (position[j]) {
                if (last < 0 || (last >= 0 && !position[last])) {
                    duration = new Point(1, j);
                    appearance.add(duration);
                } else {
                    if (duration != null) {
                        duration.x++;
                    }
                }
            } else {
                if (last >= 0 && position[last]) {
                }
            }
            last = j;
        }
        if (lifeSpan.isActive() && lifeSpan.isNotNaN()) {
            ArrayList<Point> lifeFiltered = new ArrayList<>();
            for (Point lifeTime: appearance) {
                if (lifeSpan.contains(lifeTime.x)) {
                    lifeFiltered.add(lifeTime);
                }
            }
            return lifeFiltered.toArray(new Point[0]);
        }
        return appearance.toArray(new Point[0]);
    }

    /**
     * For each active flag criteria, builds runs of hits as {first index, length}. pHit changes
     * only on non-null TimePoints, so a null entry does not break a run.
     */
    public void setFlag(FlagParameter flag) {
        Criteria flags[] = flag.getCriteria();
        Color colors[] = flag.getColors();
        int occurences[] = flag.getOccurences();
        int lifeSpans[] = flag.getLifeSpans();
        if (aTimePoint != null) {
            for (int i = 0; i < flags.length; i++) {
                if (flags[i].isActive()) {
                    int[][] loose = new int[aTimePoint.length][2];
                    int index = -1;
                    boolean pHit = false;
                    for (int j = 0; j < aTimePoint.length; j++) {
                        if (aTimePoint[j] != null && aTimePoint[j].particle != null) {
                            boolean hit = aTimePoint[j].fit(flags[i], aTimePoint[j].getPhase());
                            if (hit) {
                                if (!pHit) {
                                    loose[++index][0] = j;
                                    loose[index][1] = 1;
                                } else {
                                    loose[index][1]++;
                                }
                            }
                            pHit = hit;
                        }
                    }
                    if (index >= 0) {
                        loose = Arrays.copyOf(loose, index+1);
                        // Occurrence 0 counts as 1. A positive occurrence n picks the nth run, and
                        // a negative one counts from the end, so -1 with three runs picks index 2.
                        int occ = (occurences[i] == 0) ? 1 : occurences[i];
                        // A positive lifespan drops runs shorter than it before the occurrence is
                        // picked.
                        if (lifeSpans[i] > 0) {
                            int[][] loose2 = new int[loose.length][2];
                            int index2 = 0;
                            for (int j = 0; j < loose.length; j++) {
                                if (loose[j][1] >= lifeSpans[i]) {
                                    loose2[index2] = loose[j];
                                    index2++;
                                }
                            }
                            loose = Arrays.copyOf(loose2, index2);
                        }
                        int p = (occ) > 0 ? occ - 1 : loose.length + occ;
                        if (p >= 0 && p < loose.length) {
                            // Converts the run's index back to an absolute position by adding
                            // start.
                            setFlag(loose[p][0] + start, Integer.toString(i + 1), (colors[i]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles a flag: an equal flag found elsewhere is moved here, and one found at this very
     * position is removed and not added back. The FLAG property with the same name follows the
     * same add or remove, and the overlay cache is cleared.
     */
    public void setFlag(int position, String name, Color color) {
        int i = position - start;
        if (i >= 0 && i < aTimePoint.length) {
            Flag flag = new Flag(name, color);
            boolean clear = true;
            for (int p_index = 0; p_index < aTimePoint.length; p_index++) {
                if (aTimePoint[p_index].flags.contains(flag)) {
                    clear = p_index + start != position;
                    aTimePoint[p_index].flags.remove(flag);
                    properties.remove("FLAG" + name);
                    break;
                }
            }
            if (clear) {
                aTimePoint[i].flags.add(flag);
                properties.set("FLAG" + name, new FlagValue(position, start, end, getParameters().calibration));
            }
            overlayTimeParticle = null;
        }
    }
    
    @Override
    public void setItemColor(Color color) {
        // Item color and fill color both go to the trajectory, so they cannot differ.
        setTrajectoryColor(color);
    }
    
    @Override
    public void setItemFillColor(Color color) {
        setTrajectoryColor(color);
    }
    
    public void setTrajectoryColor() {
        setTrajectoryColor(null);
    }
    
    /**
     * A null color changes nothing. Phases are recolored too, and the overlay cache is cleared so
     * the new color is drawn.
     */
    public void setTrajectoryColor(Color color) {
        if (color != null) {
            if (this.aTimePoint != null) {
                for (TimePoint timePoint: this.aTimePoint) {
                    timePoint.setTrajectoryColor(color);
                }
            }
            for (TimeParticle t: phases) {
                t.setTrajectoryColor(color);
            }
            overlayTimeParticle = null;
        }
    }

    /**
     * Rewrites INDEX on each call, so criteria and types see the current phase, division and child
     * indices.
     */
    public Property getProperties() {
        Value value = new Value(phaseIndex);
        value.set("phase", phaseIndex);
        value.set("division", divisionIndex);
        value.set("child", childIndex);
        this.properties.set("INDEX", value);
        return this.properties;
    }

    @Override
    public boolean fit(Criteria criteria) {
        // Missing or inactive criteria accept every trajectory.
        return (criteria != null && criteria.isActive()) ? criteria.eval(getProperties()) : true;
    }

    public Result getResult() {
        // The result title comes from the overridden getTitle, so it reads "Trajectory".
        return setToResult(new Result(getTitle(getIndex())));
    }

    public Result setToResult(Result result) {
        return setToResult(result, true);
    }
    
    /**
     * Adds nothing for an inactive trajectory. Otherwise it builds a Data row from the properties
     * and overlays, then nested sections for MSD, phases, reversions, particle details and
     * sub-lists. subTimeParticle is fixed to true, so sub-list sections are added whenever those
     * lists have trajectories.
     */
    public Result setToResult(Result result, boolean details) {
        if (active) {
            boolean subTimeParticle = true;
            Result dResult = new Result();
            Data data = new Data(getProperties());
            data.setOverlay(setToOverlay(null, false));
            data.setOverlaySelected(super.getOverlay(null, false));
            TrackingParameters parameter = getParameters().tracking;
            if (parameter.msdResult) {
                NameValue rValue = new NameValue(name);
                rValue.setId(id);
                if (this.parent != null) {
                    rValue.set("parent", this.parent.getName());
                    rValue.set("fullname", this.parent.getName() + "-" + name);
                }
                if (msd != null) {
                    dResult.put("Msd", msd.getResult("Msd", rValue));
                }
                if (angularMsd != null) {
                    dResult.put("Msd_a", angularMsd.getResult("AngularMsd", rValue));
                }
            }
            if (phases.length > 0 && parameter.sbResult) {
                Result sbResult = new Result("phases", MJ.getIcon("subrun_icon"));
                for (TimeParticle timeParticle: phases) {
                    if (timeParticle != null) {
                        timeParticle.setToResult(sbResult, details);
                    }
                }
                dResult.put("Phases", sbResult);
            }
            if (reversions != null && parameter.isReversionListActive()) {
                dResult.put("Reversions", TimePhase.getResult(this, reversions, "r"));
            }
            if (details) {
                // With phases and no separate phase section, particles are listed per TimePoint
                // with the phase they belong to; otherwise the inherited list result is used.
                if (((phases.length > 1) || (phases.length == 1 && parameter.sbMode == 1)) && !parameter.sbResult) {
                    Result tprResult = new Result(getParticleTitle(), getParticleIcon());
                    for (TimePoint timePoint: aTimePoint) {
                        if (timePoint.particle != null && timePoint.particle.isRelevant(timePoint.getPhase())) {
                            timePoint.particle.setToResult(tprResult, timePoint.getPhase());
                        }
                    }
                    dResult.put(getParticleTitle(), tprResult);
                } else {
                    Result itprResult = getResult(this);
                    itprResult.setIcon(getParticleIcon());
                    dResult.put(getParticleTitle(), itprResult);
                }
            }
            if (subTimeParticle) {
                for (ListOfParticle listOfParticles : aSubParticle.toArray()) {
                    ListOfTimeParticle subTimeParticles = listOfParticles.getTimeParticles();
                    if (subTimeParticles != null) {
                        dResult.put(subTimeParticles.getTitle(listOfParticles.getIndex()), subTimeParticles.getResult(details));
                    }
                }                
                for (ListOfParticle listOfParticles : aSubFeature.toArray()) {
                    ListOfTimeParticle subTimeParticles = listOfParticles.getTimeParticles();
                    if (subTimeParticles != null) {
                        dResult.put(subTimeParticles.getName(), subTimeParticles.getResult(details));
                    }
                }
            }
            result.add(data, dResult);
        }
        return result;
    }

    public void correctMissingParticle() {
        correctMissingParticle(null);
    }

    /**
     * Finds each gap between particles. lastMissed holds the position before the first null of a
     * gap; with particles at 2 and 5 it becomes 2 at position 3, and position 5 triggers filling
     * between 2 and 5.
     */
    public void correctMissingParticle(ListOfTimeParticle lotp) {
        int lastMissed = -1;
        for (int timePosition = start; timePosition <= end; timePosition++) {
            Particle part = get(timePosition);
            lastMissed = (lastMissed < 0 && part == null) ? timePosition - 1 : lastMissed;
            if (part != null && lastMissed >= 0) {
                correctMissingParticle(lotp, lastMissed, timePosition);
                lastMissed = -1;
            }
        }
    }

    private void correctMissingParticle(ListOfTimeParticle lotp, int istart, int istop) {
        // Needs both ends inside the range and at least one empty slot between them. The Particle
        // locals named start and stop shadow the start field.
        if (istart < start || istop > end || (istop - istart <= 1)) {
            return;
        }
        Particle pre = get(istart - 1);
        Particle start = get(istart);
        Particle stop = get(istop);
        Particle post = get(istop + 1);
        
        DoublePolygon dp = new DoublePolygon(6);
        // n counts the gap plus both ends; for istart 2 and istop 5 it is 4.
        int n = istop - istart + 1;
        // A Bezier path through the neighbours is tried only in interpolation mode 0 with the
        // option on, when both outer neighbours exist, the turn angle exceeds 30 degrees, and the
        // jump is more than twice the longer neighbouring step. The curve is used only if simplify
        // leaves exactly n points.
        if (parameters.tracking.timeInterpolationMode == 0 && parameters.tracking.timeInterpolationBezier && pre != null && post != null) {
            double angle = Geometry.getAngle(pre.getX(), pre.getY(), start.getX(), start.getY(), stop.getX(), stop.getY(), post.getX(), post.getY());
            double d1 = Geometry.getDist(pre.getX(), pre.getY(), start.getX(), start.getY());
            double d2 = Geometry.getDist(stop.getX(), stop.getY(), post.getX(), post.getY());
            double d3 = Geometry.getDist(start.getX(), start.getY(), stop.getX(), stop.getY());
            if (angle > Math.PI / 6 && d3 > 2 * Math.max(d1, d2)) {
                dp = DoublePolygon.getBezierCurve(pre.getX(), pre.getY(), start.getX(), start.getY(), stop.getX(), stop.getY(), post.getX(), post.getY());
                dp.simplify(3, n);
            }
        }
        ImPosition impStart = start.getImPosition();
        ImPosition impStop = stop.getImPosition();
        for (int i = 1; i < istop - istart; i++) {
            int tPos = istart + i;
            double ratio;
            // Mode 1 gives ratio 0, mode 2 gives ratio 1, and the default gives i / gap, so
            // positions 3 and 4 between 2 and 5 get 1/3 and 2/3.
            switch(parameters.tracking.timeInterpolationMode) {
                case 1:
                    ratio = 0;
                    break;
                case 2:
                    ratio = 1;
                    break;
                default:
                    ratio = (double) i / (istop - istart);
            }
            ImPosition imp = impStart.interpolate(impStop, tPos);
            double x = Double.NaN;
            double y = Double.NaN;
            if (dp.npoints == n) {
                x = dp.xpoints[i];
                y = dp.ypoints[i];
            } else {
                x = Geometry.mean(stop.getX(), start.getX(), ratio);
                y = Geometry.mean(stop.getY(), start.getY(), ratio);
            }
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                Particle newParticle = null;
                // With a trajectory list, the new particle is created by the main list, marked
                // with source -1 and added there too; otherwise this list creates it.
                if (lotp != null) {
                    ListOfParticle mainList = lotp.particles.getMainList();
                    if (mainList != null) {
                        newParticle = mainList.newParticle(x, y, imp, start, stop, ratio);
                        newParticle.setSource(-1);
                        mainList.add(tPos, newParticle);
                    }
                }
                if (newParticle == null) {
                    newParticle = newParticle(x, y, imp, start, stop, ratio);
                }
                set(tPos, newParticle);
            }
        }
    }

    /**
     * Propagates pole orientation outward from one reference particle. It needs at least two
     * positions.
     */
    public void setPolarity(TrackingParameters parameter) {
        boolean forceUpdate = parameter.timePolarityMode == POLARITY_LOCKED || parameter.timePolarityMode == POLARITY_DEFINED;
        if ((end - start) > 0) {
            /*Compute pole orientations*/
            int polePosition = -1;
            // Reference: the first manually defined particle, else the first defined one, else
            // start. In DEFINED mode it is start plus offset-1, so offset 3 gives start+2.
            if (parameter.timePolarityMode != POLARITY_DEFINED) {
                for (int i = start; i <= end; i++) {
                    if (get(i) != null && get(i).isPolarityManuallyDefined()) {
                        polePosition = i;
                        break;
                    }
                }
                if (polePosition < 0) {
                    for (int i = start; i <= end; i++) {
                        if (get(i) != null && get(i).isPolarityDefined()) {
                            polePosition = i;
                            break;
                        }
                    }
                }
            } else {
                int polarityReferencePosition = parameter.timePolarityOffset>0 ? (parameter.timePolarityOffset - 1) : 0;
                polePosition = start + polarityReferencePosition;
            }
            polePosition = (polePosition < 0) ? start : polePosition;
            // Works backward, then forward, from the reference. Each particle is aligned to the
            // last one whose setPolarity returned true, so a failed update does not break the
            // chain. Without forceUpdate, particles that already have polarity keep it.
            if (polePosition > start) {
                Particle first = get(polePosition);
                for (int i = polePosition - 1; i >= start; i--) {
                    Particle current = get(i);
                    if (current != null && (forceUpdate || !current.isPolarityDefined())) {
                        if (current.setPolarity(first)) {
                            first = current;
                        }
                    }
                }
            }
            if (polePosition < end) {
                Particle last = get(polePosition);
                for (int i = polePosition + 1; i <= end; i++) {
                    Particle current = get(i);
                    if (current != null && (forceUpdate || !current.isPolarityDefined())) {
                        if (current.setPolarity(last)) {
                            last = current;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds, for each position after start, the distance between get(position, -1) and
     * get(position) in the configured coordinate mode.
     */
    public double getTotalDist() {
        double d = 0;
        for (int position = start; position <= end; position++) {
            if (position > start) {
                d += get(position, -1).getDistWith(get(position), parameters.tracking.coordinateMode);
            }
        }
        return d;
    }

    /**
     * Estimates recent speed from the last delta+1 particles counted back over gaps. Each pair
     * distance is divided by its position gap, and the x value delta-i is larger for newer pairs.
     * After reverse, the last point is the newest pair, which is returned when fewer than three
     * pairs exist; otherwise Geometry.meanW combines the speeds with the x values. delta 2 yields
     * two pairs, so the newest speed is returned.
     */
    public double getNextDist(int delta, int type) {
        if (lifeSpan < 1 || getLast() == null) {
            return Double.NaN;
        }
        DoublePolygon dp = new DoublePolygon();
        Particle cPart;
        Particle lPart = null;
        for (int i = 0; i <= delta; i++) {
            cPart = getLast(i);
            if (lPart != null && cPart != null) {
                dp.addPoint(delta - i, lPart.getDistWith(cPart, type) / (lPart.getPosition() - cPart.getPosition()));
            }
            lPart = cPart;
        }
        dp.reverse();
        double d = Double.NaN;
        if (dp.npoints >= 3) {
            d = Geometry.meanW(DoublePolygon.toDoubleArray(dp.ypoints), DoublePolygon.toDoubleArray(dp.xpoints));
        } else if (dp.npoints > 0) {
            d = dp.ypoints[dp.npoints - 1];
        }
        return d;
    }

    /**
     * Walks positions end-1 down to end-delta. subTime counts the slots since the last particle
     * found, so with particles at 10 and 8 and a gap at 9, the step is distance(10,8)/2. The
     * estimate is combined the same way as in getNextDist.
     */
    public double getNextDist2(int delta, int type) {
        if (lifeSpan <= 0 || getLast() == null || lifeSpan < 1) {
            return Double.NaN;
        }
        DoublePolygon dp = new DoublePolygon();
        int subTime = 1;
        Particle lPart = getLast();
        for (int i = 1; i <= delta; i++) { //i=time-shift
            if (end - i < start) {
                continue;
            } else if (get(end - i) != null) {
                dp.addPoint(delta - i, lPart.getDistWith(get(end - i), type) / subTime);
                lPart = get(end - i);
                subTime = 1;
            } else {
                subTime++;
            }
        }
        dp.reverse();
        double d = (dp.npoints > 0) ? dp.ypoints[dp.npoints - 1] : Double.NaN;
        if (dp.npoints >= 3) {
            d = Geometry.meanW(DoublePolygon.toDoubleArray(dp.ypoints), DoublePolygon.toDoubleArray(dp.xpoints));
        }
        return d;
    }

    /**
     * Compares the candidate's per-frame speed dP with the recent speed over 4 steps (dF), both
     * raised to half the moving threshold to avoid tiny divisors. It returns dF/dP in (0,1) when
     * the candidate is faster, otherwise -(dP/dF); eps 0.5 with dP 2 and dF 1 gives 0.5, and dP 1
     * with dF 2 gives -0.5. getLast() must not be null.
     */
    public double getRatioDist(Particle particle, int deltaP, int type, TrackingParameters parameter) {
        double dP = getLast().getDistWith(particle, parameter.coordinateMode) / deltaP;
        double dF = getNextDist(4, parameter.coordinateMode);
        double eps = parameter.movingThresholdRaw / 2;
        if (!Double.isNaN(dP) && !Double.isNaN(dF)) {
            dP = (dP < eps) ? eps : dP;
            dF = (dF < eps) ? eps : dF;
            return (dP > dF) ? (dF / dP) : -(dP / dF);
        }
        return Double.NaN;
    }

    /**
     * Uses the speed over the last two steps against movingThresholdRaw; a single position is
     * UNDEFINED.
     */
    public int getMovingType() {
        if (lifeSpan > 0) {
            double d = getNextDist(2, parameters.tracking.coordinateMode);
            return (d >= 0 && d <= parameters.tracking.movingThresholdRaw) ? TimeParticle.NOT_MOVING : TimeParticle.MOVING;
        } else {
            return TimeParticle.UNDEFINED;
        }
    }

    public double getRatioProperty(Particle particle, String property) {
        return getRatioProperty(particle, property, true);
    }

    /**
     * Compensated mode gives smaller over larger, in (0,1]; otherwise it gives last over
     * candidate. NaN when either value is missing or the trajectory has one position.
     */
    public double getRatioProperty(Particle particle, String property, boolean compensate) {
        double r = Double.NaN;
        if (lifeSpan > 0 && getLast() != null && particle != null) {
            double dP = getLast().getPropertyD(property, Double.NaN);
            double dF = particle.getPropertyD(property, Double.NaN);
            if (!Double.isNaN(dP) && !Double.isNaN(dF)) {
                r = compensate ? ((dP > dF) ? (dF / dP) : (dP / dF)) : (dP / dF);
            }
        }
        return r;
    }

    public double getDistWith(TimeParticle timeParticle, int type) {
        // Measures from this trajectory's last particle to the other's first.
        return getDistWith(timeParticle.getFirst(), type);
    }

    public double getDistWith(Particle particle, int type) {
        if (lifeSpan > 0 && getLast() != null && particle != null) {
            return getLast().getDistWith(particle, type);
        }
        return Double.NaN;
    }

    public double getAngle(Particle first, int type) {
        // The angle at the join uses this trajectory's last two particles and the candidate, with
        // no second candidate point.
        return getAngle(getLast(1), getLast(), first, null, type);
    }

    public double getAngle(TimeParticle timeParticle, int type) {
        return getAngle(timeParticle.getLast(1), timeParticle.getLast(), timeParticle.getFirst(), timeParticle.getFirst(1), type);
    }

    /**
     * a is the turn through cAngle, rAngle and nAngle; b is the next turn through rAngle, nAngle
     * and nnAngle. The result is the smaller of the two when both are defined, the one that is
     * defined otherwise, and NaN when neither is.
     */
    private double getAngle(Particle cAngle, Particle rAngle, Particle nAngle, Particle nnAngle, int type) {
        double a = (cAngle != null && rAngle != null && nAngle != null) ? cAngle.getAngle(rAngle, nAngle, type) : Double.NaN;
        double b = (rAngle != null && nAngle != null && nnAngle != null) ? rAngle.getAngle(nAngle, nnAngle, type) : Double.NaN;
        if (!Double.isNaN(a) && !Double.isNaN(b)) {
            return Math.min(a, b);
        } else if (!Double.isNaN(a) && Double.isNaN(b)) {
            return a;
        } else if (Double.isNaN(a) && !Double.isNaN(b)) {
            return b;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Depth-first list: each phase is followed by its own phases before the next sibling.
     */
    public ArrayList<TimeParticle> getAllSubRun() {
        ArrayList<TimeParticle> aSubRun = new ArrayList<>();
        for (TimeParticle subRun: phases) {
            aSubRun.add(subRun);
            ArrayList<TimeParticle> aSubRunChild = subRun.getAllSubRun();
            if (aSubRunChild.size() > 0) {
                for (int j = 0; j < aSubRunChild.size(); j++) {
                    aSubRun.add(aSubRunChild.get(j));
                }
            }
        }
        return aSubRun;
    }

    public void updateTemporalData() {
        updateTemporalData(getParameters());
    }
    
    public void updateTemporalData(Parameter parameter) {
        updateTemporalData(parameter, false, null);
    }
    
    public void updateTemporalData(Parameter parameter, boolean updatePhase) {
        updateTemporalData(parameter, updatePhase, null);
    }
    
    /**
     * Skips empty trajectories. Gaps are filled first so the TimePoints and arrays see a particle
     * at every position.
     */
    public void updateTemporalData(Parameter parameter, boolean updatePhase, TimeParticle previous) {
        if (parameter != null && lifeSpan >= 0) {
            calibration = parameter.getCalibration();
            overlayTimeParticle = null;
            overlayParticle = null;
            correctMissingParticle();
            int n = end - start + 1;
            trajectory = new Coordinate[n];
            Coordinate last = null;
            // A gap repeats the last coordinate seen, so trajectory has no null entries after the
            // first particle.
            for (int i = start; i <= end; i++) {
                Particle p = get(i);
                if (p != null) {
                    last = p.getCoord(parameter.tracking.coordinateMode);
                }
                trajectory[i - start] = last;
            }
            DoublePolygon dp = new DoublePolygon(6);
            DoublePolygon dpAbs = new DoublePolygon(6);
            aTimePoint = new TimePoint[n];
            aDist = new float[n];
            aDirection = new float[n];
            aVelocity = new float[n];
            aDistFromOrigin = new float[n];
            aTeta = new float[n];
            aDistCenter = new float[n];
            aDistC = new float[n];
            aOrientation = new float[n];
            // Per-step arrays start as NaN before TimePoint values are copied in.
            Arrays.fill(aDist, Float.NaN);
            Arrays.fill(aDirection, Float.NaN);
            Arrays.fill(aDistFromOrigin, Float.NaN);
            Arrays.fill(aTeta, Float.NaN);
            Arrays.fill(aOrientation, Float.NaN);
            Arrays.fill(aDistCenter, Float.NaN);
            Arrays.fill(aDistC, Float.NaN);
            for (int i = start; i <= end; i++) {
                int time = i - start;
                // Each TimePoint gets the previous phase and ref, so step values at a phase
                // boundary can refer to the prior phase.
                aTimePoint[time] = new TimePoint(i, this, previous, parameter, ref);
                aDist[time] = aTimePoint[time].dist;
                aDirection[time] = aTimePoint[time].changeDirection;
                aVelocity[time] = aTimePoint[time].velocity;
                aDistFromOrigin[time] = aTimePoint[time].distFromOrigin;
                // Running sum of signed step distances, starting at 0.
                aDistC[time] = (time > 0) ? aDistC[time - 1] + aTimePoint[time].distSigned : 0;
                dpAbs.addPoint(aTimePoint[time].abs);
                dp.addPoint(aTimePoint[time].coord);
                aOrientation[time] = aTimePoint[time].orientation;
            }
            dTot = Geometry.sum(aDist);
            dMean = Geometry.mean(aDist, 0.0F);
            // Net distance is the last distance from origin, or 0 when it is NaN.
            dFromOrigin = Double.isNaN(aDistFromOrigin[end - start]) ? 0 : aDistFromOrigin[end - start];
            // For a path of 10 with net 4 the ratio is 0.4; no movement gives 1.
            confinementRatio = (dTot > 0) ? dFromOrigin / dTot : 1;
            totalTime = (float) calibration.getTime(this.lifeSpan);
            if (parameter.tracking.motionDescriptors) {
                Value value = new Value(dMean);
                StatValue distValue = new StatValue(aDist, 1.0, 0.0F);
                distValue.setNotNaN("from_origin", dFromOrigin);
                distValue.setNotNaN("net", dFromOrigin);
                distValue.setNotNaN("tot", dTot);
                value.set("distance", distValue);
                StatValue speedValue = new StatValue(aVelocity, 1.0, 0.0F);
                // Straight-line velocity is net distance over the elapsed time; 0 for a single
                // position.
                speedValue.setNotNaN("straight", (end - start) > 0 ? dFromOrigin / calibration.getTime(end - start) : 0);
                value.set("velocity", speedValue);
                value.setNotNaN("confinement", confinementRatio);
                this.properties.set("MOTION", value);
            }
            // COORDINATE holds begin, end, mean position and centroid, with the last two converted
            // to calibrated coordinates.
            FloatPoint pBegin = calibration.getPoint(aTimePoint[0].abs);
            FloatPoint pEnd = calibration.getPoint(aTimePoint[aTimePoint.length - 1].abs);
            FloatPoint pCenter = dpAbs.getMeanPosition();
            FloatPoint pCoordCenter = calibration.getCoord(pCenter);
            FloatPoint pStatCenter = dpAbs.getCentroid();
            FloatPoint pCoordStatCenter = calibration.getCoord(pStatCenter);
            TimeCoordinateValue tcValue = new TimeCoordinateValue(pBegin, pEnd, pCoordCenter, pCoordStatCenter);
            properties.set("COORDINATE", tcValue);
            properties.set("LIFESPAN", new LifespanValue(lifeSpan, totalTime));
            // A filter type of 0 is replaced by 1 for these per-step series.
            int filterType = parameter.tracking.filterType > 0 ? parameter.tracking.filterType : 1;
            double[] dFiltered = Geometry.arrayFilter(aDist, filterType, parameter.tracking.filterDelta);
            double[] vFiltered = Geometry.arrayFilter(aVelocity, filterType, parameter.tracking.filterDelta);
            double[] oFiltered = Geometry.arrayFilter(aDistFromOrigin, filterType, parameter.tracking.filterDelta);
            //Cumulative distance
            float[] dCumulative = Geometry.getCumulative(aDist);
            //Cumulative filtered distance
            double[] dCumulativeFiltered = Geometry.getCumulative(Geometry.arrayFilter(aDist, 1, 2.0));
            //Douglas-Peucker simplified distance
            double[] dCumulativeFilteredInv = Geometry.getInvCumulative(Geometry.DouglasPeucker(dCumulativeFiltered, parameter.tracking.movingRaw, 1));
            // Running sum of orientation, stored on each TimePoint below.
            float[] oCumulative = Geometry.getCumulative(aOrientation);
            // Writes filtered and simplified values back into each TimePoint. Cumulative distance
            // values are attached only in tracking mode 1, with filtered versions when a filter
            // type is set.
            for (int i = 0; i < aTimePoint.length; i++) {
                aTimePoint[i].pFrame.setStart(start);
                aTimePoint[i].pFrame.setEnd(end);
                aTimePoint[i].distFiltered = (float) dFiltered[i];
                aTimePoint[i].velocityFiltered = (float) vFiltered[i];
                aTimePoint[i].distFilteredDP = (float) dCumulativeFilteredInv[i];
                if (aTimePoint[i].pDistance != null) {
                    if (parameter.tracking.mode == 1) {
                        CumulativeDistanceValue cValue = new CumulativeDistanceValue(dCumulative[i]);
                        cValue.setSigned(aDistC[i]);
                        if (parameter.tracking.filterType > 0) {
                            aTimePoint[i].pVelocity.setFiltered((float) vFiltered[i]);
                            aTimePoint[i].pDistance.setFiltered((float) dFiltered[i]);
                            cValue.setFiltered((float) dCumulativeFiltered[i]);
                        }
                        aTimePoint[i].pDistance.setCumulative(cValue);
                    }
                    // Distance to the mean position plus its x and y offsets, all calibrated.
                    aTimePoint[i].pDistance.setFromCenter((float) calibration.getDistance(Geometry.getDist(aTimePoint[i].abs, pCenter)),
                            (float) calibration.getDistance(pCenter.x - aTimePoint[i].abs.x),
                            (float) calibration.getDistance(pCenter.y - aTimePoint[i].abs.y));
                }
                if (aTimePoint[i].pOrientation != null) {
                    aTimePoint[i].pOrientation.setCumulative(new CumulativeDistanceValue(oCumulative[i]));
                }
            }
            // Stays undefined unless displacement typing runs below.
            displacementType = DISPLACEMENT_TYPE_UNDEFINED;
            if (parameter.tracking.typeDisplacement) {
                msd = null;
                angularMsd = null;
                if (parameter.tracking.msdActive) {
                    // The MSD lag count is capped by the number of points.
                    msd = new MSD(dp, Math.min(dp.npoints, parameter.tracking.deltaMSD), calibration);
                    msd.doFit(parameter.tracking.deltaFit, parameter.tracking.msdFitMinRsquared);
                    msd.setToProperty("MSD", properties);
                }
                displacementType = getTypeDisplacement(dCumulativeFilteredInv, oFiltered, msd, parameter);
                //IF CIRCULAR
                if ((displacementType == DISPLACEMENT_TYPE_MOVING_CONFINED || displacementType == DISPLACEMENT_TYPE_DIFFUSING_CONFINED || center != null)
                        && (dpAbs.getConvexHull().getCircularity() > 0.7 || (parent != null && parent.getCenter() != null))) {
                    // The circular branch runs for confined types or an existing center, when the
                    // convex hull circularity exceeds 0.7 or the parent has a center. Phases reuse
                    // the parent's center so their angles are measured around the same point;
                    // otherwise the centroid is used.
                    center = (parent != null && parent.getCenter() != null) ? parent.getCenter() : new Coordinate(pCoordStatCenter);
                    for (int i = 0; i < aTimePoint.length; i++) {
                        if (i > 0) {
                            // Signed angle swept around the center between consecutive points,
                            // sign inverted; the first point gets 0.
                            aTeta[i] = (float) - aTimePoint[i - 1].getCoordinate().getSignedAngle(center, aTimePoint[i].getCoordinate());
                        } else {
                            aTeta[i] = 0;
                        }
                        aDistCenter[i] = (float) aTimePoint[i].getCoordinate().getDist(center);
                        aTimePoint[i].teta = aTeta[i];
                        aTimePoint[i].center = center;
                        aTimePoint[i].distCenter = aDistCenter[i];
                    }
                    // The angle series is filtered, summed, simplified with Douglas-Peucker at
                    // twice the rotation minimum, then turned back into steps. clockWise marks
                    // non-negative simplified steps, and revolution is the running angle over 2π,
                    // so 4π gives 2.
                    double[] tetaFiltered = Geometry.arrayFilter(aTeta, 1, 2.0);
                    double[] tetaFilteredC = Geometry.getCumulative(tetaFiltered);
                    double[] tetaFilteredCDP = Geometry.DouglasPeucker(tetaFilteredC, (parameter.tracking.rotation.min) * 2);
                    double[] tetaFilteredCDPInv = Geometry.getInvCumulative(tetaFilteredCDP);
                    for (int i = 0; i < aTimePoint.length; i++) {
                        aTimePoint[i].tetaFiltered = (float) tetaFiltered[i];
                        aTimePoint[i].tetaFiltered2 = (float) tetaFilteredCDPInv[i];
                        aTimePoint[i].clockWise = ((float) tetaFilteredCDPInv[i] >= 0);
                        aTimePoint[i].revolution = (float) (tetaFilteredC[i] / (2 * Math.PI));
                        if (aTimePoint[i].pDistance != null) {
                            aTimePoint[i].pDistance.setFromCenter(aDistCenter[i]);
                        }
                        Value angleValue = new Value(aTeta[i]);
                        angleValue.setNotNaN("raw", aTeta[i]);
                        angleValue.setNotNaN("velocity", calibration.getInvTime(aTeta[i]));
                        angleValue.setNotNaN("frequency", calibration.getInvTime(aTeta[i]) / (2 * Math.PI));
                        angleValue.setNotNaN("filtered", tetaFiltered[i]);
                        angleValue.setNotNaN("dp", tetaFilteredCDPInv[i]);
                        angleValue.setNotNaN("cumulative", tetaFilteredC[i]);
                        angleValue.setNotNaN("cumulative_dp", tetaFilteredCDP[i]);
                        angleValue.set("clockwise", aTimePoint[i].clockWise);
                        angleValue.setNotNaN("revolution", aTimePoint[i].revolution);
                        angleValue.setNotNaN("revolution_c", Math.ceil(aTimePoint[i].revolution));
                        angleValue.setNotNaN("xRel", calibration.getX(aTimePoint[i].abs.x - center.abs.x));
                        angleValue.setNotNaN("yRel", calibration.getX(aTimePoint[i].abs.y - center.abs.y));
                        angleValue.setNotNaN("xCenter", calibration.getX(center.abs.x));
                        angleValue.setNotNaN("yCenter", calibration.getX(center.abs.y));
                        aTimePoint[i].properties.setTheta(angleValue);
                    }
                    if (parameter.tracking.msdActive) {
                        angularMsd = new MSD(tetaFilteredC, parameter.tracking.deltaMSD, calibration);
                        angularMsd.doFit();
                        this.properties.set("ANGULAR_MSD", angularMsd.getValue());
                    }
                    // a is the count Geometry.getCount returns for the range movingRaw to
                    // Double.MAX_VALUE, and b is the smaller of a and the remaining count, so b >
                    // 2 means both groups hold more than two steps.
                    int a = Geometry.getCount(tetaFilteredCDPInv, parameter.tracking.movingRaw, Double.MAX_VALUE);
                    int b = Math.min(a, tetaFilteredCDPInv.length - a);
                    double maxCW = Geometry.max(tetaFilteredCDPInv);
                    double maxCCW = Geometry.min(tetaFilteredCDPInv);
                    double velocityR = 0;
                    // Rotation speed comes from the angular MSD fit when its goodness exceeds
                    // 0.95, otherwise from the median filtered step angle.
                    if (angularMsd != null) {
                        if (angularMsd.fitGoodness > 0.95) {
                            velocityR = angularMsd.velocity;
                        } else {
                            velocityR = Geometry.median(tetaFiltered);
                        }
                    } else {
                        velocityR = Geometry.median(tetaFiltered);
                    }
                    // This replaces the earlier class: simplified steps that reach both sides of
                    // the rotation minimum give composite, fast rotation gives rotating, and
                    // otherwise the largest step decides between not moving and diffusing
                    // confined.
                    if (maxCCW <= parameter.tracking.rotation.min
                            && maxCW >= parameter.tracking.rotation.min
                            && b > 2 && (maxCW - maxCCW > parameter.tracking.rotation.min)) {
                        //COMPLEX
                        displacementType = DISPLACEMENT_TYPE_COMPOSITE;
                    } else {
                        if (Math.abs(velocityR) >= parameter.tracking.rotation.min) {
                            //ROTATION
                            displacementType = DISPLACEMENT_TYPE_ROTATING;
                        } else { //DISTANCE MOVED (CHANGE)
                            if (Geometry.max(aDist) <= parameter.tracking.confinementRaw.min) {
                                /* TOO SMALL */
                                displacementType = DISPLACEMENT_TYPE_NOT_MOVING;
                            } else {
                                displacementType = DISPLACEMENT_TYPE_DIFFUSING_CONFINED;
                            }
                        }
                    }
                }
                // The chosen color is applied through setColorType, and separate ColorValue
                // objects go to the TimePoints and to the trajectory.
                Color typeColor = setColorType(displacementType, parameter);
                ColorValue colorValue = new ColorValue(displacementType, DISPLACEMENT_TYPE_NAME[displacementType], typeColor);
                for (TimePoint timePoint: aTimePoint) {
                    timePoint.properties.setDisplacement(colorValue);
                }
                colorValue = new ColorValue(displacementType, DISPLACEMENT_TYPE_NAME[displacementType], typeColor);
                this.properties.set("DISPLACEMENT", colorValue);
            } else {
                // Without displacement typing the color is still applied, using the undefined
                // type.
                setColorType(displacementType, parameter);
                for (TimePoint timePoint: aTimePoint) {
                }
            }
            // With a previous phase, the directional change is the angle at the previous phase's
            // last particle toward this phase's first two particles. The net angle is measured at
            // the previous phase's first particle toward this phase's first and last.
            if (previous != null) {
                double dc = (lifeSpan > 0) ? previous.getLast().getAngle(getFirst(), getFirst(1)) : Double.NaN;
                if (!Double.isNaN(dc)) {
                    Value dcValue = new Value(dc);
                    dcValue.setNotNaN("abs", dc);
                    dcValue.setNotNaN("net", lifeSpan > 0 ? previous.getFirst().getAngle(getFirst(), getLast()) : Double.NaN);
                    this.properties.set("DIRECTIONAL_CHANGE", dcValue);
                }
            }
            // updatePhase rebuilds every phase's temporal data; otherwise only the phase summary
            // properties are recomputed.
            if (updatePhase) {
                updatePhaseTemporalData(phases, parameter);
            } else {
                setPhaseRelatedProperties(parameter);
            }
        }
    }
    
    /**
     * For each pair of consecutive particles and each affiliation group j at index 0, matches the
     * current associations with the previous ones. A gap resets pp, so no comparison crosses it.
     */
    public void setAssociation() {
        Particle pp = null;
        TrackingParameters parameter = getParameters().tracking;
        boolean relative = parameter.filterAssociationRelative;
        for (int position = start; position <= end; position++) {
            Particle p = get(position);
            if (p == null) {
                pp = null;
                continue;
            }
            int count = p.affiliation.size(0);
            for (int j = 0; j < count; j++) {
                if (pp != null) {
                    Association[] a1 = p.affiliation.toAssociation(0, j);
                    Association[] a2 = pp.affiliation.toAssociation(0, j);
                    if (a1.length > 0 && a2.length > 0) {
                        // d holds distances between current and previous associations; max
                        // normalizes matched distances and maxDist normalizes each association's
                        // own dist.
                        double[][] d = new double[a1.length][a2.length];
                        double max = 0, maxDist = 0;
                        for (int i = 0; i < a1.length; i++) {
                            for (int k = 0; k < a2.length; k++) {
                                d[i][k] = a1[i].getDist(a2[k], relative);
                                max = Math.max(d[i][k], max);
                            }
                            a1[i].distT = 10;
                            maxDist = Math.max(a1[i].dist, maxDist);
                        }
                        // Greedy matching as in updateChildIndex. Matched entries get d/max in
                        // [0,1]; unmatched ones keep 10. Every entry then adds dist/maxDist, so
                        // max 4, match 1, dist 2 and maxDist 4 give 0.25 + 0.5 = 0.75.
                        for (int i = 0; i < a1.length; i++) {
                            Pair p2 = Geometry.minIndex(d);
                            if (!Double.isNaN(d[p2.a][p2.b])) {
                                a1[p2.a].distT = d[p2.a][p2.b] / max;
                                for (int k = 0; k < a1.length; k++) {
                                    d[k][p2.b] = Double.NaN;
                                }
                                for (int k = 0; k < a2.length; k++) {
                                    d[p2.a][k] = Double.NaN;
                                }
                            }
                        }
                        for (Association a: a1) {
                            a.distT += a.dist / maxDist;
                        }
                    }
                }
                // Filtering runs for every group, including the first particle where no previous
                // one exists.
                p.affiliation.filterAssociation(0, j);
            }
            pp = p;
        }
    }

    /**
     * Simplifies the cumulative sum with Douglas-Peucker at tolerance e, then turns it back into
     * per-step values.
     */
    public double[] getDouglasPeuckerFilter(double[] a, double e) {
        return Geometry.getInvCumulative(Geometry.DouglasPeucker(Geometry.getCumulative(a), e));
    }

    /**
     * Builds the PHASE pulse list, with one pulse per non-empty phase at its ref TimePoint or else
     * its first TimePoint, timed from this trajectory's first TimePoint.
     */
    private void setPhaseRelatedProperties(Parameter parameter) {
        setPhaseIndex(0);
        ImCalibration calibration = parameter.getCalibration();
        TimePoint fTimePoint = getFirstTimePoint();
        TimePoint lTimePoint = getLastTimePoint();
        double firstTime = (fTimePoint != null) ? fTimePoint.getTime() : 0;
        double lastTime = (lTimePoint != null) ? lTimePoint.getTime() : 0;
        ArrayList<Pulse> pulses = new ArrayList<>();        
        for (TimeParticle tp: phases) {
            if (tp == null || tp.lifeSpan < 0) {
                continue;
            }
            TimePoint timePoint = (tp.ref >= 0) ? tp.getTimePoint(tp.ref) : tp.getFirstTimePoint();
            if (timePoint != null) {
                pulses.add(new Pulse(timePoint.getPosition(), timePoint.getTime() - firstTime, 1, 0));
            }
        }
        PulseValue phasePulse = new PulseValue(firstTime, lastTime, calibration.getTimeInterval(), pulses.toArray(new Pulse[0]));
        double count = 0;
        double lifeSpan = 0, totalTime = 0, distance = 0;
        // count, lifespan, time and distance are averaged over all non-empty phases. The _c values
        // average only inner phases, since array slots 0 and length-1 are skipped; four phases
        // give c = 2.
        if (phases.length > 1) {
            int p = 0, c = 0;
            for (TimeParticle tp: phases) {
                if (tp != null && tp.lifeSpan >= 0) {
                    tp.setPhaseIndex(c);
                    count++;
                    if (p > 0 && p < phases.length - 1) {
                        lifeSpan = lifeSpan + tp.lifeSpan;
                        totalTime = totalTime + tp.totalTime;
                        distance = distance + tp.dTot;
                        c++;
                    }
                }
                p++;
            }
            phasePulse.set("count", count);
            phasePulse.set("shift", count - 1);
            phasePulse.set("lifespan", this.lifeSpan / count);
            phasePulse.set("time", this.totalTime / count);
            phasePulse.set("distance", this.dTot / count);
            if (c > 0) {
                phasePulse.set("lifespan_c", lifeSpan / c);
                phasePulse.set("time_c", totalTime / c);
                phasePulse.set("distance_c", distance / c);
            }
        } else {
            // With at most one phase, every value equals the whole trajectory's.
            phasePulse.set("count", 1);
            phasePulse.set("shift", 0);
            phasePulse.set("lifespan", this.lifeSpan);
            phasePulse.set("time", this.totalTime);
            phasePulse.set("distance", this.dTot);
            phasePulse.set("lifespan_c", this.lifeSpan);
            phasePulse.set("time_c", this.totalTime);
            phasePulse.set("distance_c", this.dTot);
        }
        this.properties.set("PHASE", phasePulse);
        // Behavior needs both displacement and behavior typing. typesCount and typesTime gather
        // count and summed lifespan per displacement type.
        if (parameter.tracking.typeDisplacement && parameter.tracking.typeBehavior) {
            int typesCount[] = new int[TimeParticle.DISPLACEMENT_TYPE_NAME.length];
            int typesTime[] = new int[TimeParticle.DISPLACEMENT_TYPE_NAME.length];
            int simplifiedTypesCount[] = new int[TimeParticle.DISPLACEMENT_TYPE_NAME.length];
            Arrays.fill(typesCount, 0);
            Arrays.fill(typesTime, 0);
            Arrays.fill(simplifiedTypesCount, 0);
            int[] simplifiedTypeArray;
            if (phases.length > 0) {
                int[] phaseTypeArray = new int[phases.length];
                int phaseIndex = 0;
                for (TimeParticle p: phases) {
                    if (p != null && p.lifeSpan >= 0
                            && p.displacementType >= 0 && p.displacementType < typesCount.length) {
                        int displacementType = p.displacementType;
                        int simplifiedDisplacementType = TimeParticle.DISPLACEMENT_TYPE_SIMPLIFICATION[displacementType];
                        typesCount[displacementType]++;
                        typesTime[displacementType] += p.lifeSpan;
                        simplifiedTypesCount[simplifiedDisplacementType]++;
                        // simplifiedTypeArray keeps the simplified types in phase order with
                        // consecutive repeats removed; phases MOVING, DIFFUSING, NOT_MOVING,
                        // MOVING give 5,5,1,5 and collapse to 5,1,5.
                        if (phaseIndex == 0) {
                            phaseTypeArray[phaseIndex] = simplifiedDisplacementType;
                            phaseIndex++;
                        } else if (phaseIndex > 0 && phaseTypeArray[phaseIndex - 1] != simplifiedDisplacementType) {
                            phaseTypeArray[phaseIndex] = simplifiedDisplacementType;
                            phaseIndex++;
                        }
                    }
                }
                simplifiedTypeArray = Arrays.copyOf(phaseTypeArray, phaseIndex);
            } else {
                simplifiedTypeArray = new int[1];
                simplifiedTypeArray[0] = TimeParticle.DISPLACEMENT_TYPE_SIMPLIFICATION[displacementType];
                if (displacementType >= 0 && displacementType < typesCount.length) {
                    typesCount[displacementType]++;
                    typesTime[displacementType] += this.lifeSpan;
                    simplifiedTypesCount[TimeParticle.DISPLACEMENT_TYPE_SIMPLIFICATION[displacementType]]++;
                }
            }
            boolean pausing = false, bouncing = false, tethering = false, leaving = false, steady = false;
            // Classify the behavior from the sequence of simplified types
            this.behaviorType = BEHAVIOR_TYPE_UNDEFINED;
            // One simplified type is steady. Two give leaving (not moving then moving) or
            // tethering (the reverse). Three give bouncing (N,M,N) or pausing (M,N,M), so 5,1,5 is
            // pausing. More than three are bouncing only when the first is undefined. Anything
            // else stays undefined.
            if (simplifiedTypeArray.length == 1) {
                this.behaviorType = TimeParticle.BEHAVIOR_TYPE_STEADY;
                steady = true;
            } else if (simplifiedTypeArray.length == 2) {
                if (simplifiedTypeArray[0] == TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING
                        && simplifiedTypeArray[1] == TimeParticle.DISPLACEMENT_TYPE_MOVING) {
                    this.behaviorType = TimeParticle.BEHAVIOR_TYPE_LEAVING;
                    leaving = true;
                } else if (simplifiedTypeArray[1] == TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING
                        && simplifiedTypeArray[0] == TimeParticle.DISPLACEMENT_TYPE_MOVING) {
                    this.behaviorType = TimeParticle.BEHAVIOR_TYPE_TETHERING;
                    tethering = true;
                }
            } else if (simplifiedTypeArray.length == 3) {
                if (simplifiedTypeArray[0] == TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING
                        && simplifiedTypeArray[1] == TimeParticle.DISPLACEMENT_TYPE_MOVING
                        && simplifiedTypeArray[2] == TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING) {
                    this.behaviorType = TimeParticle.BEHAVIOR_TYPE_BOUNCING;
                    bouncing = true;
                } else if (simplifiedTypeArray[0] == TimeParticle.DISPLACEMENT_TYPE_MOVING
                        && simplifiedTypeArray[1] == TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING
                        && simplifiedTypeArray[2] == TimeParticle.DISPLACEMENT_TYPE_MOVING) {
                    this.behaviorType = TimeParticle.BEHAVIOR_TYPE_PAUSING;
                    pausing = true;
                }
            } else if (simplifiedTypeArray.length > 3) {
                if (simplifiedTypeArray[0] == TimeParticle.DISPLACEMENT_TYPE_UNDEFINED) {
                    this.behaviorType = TimeParticle.BEHAVIOR_TYPE_BOUNCING;
                    bouncing = true;
                }
            }
            StringValue phaseValue = new StringValue(TimeParticle.BEHAVIOR_TYPE_NAME[this.behaviorType]);
            phaseValue.set("index", this.behaviorType);
            phaseValue.set("steady", (steady));
            phaseValue.set("leaving", (leaving));
            phaseValue.set("tethering", (tethering));
            phaseValue.set("bouncing", (bouncing));
            phaseValue.set("pausing", (pausing));
            this.properties.set("BEHAVIOR", phaseValue);
            int size = 0;
            int sizeReduced = 0;
            // For each displacement type, adds count, mean lifespan and time under its lower-case
            // name. type counts the distinct types present and simplifiedType the distinct
            // simplified ones.
            for (int i = 0; i < TimeParticle.DISPLACEMENT_TYPE_NAME.length; i++) {
                Value value = new Value(typesCount[i]);
                value.set("count", typesCount[i]);
                value.set("lifespan", (typesCount[i] != 0) ? (typesTime[i] / typesCount[i]) : 0);
                value.set("time", (typesCount[i] != 0) ? (typesTime[i] / calibration.getInvTime(typesCount[i])) : 0);
                phasePulse.set(TimeParticle.DISPLACEMENT_TYPE_NAME[i].toLowerCase(), value);
                size += (typesCount[i] > 0) ? 1 : 0;
                sizeReduced += (simplifiedTypesCount[i] > 0) ? 1 : 0;
                if (i > 0 && (typesCount[i] > 0)) {
                }
            }
            phasePulse.set("type", size);
            phasePulse.set("simplifiedType", sizeReduced);
        }
    }

    public int getTypeDisplacement() {
        return getTypeDisplacement(-1);
    }

    /**
     * A negative position returns the trajectory's own class; otherwise the class of the covering
     * phase, or undefined when none covers it.
     */
    public int getTypeDisplacement(int position) {
        if (position < 0) {
            return displacementType;
        }
        for (TimeParticle timeParticle: phases) {
            if (timeParticle != null
                    && position >= timeParticle.start && position <= timeParticle.end) {
                return timeParticle.displacementType;
            }
        }
        return DISPLACEMENT_TYPE_UNDEFINED;
    }
    
    /**
     * Classifies from per-step simplified distances and filtered distance from origin.
     * confinementRatio is the largest non-outlier distance from origin divided by the simplified
     * path length. A good MSD fit (goodness above 0.95) supplies velocity, diffusion and
     * confinement; otherwise velocity is the median step and diffusion stays 0. An empty input
     * gives undefined.
     */
    public static int getTypeDisplacement(double[] dCumulativeFilteredInverse, double[] oFiltered, MSD msd, Parameter parameter) {
        if (dCumulativeFilteredInverse.length > 0) {
            double[] oFilteredNonOutliers = Geometry.removeOutliers(oFiltered);
            double confinementRatio = Geometry.max(oFilteredNonOutliers) / Geometry.sum(dCumulativeFilteredInverse);
            double centroidVelocity = 0;
            double centroidDiffusion = 0;
            double centroidConfinement = 0;
            if (msd != null && msd.fitGoodness > 0.95) {
                centroidVelocity = msd.velocity;
                centroidDiffusion = msd.diffusion;
                centroidConfinement = Math.max(msd.confinement, Geometry.max(oFilteredNonOutliers));
            } else {
                //Simple method
                centroidVelocity = Geometry.median(dCumulativeFilteredInverse);
                centroidConfinement = Geometry.max(oFilteredNonOutliers);
            }
            double min = Geometry.min(dCumulativeFilteredInverse);
            double max = Geometry.max(dCumulativeFilteredInverse);
            int a = Geometry.getCount(dCumulativeFilteredInverse, parameter.tracking.movingRaw, Double.MAX_VALUE);
            int b = Math.min(a, dCumulativeFilteredInverse.length - a);
            boolean advanced = parameter.tracking.typeDisplacementAdvanced;
            //IF COMPLEX [a] //Large amplitude, alternate direction
            if (min <= parameter.tracking.movingRaw
                    && max >= parameter.tracking.movingRaw
                    && b > 2 && (max - min > parameter.tracking.confinementRaw.min)) {
                return DISPLACEMENT_TYPE_COMPOSITE;
            } else {
                //ELSE IF NOT MOVING [c] //Amplitude < x, same direction
                if (centroidConfinement <= parameter.tracking.confinementRaw.min) {
                    return DISPLACEMENT_TYPE_NOT_MOVING;
                } else if (centroidVelocity <= parameter.tracking.movingRaw) {
                    //IF DIFFUSING [d] //Amplitude < y, alternate direction
                    if (centroidConfinement <= parameter.tracking.confinementRaw.max) {
                        if (centroidDiffusion >= parameter.tracking.movingRaw) {
                            return advanced ? DISPLACEMENT_TYPE_MOVING_CONFINED : DISPLACEMENT_TYPE_DIFFUSING;
                        } else if (confinementRatio < 0.8) {
                            return advanced ? DISPLACEMENT_TYPE_DIFFUSING_CONFINED : DISPLACEMENT_TYPE_NOT_MOVING;
                        } else {
                            return DISPLACEMENT_TYPE_DIFFUSING;
                        }
                    } else if (confinementRatio < 0.8) { //Large amplitude, alternate direction
                        return DISPLACEMENT_TYPE_DIFFUSING;
                    } else {
                        return DISPLACEMENT_TYPE_MOVING;
                    }
                } else if (centroidVelocity > parameter.tracking.movingRaw) {
                    //IF MOVING CONFINED
                    if (centroidConfinement <= parameter.tracking.confinementRaw.max && confinementRatio < 0.8) {
                        return advanced ? DISPLACEMENT_TYPE_MOVING_CONFINED : DISPLACEMENT_TYPE_DIFFUSING; //Large amplitude, same oriented
                    } else {
                        return DISPLACEMENT_TYPE_MOVING;
                    }
                }
            }
        }
        return DISPLACEMENT_TYPE_UNDEFINED;
    }
    
    /**
     * Picks the color: per displacement type in mode 1 when user types are off and displacement
     * typing is on, the trajectory's own color in mode 2 when user types are off, and the tracking
     * default otherwise. The destination setting decides whether the object color, the trajectory
     * color or both receive it.
     */
    public Color setColorType(int type, Parameter parameter) {
        Color color = parameter.tracking.getColorTrajectory();
        switch (parameter.tracking.typeTrajectoryColor) {
            case 1:
                if (!parameter.tracking.type && parameter.tracking.typeDisplacement) {
                    switch (type) {
                        case TimeParticle.DISPLACEMENT_TYPE_DIFFUSING_CONFINED:
                            color = parameter.tracking.colorTrajectory4;
                            break;
                        case TimeParticle.DISPLACEMENT_TYPE_DIFFUSING:
                            color = parameter.tracking.colorTrajectory2;
                            break;
                        case TimeParticle.DISPLACEMENT_TYPE_MOVING_CONFINED:
                            color = parameter.tracking.colorTrajectory3;
                            break;
                        case TimeParticle.DISPLACEMENT_TYPE_MOVING:
                            color = parameter.tracking.colorTrajectory1;
                            break;
                        case TimeParticle.DISPLACEMENT_TYPE_NOT_MOVING:
                            color = parameter.tracking.colorTrajectory5;
                            break;
                        case TimeParticle.DISPLACEMENT_TYPE_COMPOSITE:
                            color = parameter.tracking.colorTrajectory6;
                            break;
                        case TimeParticle.DISPLACEMENT_TYPE_ROTATING:
                            color = parameter.tracking.colorTrajectory7;
                            break;
                    }
                }
                break;
            case 2:
                if (!parameter.tracking.type) {
                    color = this.color;
                }
                break;
            default:
                break;
        }
        switch (parameter.tracking.typeTrajectoryColorDestination) {
            case 1:                
                this.setColor(color);
                break;
            case 2:
                this.setTrajectoryColor(color);
                this.setColor(color);
                break;
            default:
                this.setTrajectoryColor(color);
                break;
        }
        return color;
    }

    /**
     * With feature 0 and a positive divisor the golden term is 0, so the hue is the random scaler,
     * at saturation 0.5 and brightness 0.95.
     */
    public static Color getRandomColor() {
        int feature = 0;
        double goldenRatio = (1 + Math.sqrt(5)) / 2; // 1.618033988749895d
        Random random = new Random();
        float scaler = random.nextFloat();
        float golden = (float) (goldenRatio * (feature / (5 * Math.random())));
        return Color.getHSBColor((golden + scaler) % 1f, 0.5f, 0.95f);
    }
    
    /**
     * Toggles a phase boundary at position. In sbMode 1 an event window with the same ref is
     * removed, otherwise a new window is added. Otherwise a single phase is cut into
     * start..position and position..end, or with more phases a phase starting at position is
     * removed or a new one inserted, then sorted. The local phases shadows the field.
     */
    public void addPhase(int position, int type) {
        TimePhase phases[] = getPhase(this.phases);
        ArrayList<TimePhase> aPhase = new ArrayList<>();
        boolean found = false;
        switch (this.parameters.tracking.sbMode) {
            case 1:
                for (TimePhase p: phases) {
                    if (p.getRef() == position) {
                        found = true;
                    } else {
                        aPhase.add(p);
                    }
                }
                if (!found) {
                    aPhase.add(getPhase(position, type, this.parameters.tracking));
                }
                break;
            default:
                if (phases.length <= 1) {
                    aPhase.add(new TimePhase(start, position, type));
                    aPhase.add(new TimePhase(position, end, type));
                } else {
                    for (TimePhase p: phases) {
                        if (p.start == position) {
                            found = true;
                        } else {
                            aPhase.add(p);
                        }
                    }
                    if (!found) {
                        aPhase.add(getPhase(position, type, this.parameters.tracking));
                    }
                    Collections.sort(aPhase);
                }
        }
        // getPhases rejoins neighbouring bounds before the sub-trajectories are rebuilt.
        setPhase(getPhases(aPhase.toArray(new TimePhase[0]), this.parameters.tracking), this.parameters.tracking);
    }
    
    /**
     * Turns the current phase trajectories back into TimePhase descriptors; with at most one
     * phase, the whole range is a single phase.
     */
    private TimePhase[] getPhase(TimeParticle[] timePhases) {
        ArrayList<TimePhase> aPhase = new ArrayList<>();
        if (timePhases.length > 1) {
            for (TimeParticle p: timePhases) {
                aPhase.add(new TimePhase(p.start, p.end, p.typeStart, p.ref));
            }
        } else {
            aPhase.add(new TimePhase(start, end, 0));
        }
        return aPhase.toArray(new TimePhase[0]);
    }
    
    /**
     * Rebuilds phases when phase detection is active, otherwise removes them.
     */
    public void updatePhase() {
        TrackingParameters parameter = getParameters().tracking;
        if (parameter.isPhaseActive()) {
            setPhase(parameter);
        } else {
            clearPhase();
        }
    }
    
    public void setRef(int ref) {
        this.ref = ref;
    }
    
    public void setPhase(TrackingParameters parameter) {
        setPhase(getTimePhases(0, parameter));
    }
    
    public void setPhase(TimePhase aPhase[], TrackingParameters parameter) {
        setPhase(getTimePhases(aPhase, parameter));
    }
    
    /**
     * Copies the array, recomputes each phase and the summary, then clears the overlay cache so
     * phase tracks are redrawn.
     */
    private void setPhase(TimeParticle phase[]) {
        phases = Arrays.copyOf(phase, phase.length);
        updatePhaseTemporalData(phases, getParameters());
        overlayTimeParticle = null;
    }
    
    public void clearPhase() {
        // An empty array still runs setPhaseRelatedProperties, so PHASE is reset to single-phase
        // values.
        setPhase(new TimeParticle[0]);
    }
    
    /**
     * Names phases name_1, name_2 and so on, passes each its predecessor for directional change,
     * and tags this trajectory's TimePoints with the covering phase. Each phase's range must lie
     * within start..end for the index position-start to be valid.
     */
    public void updatePhaseTemporalData(TimeParticle phase[], Parameter parameter) {
        int a = 1;
        TimeParticle previous = null;
        for (TimeParticle timeParticle: phase) {
            if (timeParticle != null) {
                timeParticle.setName(name + "_" + (a++));
                timeParticle.properties.set("PARENT", name);
                timeParticle.updateTemporalData(parameter, false, previous);
                if (aTimePoint != null) {
                    for (int i = timeParticle.start; i <= timeParticle.end; i++) {
                        aTimePoint[i - start].setPhase(timeParticle);
                    }
                }
                previous = timeParticle;
            }
        }
        setPhaseRelatedProperties(parameter);
    }
    
    /**
     * Composite phases are split again on their own data, down to recursion level 2, so at most
     * three levels. A split into fewer than two pieces keeps the original phase.
     */
    private TimeParticle[] getTimePhases(int recursion, TrackingParameters parameter) {
        TimePhase phases[] = detectPhases(parameter);
        TimeParticle pTimeParticle[] = getTimePhases(phases, parameter);
        
        if (parameter.isPhaseRecursiveActive() && recursion <= 2) {
            ArrayList<TimeParticle> aTimeParticle = new ArrayList<>();
            for (TimeParticle timeParticle: pTimeParticle) {
                if (timeParticle != null) {
                    if (parameter.isPhaseRecursiveActive() && timeParticle.displacementType == DISPLACEMENT_TYPE_COMPOSITE) {
                        TimeParticle tParticles[] = timeParticle.getTimePhases(recursion + 1, parameter);
                        if (tParticles.length > 1) {
                            aTimeParticle.addAll(Arrays.asList(tParticles));
                        } else {
                            aTimeParticle.add(timeParticle);
                        }
                    } else {
                        aTimeParticle.add(timeParticle);
                    }
                }
            }
            return aTimeParticle.toArray(new TimeParticle[0]);
        }
        return pTimeParticle;
    }
    
    private TimeParticle[] getTimePhases(TimePhase[] phases, TrackingParameters parameter) {
        ArrayList<TimeParticle> aTimeParticle = new ArrayList<>();
        // Without parameters, mode 0 is used. In mode 0 an empty list becomes one whole-range
        // phase.
        int mode = (parameter != null) ? parameter.sbMode : 0;
        if (phases != null) {
            if (mode == 0) {
                if (phases.length == 0) {
                    phases = new TimePhase[1];
                    phases[0] = new TimePhase(start, end, 0);
                }
            }
            for (TimePhase phase: phases) {
                // Phases starting outside the bounds are dropped. Each phase trajectory inherits
                // this name (renamed later by updatePhaseTemporalData), the phase type, the parent
                // link and the ref.
                if (phase.start >= start && phase.start <= end) {
                    TimeParticle timeParticle = new TimeParticle(name, phase.start, getParameters());
                    timeParticle.typeStart = phase.type;
                    timeParticle.parent = this;
                    timeParticle.ref = phase.ref;
                    for (int k = phase.start; k <= phase.end; k++) {
                        Particle p = get(k);
                        // Mode 1 stores duplicates instead of the same Particle objects. Bounds
                        // are computed once after the loop.
                        if (mode == 1) {
                            p = p.duplicate();
                        }
                        timeParticle.set(k, p, false);
                    }
                    timeParticle.updateSliceEnd();
                    timeParticle.updateTemporalData(getParameters());
                    aTimeParticle.add(timeParticle);
                }
            }
        }
        return aTimeParticle.toArray(new TimeParticle[0]);
    }
    
    /**
     * Finds phase boundaries. It needs TimePoints, lifeSpan above 2 and at least one detection
     * source; otherwise mode 0 yields one whole-range phase and mode 1 none.
     */
    public TimePhase[] detectPhases(TrackingParameters parameter) {
        ArrayList<TimePhase> phaseList = new ArrayList<>();
        if (aTimePoint != null && lifeSpan > 2 
                && (parameter.sbDisplacement || parameter.sbRotation || parameter.sbProperty)) {
            boolean pw1[] = new boolean[aTimePoint.length];
            boolean p[] = new boolean[aTimePoint.length];
            double pp[] = new double[aTimePoint.length];
            double pa[] = new double[aTimePoint.length];
            double angle[] = new double[aTimePoint.length];
            double teta[] = new double[aTimePoint.length];
            double time[] = new double[aTimePoint.length];
            DoublePolygon dp = new DoublePolygon();
            Geometry.fill(angle, Double.NaN);
            
            // A NaN threshold falls back to the moving value when displacement typing is on, else
            // to the moving threshold.
            double threshold = parameter.sbDisplacementThreshold;
            if (Double.isNaN(threshold)) {
                threshold = parameter.typeDisplacement ? parameter.moving : parameter.movingThreshold;
            }
            int maxType[] = new int[aTimePoint.length];
            int lastIndex = -1, lastIndex2 = -1;            
            // For each point: pa is the step distance and p marks steps above threshold.
            // angle[i-1] is the turn between the previous moving step and this one. teta is the
            // absolute simplified rotation and pw1 marks rotation above the minimum. pp holds the
            // chosen particle property.
            for (int i = 0; i < aTimePoint.length; i++) {
                maxType[i] = 0;
                time[i] = i + start;
                pa[i] = aTimePoint[i].getDist(parameter.sbDisplacementMode);
                p[i] = pa[i] > threshold;
                if (p[i]) {
                    if (lastIndex > 0 && i > 0) {
                        angle[i - 1] = Coordinate.getAngle(aTimePoint[lastIndex - 1].getCoordinate(), aTimePoint[lastIndex].getCoordinate(), aTimePoint[i - 1].getCoordinate(), aTimePoint[i].getCoordinate());
                    }
                    lastIndex = i;
                }
                teta[i] = Math.abs(aTimePoint[i].tetaFiltered2);
                pw1[i] = !Double.isNaN(teta[i]) && (Math.abs(teta[i]) > parameter.rotation.min);
                if (parameter.sbProperty && aTimePoint[i].particle != null) {
                    pp[i] = aTimePoint[i].particle.getProperties(this).getD(parameter.sbPropertyName, Double.NaN);
                } else {
                    pp[i] = Double.NaN;
                }
            }
            if (parameter.sbPropertyFilter > 0) {
                pp = Geometry.arrayFilter(pp, parameter.sbPropertyFilter, parameter.sbPropertyFilterSize);
            }
            boolean v1 = false, v2 = false, v3 = false, v4= false, v5 = false, v6 = false;
            // maxType marks a boundary and its kind: 1 for a movement stop (at i) or start (at
            // i-1), 2 for a direction reversal, 3 for a rotation start or stop, 4 for a clockwise
            // flip (at i-1), 5 for a property ratio outside range. Later checks overwrite earlier
            // kinds at the same index.
            for (int i = 0; i < aTimePoint.length; i++) {
                if (parameter.sbDisplacementDistance && i > 0) {
                    if (p[i-1] && !p[i]) {
                        maxType[i] = 1;
                        v6 = false;
                        v5 = true;
                    } else if (!p[i-1] && p[i]) {
                        maxType[i - 1] = 1;
                        v6 = true;
                        v5 = false;
                    } else {
                        v6 = false;
                        v5 = false;
                    }                    
                } else {
                    v6 = false;
                    v5 = false;
                }
                if (parameter.sbDisplacementDirection && i > 0) {                    
                    if (parameter.reversionDirection.contains(angle[i])) {
                        maxType[i] = 2;
                        v4 = true;
                    }
                    
                }
                if (parameter.sbRotationDistance && i > 0) {
                    if (pw1[i-1] && !pw1[i]) {
                        maxType[i] = 3;
                        v3 = false;
                        v2 = true;
                    } else if (!pw1[i-1] && pw1[i]) {
                        maxType[i] = 3;
                        v3 = true;
                        v2 = false;
                    } else {
                        v3 = false;
                        v2 = false;
                    }                    
                } else {
                    v3 = false;
                    v2 = false;
                }
                if (parameter.sbRotationDirection && i > 0) {
                    if (!Double.isNaN(aTimePoint[i].teta) && !Double.isNaN(aTimePoint[i-1].teta)) {
                        if (aTimePoint[i-1].clockWise && !aTimePoint[i].clockWise) {
                            maxType[i-1] = 4;
                        } else if (!aTimePoint[i-1].clockWise && aTimePoint[i].clockWise) {
                            maxType[i-1] = 4;
                        }
                    }
                }
                if (parameter.sbProperty && i > 0) {
                    double ratio = pp[i] / pp[i - 1];
                    if (ratio < parameter.sbPropertyRatio.min || ratio > parameter.sbPropertyRatio.max) {
                        maxType[i] = 5;
                        v1 = true;
                    }
                }
                lastIndex2 = pw1[i] ? i : lastIndex2;
                // The v flags are published on each TimePoint as a "phases" boolean value, so
                // criteria can see why a point is a boundary.
                boolean isMoving = (v5 || v6) || (v2 || v3) || v4 || v1;
                BooleanValue booleanValue = new BooleanValue(isMoving);
                BooleanValue movementBooleanValue = new BooleanValue(v5 || v6);
                movementBooleanValue.set("change", v5 || v6);
                movementBooleanValue.set("stop", v5);
                movementBooleanValue.set("start", v6);
                booleanValue.set("movement", movementBooleanValue);
                BooleanValue rotationBooleanValue = new BooleanValue(v3 || v2);
                rotationBooleanValue.set("change", v3 || v2);
                rotationBooleanValue.set("stop", v2);
                rotationBooleanValue.set("start", v3);
                booleanValue.set("rotation", rotationBooleanValue);
                booleanValue.set("direction", v4);
                booleanValue.set("property", v1);
                booleanValue.set("moving", p[i]);
                booleanValue.set("rotating", pw1[i]);
                aTimePoint[i].properties.set("phases", booleanValue);
            }
            // Marked indices are turned into absolute positions before becoming phases.
            for (int i=0; i<maxType.length; i++) {
                if (maxType[i]>0) {
                    phaseList.add(getPhase(i+start, maxType[i], parameter));
                }
            }
            if (parameter.sbDebug) {
                double[][] yItems = new double[4][];
                String[] categories = new String[]{"Dist", "Direction", "Theta", "Property"};
                yItems[0] = pa;
                yItems[1] = new double[angle.length];
                for (int i = 0; i < angle.length; i++) {
                    yItems[1][i] = angle[i];
                }
                yItems[2] = teta;
                yItems[3] = pp;
                MJ.addDebugItems(new FeaturePlot("Phase", "Frame", "Value", time, yItems, dp, null, null, null, categories));
            }
        } else {
            if (parameter.sbMode == 0) {
                phaseList.add(new TimePhase(start, end, 0));
            }
        }
        // Bounds are rejoined, then with a lifespan filter phases outside sbLifespan are dropped
        // and the rest rejoined. In mode 0 the neighbours stretch over the dropped range.
        TimePhase aLifespanPhases[] = getPhases(phaseList.toArray(new TimePhase[0]), parameter);
        if (parameter.isPhaseFilterActive() && parameter.sbLifespan.min > 1 && parameter.sbLifespan.min != Double.MAX_VALUE) {
            ArrayList<TimePhase> aTimePhase2 = new ArrayList<>();
            for (TimePhase aTimePhase: aLifespanPhases) {
                if (!parameter.sbLifespan.contains(aTimePhase.getLifespan())) {
                    continue;
                }
                aTimePhase2.add(aTimePhase);
            }
            return getPhases(aTimePhase2.toArray(new TimePhase[0]), parameter);
        }
        return aLifespanPhases;
    }
    
    /**
     * In mode 1 the phase is an event window from position minus the pre-event delta to position
     * plus the post-event delta, clamped to the trajectory, with ref set to position.
     */
    private TimePhase getPhase(int position, int type, TrackingParameters parameter) {
        switch (parameter.sbMode) {
            case 1:
                return new TimePhase(Math.max(this.start, position - parameter.sbDeltaPreEvent), Math.min(this.end, position + parameter.sbDeltaPostEvent), type, position);
            default:
                return new TimePhase(position, type);
        }
    }
    
    /**
     * Outside mode 1 the phases are chained: the first starts at start, each ends where the next
     * starts, and the last ends at end. Boundaries at 3 and 5 in 0..10 give [0,3], [3,5], [5,10],
     * with neighbours sharing a boundary position.
     */
    private TimePhase[] getPhases(TimePhase[] aPhases, TrackingParameters parameter) {
        switch (parameter.sbMode) {
            case 1:
                return aPhases;
            default:
                if (aPhases.length > 0) {
                    aPhases[0].setStart(start);
                    for (int i = 0; i < aPhases.length - 1; i++) {
                        aPhases[i].setEnd(aPhases[i + 1].start);
                    }
                    aPhases[aPhases.length - 1].setEnd(end);
                }
                return aPhases;
        }
    }

    /**
     * Scores linking this trajectory's end to next's start, which must come strictly later; the
     * second-to-last and second particles feed the angle term. NaN means the link is rejected.
     */
    public double getCoefficientCorrelation(TimeParticle next, int movement, boolean filterRatio, TrackingParameters parameter) {
        double score = Double.NaN;
        if (next != null && (next.start - end) > 0) {
            score =  getScore(getLast(), next.getFirst(), getLast(1), next.getFirst(1), movement, filterRatio, parameter);
        }
        return score;
    }

    /**
     * movement 2 accepts any speed, and no extra points are given for the angle.
     */
    private double getScore(Particle after, Particle before, TrackingParameters parameter) {
        return getScore(after, before, null, null, 2, false, parameter);
    }
    
    private double getScore(Particle after, Particle before, Particle afterBefore, Particle beforeAfter, int movement, boolean filterRatio, TrackingParameters parameter) {
        double score = Double.NaN;
        if (after == null || before == null) {
            return score;
        }
        // Per-frame distance: 6 units over a gap of 3 is 2 per frame.
        int correctionDelta = Math.abs(after.getPosition() - before.getPosition());
        double dist = after.getDistWith(before, parameter.coordinateMode);
        double correctionDistance = dist / correctionDelta;
        double maxMoving = parameter.movingThresholdRaw;
        double correctionDistanceMax = parameter.getCorrectionDistance();
        //Filtered Max
        double correctionDistanceMaxActual = parameter.distanceRaw.max;
        // In mode 1 with a gap, the upper limit becomes 1.6 times the latest step speed when that
        // is known.
        if (parameter.mode == 1 && correctionDelta > 1) {
            double cdnf = getNextDist(1, parameter.coordinateMode) * 1.6;
            if (!Double.isNaN(cdnf)) {
                correctionDistanceMaxActual = cdnf;
            }
        }
        // The link is rejected when the per-frame distance is NaN, outside distanceRaw, or the raw
        // distance exceeds the correction distance. movement 0 needs slow motion, 1 needs fast
        // motion, and 2 or more accepts both.
        if (Double.isNaN(correctionDistance) || correctionDistance < parameter.distanceRaw.min
                || correctionDistance > correctionDistanceMaxActual || (!Double.isNaN(correctionDistanceMax) && dist > correctionDistanceMax)
                || !(movement >= 2
                || (movement == 0 && correctionDistance <= maxMoving)
                || (movement == 1 && correctionDistance > maxMoving))) {
            return score;
        }
        double angle = Double.NaN;
        double accel = Double.NaN;
        double ratioArea = Double.NaN;
        double ratioIntensity = Double.NaN;
        boolean angleFilter = true, accelFilter = true;
        boolean areaFilter = true, intensityFilter = true;
        if (parameter.mode == 1) {
            if (parameter.angle.isNotNaN() && parameter.angle.isPositiveFinite()) {
                double rawAngle = getAngle(afterBefore, after, before, beforeAfter, parameter.coordinateMode);
                // movement 0 folds the angle to at most π/2, so a back-and-forth step costs
                // nothing. The angle filter applies only when both this step and the recent motion
                // exceed the moving threshold.
                if (movement == 0) {
                    angle = ((rawAngle > Math.PI / 2) ? Math.PI - rawAngle : rawAngle);
                } else {
                    angle = filterRatio ? rawAngle : Math.PI - rawAngle;
                }
                if (parameter.angle.isActive() && parameter.angle.isOperative() && !(correctionDistance <= maxMoving) && !(getNextDist(1, parameter.coordinateMode) <= maxMoving)) {
                    if (!Double.isNaN(rawAngle) && parameter.angle.max != parameter.angle.min) {
                        if (filterRatio) {
                            angleFilter = Math.abs(rawAngle) <= parameter.angle.min;
                        } else {
                            angleFilter = Math.abs(rawAngle) >= parameter.angle.max;
                        }
                    }
                }
            }
            //Filter accel
            if (parameter.acceleration.isNotNaN() && parameter.acceleration.isPositiveFinite()) {
                accel = getRatioDist(before, correctionDelta, movement, parameter);
                if (parameter.acceleration.isActive() && !Double.isNaN(accel) && parameter.acceleration.isOperative()) {
                    // A positive r (candidate faster) is tested as 1/r, so 0.5 must fit as 2; a
                    // negative r is tested by its absolute value.
                    if (accel >= 0) {
                        accelFilter = ((1 / accel) >= parameter.acceleration.min && (1 / accel) <= parameter.acceleration.max);
                    } else {
                        accelFilter = (Math.abs(accel) >= parameter.acceleration.min && Math.abs(accel) <= parameter.acceleration.max);
                    }
                }
                accel = Math.abs(accel);
            }
        }
        //Filter area
        if (parameter.area.isNotNaN() && parameter.area.isPositiveFinite()) {
            // Area ratio after over before must lie in the area range when the filter is active.
            ratioArea = after.getArea() / before.getArea();
            if (!Double.isNaN(ratioArea) && parameter.area.isActive() && parameter.area.isPositiveFinite()) {
                areaFilter = (ratioArea >= parameter.area.min) && (ratioArea <= parameter.area.max);
            }
        }
        //Filter intensity
        if (parameter.intensity.isNotNaN() && parameter.intensity.isPositiveFinite()) {
            if (!Double.isNaN(after.getIntensity())) {                
                // A zero intensity for before leaves the ratio NaN, which skips the filter.
                ratioIntensity = (before.getIntensity() != 0) ? after.getIntensity() / before.getIntensity() : Double.NaN;
                if (!Double.isNaN(ratioIntensity) && parameter.intensity.isActive() && parameter.intensity.isPositiveFinite()) {
                    intensityFilter = (ratioIntensity >= parameter.intensity.min) && (ratioIntensity <= parameter.intensity.max);
                }
            }
        }
        //Distance
        if (!parameter.distance.isActive()) {
            correctionDistance = Double.NaN;
        }
        if (angleFilter && accelFilter && areaFilter && intensityFilter) {
            score = getScore(after, before, correctionDistance, accel, angle, ratioArea, ratioIntensity, parameter);
        }
        return score;
    }
    
    /**
     * Scores a division of this trajectory into s1 and optionally s2, which must start at the same
     * position. s1 passed twice stands for a single child. Lower scores are better, NaN rejects.
     */
    public double getDivisionCoefficientCorrelation(TimeParticle s1, TimeParticle s2, TrackingParameters parameter) {
        double score = Double.NaN;
        if (s1 == null || (s2 != null && s1.start != s2.start)) {
            return score;
        }
        Particle prevFrom = getLast();
        Particle nextTo1 = s1.getFirst();
        Particle nextTo2 = (s2 != null) ? s2.getFirst() : null;
        if (prevFrom == null || nextTo1 == null) {
            return score;
        }
        double dist;
        // Same child twice: the shortest distance from the child to the parent's mid-quarter
        // points. Two children: distance from the parent to their midpoint. One child: plain
        // distance.
        if (nextTo2 != null) {
            if (nextTo2.equals(nextTo1)) {
                dist = prevFrom.getMidQuarterPosition().getMinDist(nextTo1.getX(), nextTo1.getY());
            } else {
                dist = prevFrom.getCoord(parameter.coordinateMode).getDist(nextTo1.getCoord(parameter.coordinateMode).getCenter(nextTo2.getCoord(parameter.coordinateMode)));
            }
        } else {
            dist = prevFrom.getDistWith(nextTo1, parameter.coordinateMode);
        }
        // The cap is the smaller of the maximum distance and the correction distance; with lineage
        // on, mode 0 uses the lineage distance and other modes remove the cap.
        double mDistance = Math.min(parameter.distanceRaw.max, parameter.getCorrectionDistance());
        if (parameter.lineage) {
            mDistance = (parameter.modeLineage == 0) ? parameter.distanceRawLineage : Double.MAX_VALUE;
        }
        if (Double.isNaN(dist) || dist >= mDistance) {
            return score;
        }
        double ratioArea = Double.NaN;
        double ratioIntensity = Double.NaN;
        boolean areaFilter = true, intensityFilter = true;
        if (parameter.area.isNotNaN()) {
            // With two children, the parent's area is compared with their sum and its intensity
            // with their mean.
            ratioArea = (nextTo2 != null) ? prevFrom.getArea() / (nextTo1.getArea() + nextTo2.getArea()) : prevFrom.getArea() / nextTo1.getArea();
            if (!Double.isNaN(ratioArea) && parameter.area.isPositiveFinite()) {
                areaFilter = (ratioArea >= parameter.area.min) && (ratioArea <= parameter.area.max);
            }
        }
        if (parameter.intensity.isNotNaN() && !Double.isNaN(prevFrom.getIntensity())) {
            if (nextTo2 != null && (nextTo1.getIntensity() + nextTo2.getIntensity()) != 0) {
                ratioIntensity = prevFrom.getIntensity() / ((nextTo1.getIntensity() + nextTo2.getIntensity()) / 2);
            } else if (nextTo1.getIntensity() != 0) {
                ratioIntensity = prevFrom.getIntensity() / nextTo1.getIntensity();
            }
            if (!Double.isNaN(ratioIntensity) && parameter.intensity.isPositiveFinite()) {
                intensityFilter = (ratioIntensity >= parameter.intensity.min) && (ratioIntensity <= parameter.intensity.max);
            }
        }
        if (!areaFilter || !intensityFilter) {
            return score;
        }
        score = getScore(prevFrom, nextTo1, dist, Double.NaN, Double.NaN, ratioArea, ratioIntensity, parameter);
        return score;
    }
    
    /**
     * Score is the square root of a sum of squared normalized costs. Distance over its maximum, or
     * 1 minus accel when accel is known. Area ratio folded to at most 1, angle over π, extra
     * properties, and the extra frames of the gap. For a distance term of 0.3 and area 0.8 the
     * score is sqrt(0.09 + 0.04) ≈ 0.36; callers keep the smallest.
     */
    public double getScore(Particle a, Particle b, double dist, double accel, double angle, double area, double intensity, TrackingParameters parameter) {
        double pow = 2;
        double p_dist = 0;
        if (!Double.isNaN(accel)) {
            p_dist += Math.pow(1 - accel, pow);
        } else {
            p_dist += Math.pow(parameter.getCalibration().getRawDistance(dist) / parameter.distanceRaw.max, pow);
        }
        if (!Double.isNaN(area)) {
            double ratio = (area > 1) ? 1 / area : area;
            p_dist += Math.pow(1 - ratio, pow);
        }
        if (!Double.isNaN(angle)) {
            p_dist += Math.pow(angle / Math.PI, pow);
        }
        for (String property: parameter.additionalProperies) {
            if ("MAXIMA".equals(property)) {
                // MAXIMA compares affiliation counts at index 0, halved; other properties use
                // their difference over the larger value, skipped when a's value is NaN.
                p_dist += Math.pow(Math.abs((double) a.affiliation.count(0) - b.affiliation.count(0)) / 2, pow);
            } else {
                double v6 = a.getPropertyD(property, Double.NaN);
                double v7 = b.getPropertyD(property, Double.NaN);
                if (!Double.isNaN(v6)) {
                    p_dist += Math.pow(Math.abs(v6 - v7) / Math.max(v6, v7), pow);
                }
            }
        }
        int correctionDelta = Math.abs(a.getPosition() - b.getPosition());
        int maxCorrectionDelta = parameter.getCorrectionDelta();
        // A one-frame gap adds 0; each extra frame adds (gap-1)/max before squaring.
        if (maxCorrectionDelta > 0) {
            p_dist += Math.pow((correctionDelta - 1) / (double) maxCorrectionDelta, pow);
        }
        return Math.pow(p_dist, 1 / pow);
    }
    
    /**
     * The turn at position between the nearest particles before and after it, skipping gaps.
     */
    public double getAngle(int position) {
        return getAngle(position, -1, 1);
    }
    
    public double getAngle(int position, int itr, int itf) {
        return (getDelta(position, itr) != null && get(position) != null && getDelta(position, itf) != null) 
                ? getDelta(position, itr).getAngle(get(position), getDelta(position, itf)) : Double.NaN;
    }

    @Override
    public String toString() {
        Particle first = getFirst();
        Particle last = getLast();
        DecimalFormat df = new DecimalFormat("0.0");
        String tp = super.toString().replace("iu.quatetec.MicrobeJ.", "");
        tp += " (" + name + ") : ";
        tp += this.start + ((first != null) ? (" [" + df.format(first.getX()) + ";" + df.format(first.getY()) + "] ") : "[ ; ]");
        tp += " - ";
        tp += this.end + ((last != null) ? (" [" + df.format(last.getX()) + ";" + df.format(last.getY()) + "] ") : "[ ; ]");
        return tp;
    }

    /**
     * lineageChilds is transient, so it is copied into childsTemp before default writing, and
     * readObject rebuilds it. The transient overlays come back null and are rebuilt by getOverlay.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        this.childsTemp = lineageChilds.toArray(new TimeParticle[0]);
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.lineageChilds = new ArrayList<>(Arrays.asList(this.childsTemp));
    }

    /**
     * getTitle is overridden to "Trajectory", so the inherited particle-list title is reached here
     * through super.
     */
    public String getParticleTitle() {
        return super.getTitle();
    }
    
    public String getParticleTitle(int count) {
        return super.getTitle(count);
    }
    
    @Override
    public String getTitle() {
        return "Trajectory";
    }

    @Override
    public String getTitle(int count) {
        return "Trajectory";
    }

    public ImageIcon getParticleIcon() {
        return MJ.getIcon(super.getTitle(false).toLowerCase());
    }
    
    @Override
    public ImageIcon getIcon() {
        return MJ.getIcon("TimeParticle");
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDivisionActive() {
        return divisionActive;
    }

    public boolean isCorrectionActive() {
        return correctionActive;
    }

    @Override
    public boolean isItemActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Changes the flag but reports false.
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
    public void setItemVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isItemVisible() {
        return visible;
    }
    
    @Override
    public boolean isChildOf(String key) {
        return false;
    }
    
    /**
     * Column keys must match the labels handled in getValueAt.
     */
    @Override
    public Set<String> keys() {
        Set<String> keys = new HashSet<>();
        keys.add("NAME");
        keys.add("SLICE.start");
        keys.add("SLICE.end");
        keys.add("LIFESPAN");
        keys.add("PHASE");
        return keys;
    }

    @Override
    public void setValueAt(int col, Object o) {
    }

    @Override
    public void setValueAt(Heading group, Object o) {
    }

    /**
     * SLICE values are shown 1-based; PHASE shows the number of phases; unknown labels give null.
     */
    @Override
    public Object getValueAt(int col, Heading group) {
        String key = group.getLabel();
        if ("NAME".equals(key)) {
            return name;
        } else if ("LIFESPAN".equals(key)) {
            return lifeSpan;
        } else if ("SLICE.start".equals(key)) {
            return start + 1;
        } else if ("SLICE.end".equals(key)) {
            return end + 1;
        } else if ("PHASE".equals(key)) {
            return phases.length;
        }
        return null;
    }

    @Override
    public ImPlus[] getImages() {
        return properties.getImages();
    }
    
    @Override
    public Overlay getItemOverlay() {
        return getOverlay(false);
    }
    
    @Override
    public Overlay setItemToOverlay(Overlay overlay) {
        return setToOverlay(overlay, false);
    }
    
    @Override
    public Overlay setSelectedItemToOverlay(Overlay overlay) {
        return setItemToOverlay(overlay);
    }
    
    @Override
    public boolean isItemSelected(int x, int y, int z, DoublePolygon roi) {
        return isOverlapped(roi, x, y, z);
    }
    
    @Override
    public boolean isItemSelected(int channel, int slice, int frame, double x, double y) {
        return contains(x, y, channel, slice, frame);
    }

    @Override
    public boolean contains(ImPlus imp) {
        return properties.contains(imp);
    }
    
    @Override
    public boolean contains(ImagePlus imp) {
        return properties.contains(imp);
    }
    
    /**
     * At a position, a hit is either the particle there or the trajectory drawn from start up to
     * that position. A negative position tests every particle returned by toArray(true).
     */
    public boolean isOverlapped(DoublePolygon roi, int timePosition) {
        if (timePosition >= 0) {
            if (timePosition >= start && timePosition <= end && get(timePosition) != null) {
                if (!get(timePosition).isOverlapped(roi)) {
                    return roi.overlaps(getTrajectory(start, timePosition));
                }
                return true;
            }
        } else {
            Particle particle[] = toArray(true);
            for (Particle p: particle) {
                if (p.isOverlapped(roi)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Uses the frame or slice coordinate as time, following isFrameStack.
     */
    public boolean isOverlapped(DoublePolygon roi, int channelPosition, int slicePosition, int framePosition) {
        int position = isFrameStack ? framePosition : slicePosition;
        return isOverlapped(roi, position);
    }
    
    public boolean contains(double x, double y, int timePosition) {
        if (timePosition >= 0) {
            if (timePosition >= start && timePosition <= end && get(timePosition) != null) {
                return get(timePosition).contains(x, y);
            }
        } else {
            Particle particle[] = toArray(true);
            for (Particle p: particle) {
                if (p.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean contains(double x, double y, int channelPosition, int slicePosition, int framePosition) {
        int position = isFrameStack ? framePosition : slicePosition;
        return contains(x, y, position);
    }
    
    /**
     * Merges trajectories that start within tPosition frames after end. It repeats while a pass
     * changes something, for at most 11 passes.
     */
    public void correctLineage(ListOfTimeParticle lotp, int tPosition, TrackingParameters parameter) {
        boolean isCorrected = true;
        int loopCount = 0;
        int maxLoop = 10;
        ArrayList<TimeParticle> timeParticles = new ArrayList<>();
        while (isCorrected) { 
            Particle prevFrom = getLast();
            if (prevFrom == null) {
                break;
            }
            timeParticles.clear();
            double minPosition = 0.7;
            TimeParticle tp1 = null;
            // The first candidate with a valid link score becomes tp1 and stops the search.
            // Earlier candidates are kept when Geometry.getRatio(positions[0], positions[1]) and
            // positions[0]/positions[2] both reach 0.7, using the values from overlapArea.
            for (int i=1; i<=tPosition; i++) {
                if (tp1 != null) {
                    continue;
                }
                for (TimeParticle timeParticle: lotp.timeParticle) {
                    if (timeParticle == null || !timeParticle.isDivisionActive()) {
                        continue;
                    }
                    if (timeParticle.start != end+i) {
                        continue;
                    }
                    double[] positions = prevFrom.overlapArea(timeParticle.getFirst());
                    if (Double.isNaN(positions[0])) {
                        continue;
                    }
                    double cScore = getCoefficientCorrelation(timeParticle, 2, false, parameter);
                    if (!Double.isNaN(cScore)) {
                        tp1 = timeParticle;
                        timeParticles.add(timeParticle);
                        break;
                    } else if (Geometry.getRatio(positions[0], positions[1]) >= minPosition && (positions[0] / positions[2]) >= minPosition) {
                        timeParticles.add(timeParticle);
                    } 
                }
            }
            isCorrected = false;
            if (tp1 != null) {
                isCorrected = false;
                ListOfTimeParticle.sort(timeParticles);
                // Continuous candidates are all merged into this trajectory. Otherwise the
                // candidates ending before tp1 are merged into one trajectory, which replaces them
                // in the list when it links well, and tp1 is appended too. divisionActive is
                // cleared on each merged trajectory so it is not reused.
                if (timeParticles.size() > 0 && ListOfTimeParticle.isContinuous(timeParticles)) {
                    for (TimeParticle timeParticle: timeParticles) {
                        set(timeParticle);
                        isCorrected = true;
                        timeParticle.divisionActive = false;
                    }
                } else if (timeParticles.size() > 1) {
                    ArrayList<TimeParticle> tps = new ArrayList<>();
                    for (TimeParticle timeParticle: timeParticles) {
                        if (timeParticle.end < tp1.start) {
                            tps.add(timeParticle);
                        }
                    }
                    if (tps.size() > 0) {
                        TimeParticle mParticle = ListOfTimeParticle.merge(tps.toArray(new TimeParticle[0]), lotp.getParameters());
                        double cScore = getCoefficientCorrelation(mParticle, 2, false, parameter);
                        if (!Double.isNaN(cScore)) {
                            for (TimeParticle timeParticle: tps) {
                                lotp.particles.remove(timeParticle.toArray(), false);
                                timeParticle.divisionActive = false;
                            }
                            lotp.particles.add(mParticle);
                            set(mParticle);
                            set(tp1);
                            tp1.divisionActive = false;
                            isCorrected = true;
                        }
                    }
                }
            }
            if (++loopCount > maxLoop) {
                isCorrected = false;
            }
        }
    }

    /**
     * Repeatedly merges the first later trajectory that interleaves with this one when its first
     * particle links to the particle just before it, for at most 11 passes. The result is true in
     * every case.
     */
    public boolean correctTimeOverlap(ListOfTimeParticle lotp, TrackingParameters parameter) {
        boolean isCorrected = true;
        int loopCount = 0;
        int maxLoop = 10;
        ArrayList<TimeParticle> timeParticles = new ArrayList<>();
        while (isCorrected) {
            timeParticles.clear();
            for (TimeParticle timeParticle: lotp.timeParticle) {
                if (timeParticle == null || !timeParticle.isCorrectionActive()) {
                    continue;
                }
                if (timeParticle.start <= start) {
                    continue;
                }
                if (timeOverlap(timeParticle)) {
                    timeParticles.add(timeParticle);
                    break;
                }
            }
            isCorrected = false;
            if (timeParticles.size() > 0) {
                for (TimeParticle timeParticle: timeParticles) {
                    Particle first = timeParticle.getFirst();
                    double cScore = getScore(first, get(first.getPosition()-1), parameter);
                    if (!Double.isNaN(cScore)) {
                        set(timeParticle);
                        timeParticle.correctionActive = false;
                        isCorrected = true;
                    }
                }
            }
            if (++loopCount > maxLoop) {
                isCorrected = false;
            }
        }
        return true;
    }

    /**
     * t2 must start strictly inside this range and span more than one step. At each position from
     * t2.start to end-1, exactly one of the two may have a particle. With this at 4, 6 and 8 and
     * t2 at 5 and 7, positions 5 to 7 alternate and the result is true.
     */
    public boolean timeOverlap(TimeParticle t2) {
        if (t2 != null && t2.lifeSpan > 1 && t2.start > start && t2.start < end) {
            Particle p2;
            Particle p1;
            for (int i = t2.start; i < end; i++) {
                p1 = get(i);
                p2 = t2.get(i);
                if ((p1 != null || p2 == null) && (p1 == null || p2 != null)) {
                  return false;  
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Recursive count of all descendants: two children with two each give 6.
     */
    public int getTotalChildCount() {
        int count = lineageChilds.size();
        for (TimeParticle t: lineageChilds) {
            if (t != null) {
                count += t.getTotalChildCount();
            }
        }
        return count;
    }
    
    /**
     * Pre-order list: this trajectory, then each child's whole lineage in order.
     */
    public ArrayList<TimeParticle> getLineage() {
        ArrayList<TimeParticle> lineage = new ArrayList<>();
        lineage.add(this);
        for (TimeParticle t: lineageChilds) {
            if (t != null) {
                lineage.addAll(t.getLineage());                
            }
        }
        return lineage;
    }
    
    /**
     * Marks this trajectory as visited, then keeps candidates that start at end+1 and whose first
     * particle lies near one of the last particle's mid-quarter points. Mode 0 uses calibrated
     * distance; mode 1 uses x and y offset ranges.
     */
    public boolean setLineage(ArrayList<TimeParticle> lotp, boolean childs) {
        Particle last = getLast();
        lineageActive = false;
        Parameter param = getParameters();
        if (last != null) {
            if (childs) {
                DoublePolygon dp = last.getMidQuarterPosition();
                ArrayList<TimeParticle> children = new ArrayList<>();
                for (TimeParticle timeParticle: lotp) {
                    if (timeParticle == null || !timeParticle.lineageActive) {
                        continue;
                    }
                    if (timeParticle.start != (end+1)) {
                        continue;
                    }
                    Particle first = timeParticle.getFirst();
                    if (first != null) {
                        boolean isValid = false;
                        for (int i = 0; i < dp.npoints; i++) {
                            switch (param.tracking.modeLineage) {
                                case 0:
                                    isValid = param.calibration.getDistance(Geometry.getDist(dp.xpoints[i], dp.ypoints[i], first.getX(), first.getY())) < param.tracking.distanceLineage;
                                    break;
                                case 1:
                                    double dx = param.calibration.getX(first.getX() - dp.xpoints[i]);
                                    double dy = param.calibration.getY(first.getY() - dp.ypoints[i]);
                                    isValid = param.tracking.deltaXLineage.contains(dx) && param.tracking.deltaYLineage.contains(dy);
                                    break;
                                default:
                                    break;
                            }
                            if (isValid) {
                                children.add(timeParticle);
                                break;
                            }
                        }
                    }
                }
                this.clearChild();
                TimeParticle[] childs2 = children.toArray(new TimeParticle[0]);
                int childCount = childs2.length;
                // One candidate is kept when its single-child score is valid. With several, the
                // best pair in the upper triangle wins; failing that, the best single child;
                // failing that, none.
                if (childCount == 1) {
                    double cScore = getDivisionCoefficientCorrelation(childs2[0], childs2[0], param.tracking);
                    if (!Double.isNaN(cScore)) {
                        addChild(childs2[0]);
                    }
                } else if (childCount >= 2) {
                    double[][] cScores = new double[childs2.length][childs2.length];
                    for (int i = 0; i < childs2.length; i++) {
                        Arrays.fill(cScores[i], Double.NaN);
                        for (int k = i + 1; k < childs2.length; k++) {
                            cScores[i][k] = getDivisionCoefficientCorrelation(childs2[i], childs2[k], param.tracking);
                        }
                    }
                    int[] minIndex;
                    Pair pair = Geometry.minIndex(cScores);
                    if (!Double.isNaN(cScores[pair.a][pair.b])) {
                        minIndex = pair.getArray();
                    } else {
                      double[] cScores2 = new double[childs2.length];
                      Arrays.fill(cScores2, Double.NaN);
                      for (int i = 0; i < childs2.length; i++) {
                        cScores2[i] = getDivisionCoefficientCorrelation(childs2[i], childs2[i], param.tracking);
                      }
                      int min = Geometry.minIndex(cScores2);
                      if (!Double.isNaN(cScores2[min])) {
                        minIndex = new int[]{min};
                      } else {
                        minIndex = new int[0];
                      }
                    }
                    for (int i: minIndex) {
                        if (childs2[i] != null) {
                            addChild(childs2[i]);
                        }
                    }
                }
            }
            // Each child gets a sort key from its center relative to the parent. Its first
            // particle's poles are flipped so the chosen pole faces the parent according to the
            // orientation mode, and a flip re-propagates polarity along the child. Then the
            // child's lineage is searched.
            for (TimeParticle lineageChild: this.lineageChilds) {
                Particle first = lineageChild.getFirst();
                if (first != null) {
                    Skeleton skeleton = first.getSkeleton();
                    if (skeleton != null) {
                        lineageChild.sortingValue = last.getRelativePosition(first.getCenter()).getDistRef();
                        Pole pole1 = skeleton.getPole(0);
                        Pole pole2 = skeleton.getPole(1);
                        RelativePosition relPos1 = last.getRelativePosition(pole1.tip);
                        RelativePosition relPos2 = last.getRelativePosition(pole2.tip);
                        boolean flipPoles = false;
                        switch (param.tracking.orientationLineageMode) {
                            case 0:
                                if (relPos1.getDistRef() > relPos2.getDistRef()) {
                                    first.flipPoles();
                                    flipPoles = true;
                                }
                                break;
                            case 1:
                                if (relPos1.getDistRef() < relPos2.getDistRef()) {
                                    first.flipPoles();
                                    flipPoles = true;
                                }
                                break;
                            default:
                                break;
                        }
                        if (flipPoles) {
                            lineageChild.setPolarity(param.tracking);
                        }
                    }
                }
                lineageChild.setLineage(lotp, childs);
            }
            // Children are ordered by sortingValue; a null on either side compares as -1.
            Collections.sort(lineageChilds, new Comparator<TimeParticle>() {
                @Override
                public int compare(TimeParticle t1, TimeParticle t2) {
                    if (t1 == null || t2 == null) {
                        return -1;
                    }
                    return (Double.compare(t1.sortingValue, t2.sortingValue));
                }
            });
        }
        return true;
    }
    
    /**
     * Numbers children depth-first from the parent: calling (1, "1") gives children (2, "1.1") and
     * (3, "1.2"), and child (2, "1.1") gives its own first child (3, "1.1.1").
     */
    public void setLineageIndex(int parentIndex, String parentName) {
        this.lineageIndex = parentIndex;
        this.lineageName = parentName;
        int childIndex = 1;
        for (TimeParticle timeParticle: lineageChilds) {
            timeParticle.setLineageIndex(parentIndex+childIndex, this.lineageName+"."+childIndex);
            childIndex++;
        }
    }
    
    public Overlay setLineageToOverlay(Overlay overlay) {
        return setLineageToOverlay(overlay, true);
    }
    
    /**
     * Two children: draws a polyline from child 1's first particle through the parent's last to
     * child 2's first, on each plane from the earlier child start to the earlier child end. One
     * child: a 2-pixel square at its first particle over its whole life. Then recurses into the
     * children.
     */
    public Overlay setLineageToOverlay(Overlay overlay, boolean parentChilds) {
        Parameter parameter = getParameters();
        if (lineageChilds.size() == 2) {
            TimeParticle child1 = lineageChilds.get(0);
            TimeParticle child2 = lineageChilds.get(1);
            if (child1 != null && child2 != null) {
                Particle firstChild1 = child1.getFirst();
                Particle firstChild2 = child2.getFirst();
                Particle lastParent = getLast();
                if (firstChild1 != null && firstChild2 != null) {
                    int istart = Math.min(child1.start, child2.start);
                    int istop = Math.min(child1.end, child2.end);
                    Color lineageLinkerColor = parameter.tracking.lineageLinkerColor;                                
                    FloatPolygon floatPolygon = new FloatPolygon();
                    floatPolygon.addPoint(firstChild1.getX(), firstChild1.getY());
                    floatPolygon.addPoint(lastParent.getX(), lastParent.getY());
                    floatPolygon.addPoint(firstChild2.getX(), firstChild2.getY());
                    int timeChannel = firstChild1.getChannel();
                    int timeSlice = firstChild1.getSlice();
                    int timeFrame = firstChild1.getFrame();
                    for (int i = istart; i <= istop; i++) {
                        Roi roi = new PolygonRoi(floatPolygon, PolygonRoi.POLYLINE);
                        roi.setPosition(timeChannel, timeSlice + 1, timeFrame + 1);
                        roi.setStrokeColor(lineageLinkerColor);
                        overlay.add(roi);
                        if (isFrameStack) {
                            timeFrame++;
                        } else {
                            timeSlice++;
                        }
                    }
                }
            }
        } else if (lineageChilds.size() == 1) {
            TimeParticle child = lineageChilds.get(0);
            if (child != null) {
                Particle firstChild = child.getFirst();
                if (firstChild != null) {
                    int size = 2;
                    Color lineageLinkerColor = parameter.tracking.lineageLinkerColor;                                
                    int timeChannel = firstChild.getChannel();
                    int timeSlice = firstChild.getSlice();
                    int timeFrame = firstChild.getFrame();
                    for (int i = child.start; i <= child.end; i++) {
                        Roi roi = new Roi(firstChild.getX() - size / 2, firstChild.getY() - size / 2, size, size);
                        roi.setPosition(timeChannel, timeSlice + 1, timeFrame + 1);
                        roi.setStrokeColor(lineageLinkerColor);
                        overlay.add(roi);
                        if (isFrameStack) {
                            timeFrame++;
                        } else {
                            timeSlice++;
                        }
                    }
                }
            }
        }
        for (TimeParticle t: lineageChilds) {
            t.setLineageToOverlay(overlay, parentChilds);
        }
        return overlay;
    }
    
    /* STATIC */
    public static ArrayList<String> getListProperty() {
        // A new empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public void setSortingValue(double sortingValue) {
        this.sorting = sortingValue;
    }

    @Override
    public double getSortingValue() {
        return sorting;
    }
    
}
