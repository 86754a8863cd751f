/*
 * Turns a tracking Property into typed settings for building, analysing, displaying and
 * post-processing trajectories, taking each value from its key or from a default when the key is
 * absent. Many feature switches are combined with master flags: analysis features need
 * TIME_ANALYSIS, filtering and the axis check need TIME_OPTIONS, and correction, division and
 * lysis also need TIME_MODIFICATION. Distance-like settings are kept twice, once as read and once
 * as a Raw value derived from the current ImCalibration. The Raw copies are refreshed by
 * updateCalibration, which setCalibration calls and the constructor runs last. A nested
 * TrajectoryCorrectionParameters is built from the same Property and is given the same
 * calibration.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.TypeParameters;

import java.awt.Color;
import java.io.Serializable;

public class TrackingParameters implements Serializable {

    public final boolean active;
    
    public final Range distance;
    /**
     * Derived from distance by updateCalibration. Like the other non-final Raw fields, it goes
     * stale if calibration changes without that call.
     */
    public Range distanceRaw;
    public final double movingThreshold;
    public double movingThresholdRaw;
    public final Range angle;
    public final Range acceleration;
    public final Range area;
    public final Range intensity;
    public final Range count;
    public final double moving;
    public double movingRaw;
    public final Range confinement;
    public Range confinementRaw;
    public final Range rotation;
    public final int mode;

    public final int coordinateMode;
    /**
     * setCalibration replaces null with a new ImCalibration. Assigning this public field directly
     * leaves every Raw field unchanged until updateCalibration runs.
     */
    public ImCalibration calibration;
    /**
     * Split on semicolons, so "A;B" gives {"A", "B"}. An absent or empty PROPERTIES key gives a
     * one-element array holding an empty string, not an empty array.
     */
    public final String[] additionalProperies;
    
    public final boolean option;
    public final boolean analysis;
    public final boolean motionDescriptors;
    
    public final boolean msdActive;
    public final boolean typeDisplacement;
    public final boolean typeDisplacementAdvanced;
    public final boolean typeBehavior;
    public final int deltaMSD;
    public final int deltaFit;
    public final double msdFitMinRsquared;
    public final boolean msdResult;
    
    public final int filterDelta;
    public final int filterType;
    
    public final boolean shift;
    public final int shiftDistanceMode;
    public final int shiftDisplacementMode;
    public final double shiftDistanceMin;
    public final double shiftVelocityMin;
    public final Range shiftEndPositionRange;
    public final Range shiftStartPositionRange;
    public final int shiftFilterSize;
    public final Color shiftColor;

    public final boolean reversion;
    public final double reversionThreshold;
    public final Range reversionDirection;
    public double reversionThresholdRaw;
    public int reversionThresholdMode;
    public Color reversionColor;
    public boolean reversionResultList;
    
    public final boolean subRun;
    /**
     * Read from the same SUBRUN_LIFESPAN_MIN key as the lower bound of sbLifespan. Here it is an
     * int with default 1, while that range's lower bound defaults to 0.
     */
    public final int subRunLifeSpan;
    public final boolean sbResult;
    public final boolean sbDebug;
    public final int sbMode;
    public final boolean sbLifespanFilter;
    public final Range sbLifespan;
    public final int sbDeltaPreEvent;
    public final int sbDeltaPostEvent;
    public final boolean sbDisplacement;
    public final double sbDisplacementThreshold;
    public final int sbDisplacementMode;
    public final boolean sbDisplacementDirection;
    public final Range direction;
    public final boolean sbDisplacementDistance;
    public final boolean sbRotation;
    public final boolean sbRotationDirection;
    public final boolean sbRotationDistance;
    public final boolean sbProperty;
    public final String sbPropertyName;
    public final Range sbPropertyRatio;
    public final int sbPropertyFilter;
    public final double sbPropertyFilterSize;
    public final boolean sbRecursive;
     
    public final boolean trajectory;
    public final boolean colorTrajectoryR;
    public final Color colorTrajectory;
    public final boolean vectorVelocity;
    public final Color colorVectorVelocity;
    public final boolean vectorAcceleration;
    public final Color colorVectorAcceleration;
    public final boolean curvature;
    public final Color colorCurvature;
    public final boolean linker;
    public final Color colorLinker;
    
    public final int markSize;
    
    public final boolean label;
    public final Color colorLabel;
    public final int offsetLabel;
    public final java.awt.Font fontLabel;
    public final String textLabel;
    
    public final int typeTrajectoryColor;
    public final int typeTrajectoryColorDestination;
    public final Color colorTrajectory1;
    public final Color colorTrajectory2;
    public final Color colorTrajectory3;
    public final Color colorTrajectory4;
    public final Color colorTrajectory5;
    public final Color colorTrajectory6;
    public final Color colorTrajectory7;
    
    public final boolean type;
    public final TypeParameters[] types;
     
    public final boolean flag;
    public final FlagParameter flags;
    
    public final boolean filter;
    public final Criteria criterium;
    public final Range lifespan;
    public final Range frameStart;
    public final Range frameEnd;
    
    public final boolean event;
    public final EventParameter events;
    
    public final boolean axis;
    public final Range axisLength;
    public final Range axisDistance;
    public Range axisDistanceRaw;
    
    public final boolean lineage;
    public final boolean lineageDivisionResult;
    public final int modeLineage;
    public final double distanceLineage;
    public double distanceRawLineage;
    public final int orientationLineageMode;
    public final Range deltaXLineage;
    public Range deltaXRawLineage;
    public Range deltaYLineage;
    public Range deltaYRawLineage;
    public final Color lineageLinkerColor;
    
    public final int trajectoryMode;

    public final TrajectoryCorrectionParameters timeCorrection;
    public final boolean timeCorrectionActive;
    /**
     * Set only through setCorrectionDelta and setCorrectionDistance, starting at 0 and NaN. They
     * are independent of timeCorrection.delta and timeCorrection.distance, which come from the
     * Property.
     */
    private int timeCorrectionDelta = 0;
    private double timeCorrectionDistance = Double.NaN;

    public final boolean timeDivision;
    public final int timeDivisionDelta;
    public final double timeDivisionDistance;
    public double timeDivisionDistanceRaw;
    
    public final boolean timeLysisCorrection;

    public final boolean filterAssociationRelative;
    
    public boolean timePolarityActive;
    public int timePolarityMode;
    public int timePolarityOffset;
    public double timePolarityTolerance;
    
    public int timeInterpolationMode;
    public boolean timeInterpolationBezier;
   
    public Range lysisLifeSpan;
    public Range lysisStartFrame;
    public boolean lysisRemoveOverlappingParticle;
    
    public static final int NONE = 0;
    public static final int TRAJECTORY = 1;
    public static final int DIVISION = 2;
    
    public TrackingParameters(Property prop, ImCalibration calibration) {
        // A null Property is replaced by an empty one, so every field takes its default and each
        // switch that defaults to false stays off.
        Property p = prop != null ? prop : new Property();
        active = p.getB("ACTIVE", false);
        mode = p.getI("TRACKING_MODE", 0);
        distance = p.getRange("DIST_MIN", "DIST_MAX", Double.NaN, Double.NaN);
        movingThreshold = p.getD("DIST_MOVING_THRESHOLD", Double.NaN);
        // Stored after passing through Geometry.toRadian, as are direction and reversionDirection
        // below.
        angle = Geometry.toRadian(p.getRange("ANGLE_MIN", "ANGLE_MAX", Double.NaN, Double.NaN));
        acceleration = p.getRange("ACCELERATION_MIN", "ACCELERATION_MAX", Double.NaN, Double.NaN);
        area = p.getRange("AREA_MIN", "AREA_MAX", Double.NaN, Double.NaN);
        intensity = p.getRange("INTENSITY_MIN", "INTENSITY_MAX", Double.NaN, Double.NaN);
        // With no keys set, count spans 0 to Double.MAX_VALUE.
        count = p.getRange("COUNT_MIN", "COUNT_MAX", 0d, Double.MAX_VALUE);
        option = p.getB("TIME_OPTIONS", false);
        analysis = p.getB("TIME_ANALYSIS", false);
        // These analysis features are ANDed with analysis, so their own keys have no effect while
        // TIME_ANALYSIS is false. The MSD lag, fit, result and R-squared settings below are read
        // either way.
        motionDescriptors = analysis && p.getB("MOTION_DESCRIPTORS", false);
        typeDisplacement = analysis && p.getB("TYPE_DISPLACEMENT", false);
        typeDisplacementAdvanced = analysis && p.getB("TYPE_DISPLACEMENT_ADVANCED", false);
        msdActive = analysis && p.getB("TYPE_DISPLACEMENT_MSD", false);
        deltaMSD = p.getI("TYPE_DISPLACEMENT_MSD_MAXLAG", 10);
        deltaFit = p.getI("TYPE_DISPLACEMENT_MSD_MAXFIT", 0);
        msdResult = p.getB("TYPE_DISPLACEMENT_MSD_RESULT", false);
        typeBehavior = p.getB("TYPE_BEHAVIOR", false);
        msdFitMinRsquared = p.getD("TYPE_DISPLACEMENT_MSD_MINRSQUARED", 0.8);
        // The default "auto" makes moving equal to movingThreshold, which is NaN when
        // DIST_MOVING_THRESHOLD is absent. Any other string makes it MOVING_MIN read as a double.
        moving = "auto".equals(p.getS("MOVING_MIN", "auto")) ? movingThreshold
                : p.getD("MOVING_MIN", Double.NaN);
        confinement = p.getRange("CONFINEMENT_MIN", "CONFINEMENT_MAX", 0d, Double.NaN);
        rotation = p.getRange("ROTATION_MIN", "ROTATION_MAX", 0d, Double.NaN);
        coordinateMode = p.getI("TRACKING_COORDINATE_MODE", 0);
        additionalProperies = p.getS("PROPERTIES", "").split(";");

        subRun = analysis && p.getB("SUBRUN_DETECTION", false);
        subRunLifeSpan = p.getI("SUBRUN_LIFESPAN_MIN", 1);
        sbResult = p.getB("SUBRUN_RESULT", true);
        sbMode = p.getI("SUBRUN_MODE", 0);
        sbDebug = p.getB("SUBRUN_DEBUG", false);
        sbLifespanFilter = p.getB("SUBRUN_LIFESPAN", false);
        sbLifespan = p.getRange("SUBRUN_LIFESPAN_MIN", "SUBRUN_LIFESPAN_MAX", 0d, Double.MAX_VALUE);
        sbDeltaPreEvent = p.getI("SUBRUN_DELTA_PRE_EVENT", 5);
        sbDeltaPostEvent = p.getI("SUBRUN_DELTA_POST_EVENT", 5);
        sbDisplacement = p.getB("SUBRUN_DISPLACEMENT", false);
        String s = p.getS("SUBRUN_DISPLACEMENT_THRESHOLD", "default");
        // Any non-numeric value, including the "default" placeholder, gives NaN. For example,
        // "2.5" gives 2.5.
        sbDisplacementThreshold = Property.isNumeric(s) ? Property.toDouble(s) : Double.NaN;
        sbDisplacementMode = p.getI("SUBRUN_DISPLACEMENT_MODE", 0);
        // The direction and distance sub-switches take effect only when sbDisplacement is on.
        sbDisplacementDirection = sbDisplacement && p.getB("SUBRUN_DISPLACEMENT_DIRECTION", false);
        sbDisplacementDistance = sbDisplacement && p.getB("SUBRUN_DISPLACEMENT_DISTANCE", false);
        direction = Geometry.toRadian(p.getRange("SUBRUN_DISPLACEMENT_DIRECTION_MIN", "SUBRUN_DISPLACEMENT_DIRECTION_MAX", 0d, 0d));
        sbRotation = p.getB("SUBRUN_ROTATION", false);
        sbRotationDirection = p.getB("SUBRUN_ROTATION_DIRECTION", false);
        sbRotationDistance = p.getB("SUBRUN_ROTATION_DISTANCE", false);
        sbPropertyName = p.getS("SUBRUN_PROPERTY_NAME", "");
        // Enabled only when the switch is set and a property name is given, so an empty name turns
        // it off.
        sbProperty = p.getB("SUBRUN_PROPERTY", false) && sbPropertyName.length() > 0;
        sbPropertyRatio = p.getRange("SUBRUN_PROPERTY_RATIO_MIN", "SUBRUN_PROPERTY_RATIO_MAX", 1d, 1d);
        sbPropertyFilter = p.getI("SUBRUN_PROPERTY_FILTER", 0);
        sbPropertyFilterSize = p.getD("SUBRUN_PROPERTY_FILTER_SIZE", 1d);
        sbRecursive = p.getB("SUBRUN_RECURSIVE", false);

        // Unlike most switches, shift defaults to true and is tied to neither analysis nor option.
        shift = p.getB("SHIFT_DETECTION", true);
        shiftFilterSize = p.getI("SHIFT_FILTER_SIZE", 0);
        shiftDistanceMode = p.getI("SHIFT_DISTANCE_MODE", 0);
        shiftDisplacementMode = p.getI("SHIFT_DISPLACEMENT_MODE", 0);
        shiftDistanceMin = p.getD("SHIFT_DISTANCE_MIN", 0d);
        shiftVelocityMin = p.getD("SHIFT_VELOCITY_MIN", 0d);
        shiftEndPositionRange = p.getRange("SHIFT_LAST_POSITION_MIN", "SHIFT_LAST_POSITION_MAX", 0d, Double.MAX_VALUE);
        shiftStartPositionRange = p.getRange("SHIFT_FIRST_POSITION_MIN", "SHIFT_FIRST_POSITION_MAX", 0d, Double.MAX_VALUE);
        shiftColor = p.getC("SHIFT_COLOR", RJ.TRANSPARENT);

        reversion = p.getB("REVERSION_DETECTION", false);
        reversionThreshold = p.getD("REVERSION_DISTANCE_THRESHOLD", 0d);
        reversionThresholdMode = p.getI("REVERSION_DISTANCE_MODE", 0);
        reversionResultList = p.getB("REVERSION_LIST", false);
        reversionDirection = Geometry.toRadian(p.getRange("REVERSION_DIRECTION_MIN", "REVERSION_DIRECTION_MAX", 0d, 0d));
        reversionColor = p.getC("REVERSION_COLOR", Color.blue);

        filterDelta = p.getI("TIME_FILTER_DELTA", 1);
        filterType = p.getI("TIME_FILTER_TYPE", 0);
        trajectory = p.isColorActive("TRAJECTORY_COLOR", false);
        colorTrajectoryR = p.isRandomColor("TRAJECTORY_COLOR");
        colorTrajectory = p.getC("TRAJECTORY_COLOR", Color.yellow);
        colorVectorVelocity = p.getC("VECTOR_VELOCITY", Color.yellow);
        vectorVelocity = p.isColorActive("VECTOR_VELOCITY", false);
        vectorAcceleration = p.isColorActive("VECTOR_ACCELERATION", false);
        colorVectorAcceleration = p.getC("VECTOR_ACCELERATION", Color.red);
        curvature = p.isColorActive("CURVATURE", false);
        colorCurvature = p.getC("CURVATURE", Color.cyan);
        // Requires both an active TRAJECTORY_LINKER color and TYPE_DISPLACEMENT_ADVANCED_CENTER.
        linker = p.isColorActive("TRAJECTORY_LINKER", false) 
                && p.getB("TYPE_DISPLACEMENT_ADVANCED_CENTER", false);
        colorLinker = p.getC("TRAJECTORY_LINKER", Color.cyan);
        textLabel = p.getS("TIME_LABEL", "");
        // label is true only with an active label color and non-empty label text.
        label = p.isColorActive("TIME_LABEL_COLOR", false) && textLabel.length() > 0;
        colorLabel = p.getC("TIME_LABEL_COLOR", Color.GREEN);
        offsetLabel = p.getI("TIME_LABEL_OFFSET", 2);
        // The stored value is cast to Font, so a non-null value of another type throws
        // ClassCastException. The fallback is a plain SansSerif font of size 1.
        fontLabel = (java.awt.Font) p.get("TIME_LABEL_FONT", new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 1));
        markSize = p.getI("TIME_MARK_SIZE", 1);
        
        // Each category color falls back to colorTrajectory read above, so an unset category
        // matches the base trajectory color rather than a random one.
        colorTrajectory1 = p.getC("TRAJECTORY_COLOR_MOVING", colorTrajectory);
        colorTrajectory2 = p.getC("TRAJECTORY_COLOR_DIFFUSING", colorTrajectory);
        colorTrajectory3 = p.getC("TRAJECTORY_COLOR_MOVING_CONFINED", colorTrajectory);
        colorTrajectory4 = p.getC("TRAJECTORY_COLOR_DIFFUSING_CONFINED", colorTrajectory);
        colorTrajectory5 = p.getC("TRAJECTORY_COLOR_NOT_MOVING", colorTrajectory);
        colorTrajectory6 = p.getC("TRAJECTORY_COLOR_MIXED", colorTrajectory);
        colorTrajectory7 = p.getC("TRAJECTORY_COLOR_ROTATING", colorTrajectory);

        // These getB calls take no default. flags and events are built even when their switch is
        // off.
        type = analysis && p.getB("TIMETYPE");
        types = TypeParameters.toArray(p.getArrayP("TYPES", new Property[0]));
        flag = analysis && p.getB("TIMEFLAG");
        flags = new FlagParameter(p.getP("FLAGS"));
        typeTrajectoryColor = p.getI("TRAJECTORY_COLOR_TYPE", 0);
        typeTrajectoryColorDestination = p.getI("TRAJECTORY_COLOR_TARGET", 0);

        // Filtering is gated by option, but criterium and the lifespan, start and end ranges are
        // read either way.
        filter = option && p.getB("TIME_FILTER", false);
        criterium = new Criteria(p.getS("FILTER_CRITERIUM", ""));
        lifespan = p.getRange("LIFESPAN_MIN", "LIFESPAN_MAX", 0d, Double.MAX_VALUE);
        frameStart = p.getRange("START_MIN", "START_MAX", 0d, Double.MAX_VALUE);
        frameEnd = p.getRange("END_MIN", "END_MAX", 0d, Double.MAX_VALUE);

        axis = option && p.getB("TIME_AXIS", true);
        String str = p.getS("TIME_AXIS_LENGTH", "auto");
        // "auto" gives a fixed range from 0.5 to 1.5. Any other text is parsed by Range(String).
        axisLength = "auto".equals(str) ? new Range(0.5, 1.5) : new Range(str);
        str = p.getS("TIME_AXIS_DISTANCE", "auto");
        // "auto" reuses the distance object itself, so axisDistance and distance share one
        // instance and their Raw values come from the same source.
        axisDistance = "auto".equals(str) ? distance : new Range(str);

        lineage = analysis && p.getB("LINEAGE", false);
        lineageDivisionResult = p.getB("LINEAGE_DIVISION_RESULT", false);
        // Defaults to distance.max, and the delta ranges default to plus or minus half of
        // distanceLineage. A maximum of 10 gives -5 to 5 on each axis, and a NaN distanceLineage
        // makes both bounds NaN.
        distanceLineage = p.getD("LINEAGE_DIST_MAX", distance.max);
        orientationLineageMode = p.getI("LINEAGE_ORIENTATION_MODE", 0);
        modeLineage = p.getI("LINEAGE_MODE", 0);
        deltaXLineage = p.getRange("LINEAGE_DELTAX_MIN", "LINEAGE_DELTAX_MAX", -distanceLineage/2, distanceLineage/2);
        deltaYLineage = p.getRange("LINEAGE_DELTAY_MIN", "LINEAGE_DELTAY_MAX", -distanceLineage/2, distanceLineage/2);
        lineageLinkerColor = p.getC("LINEAGE_LINKER_COLOR", Color.cyan);

        trajectoryMode = p.getI("TRAJECTORY_MODE", 0);
        
        // Local only: combined with option to gate correction, division and lysis, but never
        // stored.
        boolean timeModification = p.getB("TIME_MODIFICATION", false);
        
        // Built from the same Property, after which its own active flag is overwritten with the
        // gated value, so TIME_CORRECTION alone is not enough. timeCorrectionActive keeps this
        // result and does not follow later setActive calls.
        timeCorrection = new TrajectoryCorrectionParameters(p);
        timeCorrection.setActive(option && timeModification && timeCorrection.isActive());
        timeCorrectionActive = timeCorrection.isActive();
        
        timeDivision = option && timeModification && p.getB("TIME_DIVISION", false);
        timeDivisionDelta = p.getI("TIME_DIVISION_DELTA", 2);
        timeDivisionDistance = p.getD("TIME_DIVISION_DISTANCE", Double.NaN);

        timePolarityActive = option && p.getB("TIME_POLARITY", false);
        // The mode is forced to 0 when polarity is off.
        timePolarityMode = timePolarityActive ? p.getI("TIME_POLARITY_MODE", 0) : 0;
        timePolarityOffset = p.getI("TIME_POLARITY_OFFSET", 0);
        timePolarityTolerance = p.getD("TIME_POLARITY_TOLERANCE", 0);
        
        // Defaults to true but still requires analysis.
        filterAssociationRelative = analysis && p.getB("RELATIVE_FILTER", true);
        timeInterpolationMode = p.getI("TIME_INTERPOLATION_MODE", 1);
        timeInterpolationBezier = p.getB("TIME_INTERPOLATION_BEZIER", false);

        event = analysis && p.getB("TIME_EVENT");
        events = new EventParameter(p.getP("EVENTS"));
        
        timeLysisCorrection = option && timeModification && p.getB("TIME_LYSIS", false);
        lysisLifeSpan = p.getRange("TIME_LYSIS_LIFESPAN_MIN", "TIME_LYSIS_LIFESPAN_MAX", 0d, -2147483648);
        lysisStartFrame = p.getRange("TIME_LYSIS_STARTFRAME_MIN", "TIME_LYSIS_STARTFRAME_MAX", 0d, -2147483648);
        lysisRemoveOverlappingParticle = p.getB("TIME_LYSIS_REMOVE_OVERLAPPING", false);
        
        // Must stay last: updateCalibration reads the distance, moving, confinement, axis,
        // lineage, division and reversion values and calls into timeCorrection, all of which are
        // assigned above.
        setCalibration(calibration);
    }

    /**
     * Replaces a null calibration with a new ImCalibration before recomputing, so calibration is
     * non-null when this returns.
     */
    public final void setCalibration(ImCalibration c) {
        calibration = c != null ? c : new ImCalibration();
        updateCalibration();
    }

    /**
     * Recomputes all ten Raw fields of this class, plus timeCorrection.distanceRaw, from the
     * current calibration. Call it after changing calibration in place.
     */
    public final void updateCalibration() {
        distanceRaw = calibration.getRawDistance(distance);
        movingThresholdRaw = calibration.getRawDistance(movingThreshold);
        movingRaw = calibration.getRawDistance(moving);
        confinementRaw = calibration.getRawDistance(confinement);
        axisDistanceRaw = calibration.getRawDistance(axisDistance);
        distanceRawLineage = calibration.getRawDistance(distanceLineage);
        deltaXRawLineage = calibration.getRawDistance(deltaXLineage);
        deltaYRawLineage = calibration.getRawDistance(deltaYLineage);
        timeDivisionDistanceRaw = calibration.getRawDistance(timeDivisionDistance);
        reversionThresholdRaw = calibration.getRawDistance(reversionThreshold);
        timeCorrection.setCalibration(calibration);
    }

    /**
     * Nests a copy of the flat Property under the TRACKING key. The copy keeps every key except
     * TYPES and takes ACTIVE from the old TRACKING boolean, which is read before p.set replaces
     * it. For example, TRACKING=true becomes TRACKING={..., ACTIVE=true}.
     */
    public static void convertToNewFormat(Property p) {
        MJ.showWarning("");
        Property tracking = p.duplicate();
        boolean active = p.getB("TRACKING", false);
        tracking.remove("TYPES");
        tracking.set("ACTIVE", Boolean.valueOf(active));
        p.set("TRACKING", tracking);
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    /**
     * With a random trajectory color, each call asks Property.getRandomColor again, so a caller
     * needing one stable color per trajectory must keep the returned value.
     */
    public Color getColorTrajectory() {
        if (colorTrajectoryR) {
            return Property.getRandomColor();
        }
        return colorTrajectory;
    }
    
    public void setCorrectionDelta(int delta) {
        this.timeCorrectionDelta = delta;
    }
    
    public void setCorrectionDistance(double distance) {
        this.timeCorrectionDistance = distance;
    }
    
    public int getCorrectionDelta() {
        return timeCorrectionDelta;
    }
    
    public double getCorrectionDistance() {
        return timeCorrectionDistance;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns the value captured in the constructor, not timeCorrection.isActive(), so the two can
     * differ after timeCorrection.setActive.
     */
    public boolean isCorrectionActive() {
        return timeCorrectionActive;
    }

    public boolean isFilterActive() {
        return filter;
    }

    public boolean isTimeDivisionActive() {
        return timeDivision;
    }

    public boolean isTimeLysisActive() {
        return timeLysisCorrection;
    }

    public boolean isTypeActive() {
        return type;
    }

    public boolean isPolarityActive() {
        return timePolarityActive;
    }

    public boolean isFlagActive() {
        return flag;
    }

    public boolean isEventActive() {
        return event;
    }

    public boolean isReversionActive() {
        return reversion;
    }

    public boolean isShiftActive() {
        return shift;
    }

    public boolean isReversionListActive() {
        return reversionResultList;
    }

    public boolean isLineageActive() {
        return lineage;
    }

    /**
     * Reports the sub-run switch, which is already ANDed with analysis.
     */
    public boolean isPhaseActive() {
        return subRun;
    }

    public boolean isPhaseRecursiveActive() {
        return sbRecursive;
    }

    /**
     * Reports the SUBRUN_LIFESPAN switch, which is gated by neither subRun nor analysis.
     */
    public boolean isPhaseFilterActive() {
        return sbLifespanFilter;
    }
    
    private static final long serialVersionUID = 1L;
}
