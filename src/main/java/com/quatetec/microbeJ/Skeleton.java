/*
 * Builds and maintains the medial axes of one Boundary, held as a list of Axis objects, and feeds
 * their measurements back to that boundary. set(parent, FloatPolygon) picks the source of the
 * axes: a given stem line, a polyline or ellipse ROI, a line found from an intensity maximum, or,
 * as a fallback, bones thinned from a supersampled mask of the boundary. After any change,
 * update() recomputes status, pole and junction counts, then pushes status, polarity and
 * calibrated shape values to the parent. The same list also drives frame-to-frame tracking, result
 * tables, overlays and per-section coordinate and intensity values.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImBackground;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.MaximaFinder;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.Parent;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.TailFinder;
import com.quatetec.resultJ.CoordinateValue;
import com.quatetec.resultJ.value.IntensityValue;
import com.quatetec.resultJ.value.Value;

import ij.gui.EllipseRoi;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.ImageIcon;

/**
 * Holds axes in list order; many loops skip null entries, and index-based lookups go through get,
 * which returns null out of range.
 */
public class Skeleton extends ArrayList<Axis> implements Cloneable, Serializable, Parent {

    /**
     * Owning boundary: it receives status, polarity and shape values in update. With no parent,
     * most aggregate steps do nothing.
     */
    private Boundary parent;

    /**
     * Pole-state codes; setPolarity(PolarityParameters) falls back to SINGLE_POLE when no axis
     * reports a status.
     */
    public static final int NO_POLE = 0;
    public static final int SINGLE_POLE = 1;
    public static final int NORMAL_POLE = 2;

    /**
     * Supersampling factor used by getBones(parent, count): each image pixel becomes a 4 by 4
     * block in the mask that is thinned.
     */
    public static final int DEFAULT_RESOLUTION = 4;

    /**
     * poleCount and junctionCount are only refreshed by setCount, and status only by setStatus, so
     * they can be stale until update runs.
     */
    public int poleCount, junctionCount, status;
    public int polarityStatus;

    /**
     * Junction nodes between bones. Only the bone branch of set assigns them, so getNodeCount
     * reports 0 for skeletons built any other way.
     */
    private AxisNode[] nodes;

    private static final long serialVersionUID = 1L;

    public Skeleton() {
    }

    public int getAxisCount() { // number of axis
        return size();
    }

    public int getPoleCount() { // number of pole
        return poleCount;
    }

    public int getNodeCount() { // number of nodes
        return nodes != null ? nodes.length : 0;
    }

    public int getJunctionCount() { // number of junction axis
        return junctionCount;
    }

    /**
     * Pole count is the sum of each axis pole type, e.g. axes of type 2 and 1 give 3. A junction
     * is a node joining more than one member.
     */
    private void setCount() {
        poleCount = 0;
        for (Axis axis : toArray()) {
            if (axis != null) {
                poleCount += axis.getPoletype();
            }
        }
        junctionCount = 0;
        if (nodes != null) {
            for (AxisNode node : nodes) {
                if (node != null && node.size() > 1) {
                    junctionCount++;
                }
            }

        }
    }

    /**
     * True as soon as any single axis reports a changed boundary.
     */
    public boolean isBoundaryChanged() {
        for (Axis axis : toArray()) {
            if (axis != null && axis.isBoundaryChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A boundary exists only for exactly one axis; an empty skeleton or one with several axes
     * yields null.
     */
    public DoublePolygon getBoundary() {
        if (size() == 1) {
            Axis axis = getFirst();
            return axis != null ? axis.getBoundary() : null;
        } else {
            return null;
        }
    }

    public Roi getBoundaryRoi() { // boundary of the single axis

        DoublePolygon polygon = getBoundary();
        return polygon != null ? polygon.getRoi() : null;
    }

    /**
     * Bounds-checked replacement for ArrayList.get that returns null instead of throwing, so
     * getFirst on an empty skeleton is null.
     */
    public Axis get(int index) { // get body
        return index >= 0 && index < size() ? super.get(index) : null;
    }

    public Axis getFirst() { // get body
        return get(0);
    }

    /**
     * Takes the first polygon of each axis and skips axes or polygons that are null.
     */
    public DoublePolygon[] getMainPolygons() { // first polygon of each axis
        ArrayList<DoublePolygon> list = new ArrayList<>();
        for (Axis axis : toArray()) {
            if (axis != null) {
                DoublePolygon polygon = axis.get(0);
                if (polygon != null) {
                    list.add(polygon);
                }
            }
        }
        return list.toArray(new DoublePolygon[0]);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }

    /**
     * Recomputes status from the current axes; update calls this before setCount.
     */
    public void setStatus() {
        // status derived from the axes
        setStatus(getStatus(toArray()));
    }

    /**
     * Status 3 wins: an empty skeleton or any axis with status 3 gives 3. Otherwise the last axis
     * decides, e.g. statuses 1 then 2 give 2, and 1, 3, 2 give 3.
     */
    private int getStatus(Axis[] axes) {

        if (isEmpty()) { // empty skeleton
            return 3;
        } else {
            int status = 3;
            for (Axis axis : axes) {
                status = axis.getStatus();
                if (status == 3) {
                    return 3;
                }
            }
            return status;
        }
    }

    /**
     * Empty skeleton: position relative to the parent center. One axis: delegates. Several: the
     * valid position with the smallest dist, tagged with its axis id, or null if none is valid.
     */
    public RelativePosition getRelativePosition(FloatPoint point, int type) {
        if (isEmpty()) {
            return parent != null ? new RelativePosition(parent.getCenter(), point) : new RelativePosition();
        } else if (size() == 1) {
            return getFirst() != null ? getFirst().getRelativePosition(point, type) : new RelativePosition();
        } else {
            RelativePosition position = null;
            double minDist = Double.MAX_VALUE;
            for (Axis axis : toArray()) {
                if (axis != null) {
                    RelativePosition pos = axis.getRelativePosition(point, type);
                    if (pos.isValid() && pos.dist < minDist) {
                        position = pos;
                        position.setAxisId(axis.getId());
                        minDist = pos.dist;
                    }
                }
            }
            return position;
        }
    }

    public ContourShape getContourShape() {
        return getFirst() != null ? getFirst().getContourShape() : null;
    }

    /**
     * Order matters: status and counts are refreshed first so the parent receives current values.
     * Shape properties are pushed only when the parent is valid.
     */
    public void update() {
        setStatus();
        setCount();
        if (parent != null) {
            parent.setStatus(getStatus());
            parent.resetProfile();
            parent.setPolarityStatus(polarityStatus);
            if (parent.isValid()) {
                updateParentProperty();
            }
        }
    }

    /**
     * Corrects every axis against the binary mask and shape filter, then refreshes counts and
     * parent values.
     */
    public void updateAxis(ImageProcessor binary, ShapeFilter shapeFilter) {
        for (Axis axis : toArray()) {
            if (axis != null) {
                axis.setCorrectedAxis(binary, shapeFilter);
            }
        }
        update();
    }

    /**
     * One axis copies its values across, converting lengths with getDistance and curvature with
     * getInvDistance, which is applied to an inverse length. Several axes are combined: mean
     * width, curvature, sinuosity and symmetry, maximum angularity, minimum constriction, and
     * summed lengths.
     */
    public void updateParentProperty() {
        if (parent != null) {
            ImCalibration calibration = parent.getCalibration();
            Axis axis = getFirst();
            if (size() == 1 && axis != null) {
                parent.setCenter(axis.getCenter());
                parent.setCurvature(calibration.getInvDistance(axis.getCurvature()));
                parent.setAngularity(axis.getAngularity());
                parent.setWidth(calibration.getDistance(axis.getWidth()));
                parent.setWidthStat(calibration.getStat(axis.getWidthStat()));
                parent.setWidthSymmetry(axis.getLateralWidthSymetry(), axis.getLongitudinalWidthSymetry());
                parent.setConstrictionRatio(axis.getConstrictionRatio());
                parent.setSinuosity(axis.getSinuosity());
                parent.setOrientation(axis.getOrientation());
                parent.setLength(calibration.getDistance(axis.getLength()));
                parent.setShortLength(calibration.getDistance(axis.getShortLength()));
                parent.setAngularityStat(axis.getAngularityStat());
                parent.updateLocation();
                parent.updateShapeProperty();
            } else if (size() > 1) {
                Axis[] axes = toArray();
                double[] width = new double[axes.length];
                double[] widthSymLat = new double[axes.length];
                double[] widthSymLong = new double[axes.length];
                double[] curvature = new double[axes.length];
                double[] angularity = new double[axes.length];
                double[] sinuosity = new double[axes.length];
                double[] constriction = new double[axes.length];
                Stat[] widthStat = new Stat[axes.length];
                Stat[] angularityStat = new Stat[axes.length];
                // Lengths add across axes, e.g. calibrated lengths 10 and 15 give a parent length
                // of 25.
                double length = 0;
                double extLength = 0;
                for (int i = 0; i < axes.length; i++) {
                    if (axes[i] != null) {
                        width[i] = calibration.getDistance(axes[i].getWidth());
                        widthSymLat[i] = axes[i].getLateralWidthSymetry();
                        widthSymLong[i] = axes[i].getLongitudinalWidthSymetry();
                        curvature[i] = calibration.getInvDistance(axes[i].getCurvature());
                        angularity[i] = axes[i].getAngularity();
                        sinuosity[i] = axes[i].getSinuosity();
                        widthStat[i] = calibration.getStat(axes[i].getWidthStat());
                        angularityStat[i] = axes[i].getAngularityStat();
                        length += calibration.getDistance(axes[i].getLength());
                        extLength += calibration.getDistance(axes[i].getShortLength());
                        constriction[i] = axes[i].getConstrictionRatio();
                    }
                }

                // With several axes the center is the projection of the parent centroid onto the
                // nearest axis, using type 0.
                RelativePosition pos = getRelativePosition(parent.getCentroid(), 0);
                if (pos != null) {
                    parent.setCenter(pos.projection);
                }
                parent.setWidthSymmetry(Geometry.mean(widthSymLat), Geometry.mean(widthSymLong));
                parent.setCurvature(Geometry.mean(curvature));
                parent.setAngularity(Geometry.max(angularity));
                parent.setWidth(Geometry.mean(width));
                parent.setSinuosity(Geometry.mean(sinuosity));
                parent.setWidthStat(new Stat(widthStat));
                parent.setAngularityStat(new Stat(angularityStat));
                parent.setLength(length);
                parent.setShortLength(extLength);
                parent.setConstrictionRatio(Geometry.min(constriction));
                parent.updateLocation();
                parent.updateShapeProperty();
            }
        }
    }

    /**
     * Links axes to those of the previous frame. An axis that inherits an id also gets the
     * previous time position plus one; unmatched axes get fresh ids and time 0.
     */
    public void updateAxis(Skeleton ref, TrackingParameters p) {
        if (!isEmpty() && ref != null && !ref.isEmpty()) {
            // With at most one axis on each side there is nothing to match, so the single axis
            // takes the reference index directly.
            if (size() <= 1 && ref.size() <= 1) { // single cell: no tracking
                Axis axis0 = getFirst();
                Axis axis1 = ref.getFirst();
                if (axis0 != null && axis1 != null) {
                    axis0.setTimePosition(axis1.getTimePosition() + 1);
                    axis0.setIndex(axis1.getIndex());
                }
            } else { // body tracking
                Axis[] axes0 = toArray();
                Axis[] axes1 = ref.toArray();
                double[][] dist = new double[axes0.length][axes1.length];
                for (int i = 0; i < axes0.length; i++) {
                    // Index 0 marks an axis as not yet linked; the new-axis pass below relies on
                    // it.
                    axes0[i].setIndex(0);
                    for (int j = 0; j < axes1.length; j++) {
                        dist[i][j] = Double.NaN;
                        // A pair stays NaN unless pole types match, the length ratio lies in
                        // p.axisLength (e.g. 12 over 10 gives 1.2) and the similarity lies in
                        // p.axisDistanceRaw.
                        if (axes0[i].getPoletype() == axes1[j].getPoletype()) { // same pole type
                            double axisFC = axes0[i].getLength() / axes1[j].getLength();
                            if (p.axisLength.contains(axisFC)) { // same axis length
                                double d = axes0[i].getSimilarity(axes1[j]);
                                if (p.axisDistanceRaw.contains(d)) { // axis distance
                                    dist[i][j] = d;
                                }
                            }
                        }
                    }
                }
                // LINK PREVIOUS AXIS----------------------------------------------------------------
                for (Axis axis0 : axes0) {
                    Pair pair = Geometry.minIndex(dist);
                    if (!Double.isNaN(dist[pair.a][pair.b])) { // previous axis found
                        axes0[pair.a].setIndex(axes1[pair.b].getIndex()); // use previous id
                        axes0[pair.a].setTimePosition(axes1[pair.b].getTimePosition() + 1);
                        for (int i = 0; i < axes0.length; i++) { // remove axis from reference
                            dist[i][pair.b] = Double.NaN;
                        }
                        for (int i = 0; i < axes1.length; i++) { // remove axis from reference
                            dist[pair.a][i] = Double.NaN;
                        }
                    }
                }
                // ADD NEW AXIS----------------------------------------------------------------------
                int maxIndex = 1;
                for (Axis axis1 : axes1) {
                    maxIndex = Math.max(axis1.getIndex() + 1, maxIndex);
                }
                for (Axis axis0 : axes0) {
                    if (axis0.getIndex() == 0) { // new axis
                        axis0.setIndex(maxIndex++);
                        axis0.setTimePosition(0);
                    }
                }
            }
        }
    }

    /**
     * Copies polarity only between single-axis skeletons; update runs only when the axis accepts
     * it.
     */
    public boolean setPolarity(Skeleton polarity) {
        if (!isEmpty() && polarity != null && !polarity.isEmpty() && size() <= 1 && polarity.size() <= 1) {
            Axis a0 = getFirst();
            Axis a1 = polarity.getFirst();
            if (a0 != null && a1 != null && a0.setPolarity(a1)) {
                update();
                return true;
            }
        }
        return false;
    }

    /**
     * polarityStatus becomes the lowest status over the axes, e.g. 2 and 1 give 1. The call sits
     * left of || so every axis is processed even after one has changed.
     */
    public boolean setPolarity(PolarityParameters parameter) {
        boolean changed = false;
        polarityStatus = SINGLE_POLE;
        if (!isEmpty()) {
            int status = Integer.MAX_VALUE;
            for (Axis axis : toArray()) {
                if (axis != null) {
                    changed = axis.setPolarity(parameter) || changed;
                    status = Math.min(axis.gePolarityStatus(), status);
                }
            }
            polarityStatus = status < Integer.MAX_VALUE ? status : SINGLE_POLE;
            // The parent receives the new polarityStatus only through update, which runs only when
            // some axis changed.
            if (changed) {
                update();
            }
        }
        return changed;
    }

    public int getPolarityStatus() {
        return polarityStatus;
    }

    public void flipPoles() {
        flipPoles(0);
    }

    /**
     * An out-of-range index is ignored because get returns null; the no-argument forms act on the
     * first axis.
     */
    public void flipPoles(int i) {
        Axis axis = get(i);
        if (axis != null) {
            axis.flipPoles();
            update();
        }
    }

    public void flipSides() {
        flipSides(0);
    }

    public void flipSides(int i) {
        Axis axis = get(i);
        if (axis != null) {
            axis.flipSides();
            update();
        }
    }

    /**
     * Collects the starting point of each axis first polygon into one polygon, in axis order.
     */
    public DoublePolygon getFirstPoints() { // first point of each Axis
        DoublePolygon polygon = new DoublePolygon();
        for (Axis axis : toArray()) {
            if (axis != null) {
                DoublePolygon profile = axis.get(0);
                if (profile != null) {
                    polygon.addPoint(profile.getFirst());
                }
            }
        }
        return polygon;
    }

    public FloatPoint[] getAllExtremities() {
        ArrayList<FloatPoint> list = new ArrayList<>();
        for (Axis axis : toArray()) {
            if (axis != null) {
                list.addAll(Arrays.asList(axis.getExtremities()));
            }
        }
        return list.toArray(new FloatPoint[0]);
    }

    /**
     * Index into the flattened pole list of all axes in order. The list is rebuilt on every call.
     */
    public Pole getPole(int index) {
        Pole[] poles = getAllPoles();
        return (index >= 0 && index < poles.length) ? poles[index] : null;
    }

    public Pole[] getAllPoles() {
        ArrayList<Pole> list = new ArrayList<>();
        for (Axis axis : toArray()) {
            if (axis != null) {
                for (Pole pole : axis.getPoles()) {
                    if (pole != null) {
                        list.add(pole);
                    }
                }
            }
        }
        return list.toArray(new Pole[0]);
    }

    public Boundary[] getAllSides() {
        ArrayList<Boundary> list = new ArrayList<>();
        for (Axis axis : toArray()) {
            if (axis != null) {
                for (Boundary side : axis.getSides()) {
                    if (side != null) {
                        list.add(side);
                    }
                }
            }
        }
        return list.toArray(new Boundary[0]);
    }

    public Boundary[] getAllHalves() {
        ArrayList<Boundary> list = new ArrayList<>();
        for (Axis axis : toArray()) {
            if (axis != null) {
                for (Boundary side : axis.getHalves()) {
                    if (side != null) {
                        list.add(side);
                    }
                }
            }
        }
        return list.toArray(new Boundary[0]);
    }

    public Pole getPole(FloatPoint point) {
        return getPole(point.x, point.y);
    }

    /**
     * Each axis proposes its pole for the point, and the one whose center is closest wins; null if
     * no axis proposes one.
     */
    public Pole getPole(double x, double y) {
        Pole selectedPole = null;
        double minDist = Double.MAX_VALUE;
        for (Axis axis : toArray()) {
            if (axis != null) {
                Pole pole = axis.getPole(x, y);
                if (pole != null) {
                    double dist = pole.getCenterDistWith(x, y);
                    if (dist < minDist) {
                        minDist = dist;
                        selectedPole = pole;
                    }
                }
            }
        }
        return selectedPole;
    }

    /**
     * Several axes: the one whose first polygon lies closest to the given polygon. Otherwise the
     * first axis, which is null when empty.
     */
    public Axis getNearestAxis(DoublePolygon polygon) { // only for multiple body cells
        if (getAxisCount() > 1) {
            Axis axis = null;
            double min = Double.MAX_VALUE;
            for (Axis a : toArray()) {
                if (a != null) {
                    double profilesDist = a.get(0).getMinDist(polygon);
                    if (profilesDist < min) {
                        min = profilesDist;
                        axis = a;
                    }
                }
            }
            return axis;
        } else {
            return getFirst();
        }
    }

    /**
     * Distance is taken to the axis extremities, not to the whole line; with at most one axis this
     * returns getFirst.
     */
    public Axis getNearestAxis(FloatPoint point) { // only for multiple body cells
        if (getAxisCount() > 1) {
            Axis axis = null;
            double minDist0 = Double.MAX_VALUE;
            for (Axis a : toArray()) {
                if (a != null) {
                    FloatPoint[] extremities = a.getExtremities();
                    for (FloatPoint c : extremities) {
                        double d = Geometry.getDist(point, c);
                        if (d < minDist0) {
                            minDist0 = d;
                            axis = a;
                        }
                    }
                }
            }
            return axis;
        } else {
            return getFirst();
        }
    }

    /**
     * Returns a copy oriented to start at the end nearest the point, e.g. a point beside the last
     * vertex causes a reverse. The axis itself is untouched.
     */
    public DoublePolygon getNearestAxisPolygon(FloatPoint point) {
        Axis axis = getNearestAxis(point);
        if (axis != null && axis.get(0) != null) {
            DoublePolygon axisPolygon = axis.get(0).duplicate();
            if (axisPolygon.npoints > 1 && Geometry.getDist(point, axisPolygon.getFirst())
                    > Geometry.getDist(point, axisPolygon.getLast())) {
                axisPolygon.reverse();
            }
            return axisPolygon;
        }
        return new DoublePolygon(); // empty polygon
    }

    public void setSignal(int channel, ImageProcessor image, SignalParameter parameter, ImBackground background) {
        for (Axis axis : toArray()) {
            if (axis != null) {
                axis.setSignal(channel, image, parameter, background);
            }
        }
    }

    public double[] getWidths() {
        return getWidths(0);
    }

    public double[] getWidths(int index) {
        Axis axis0 = get(index);
        return axis0 != null ? axis0.getWidths() : new double[0];
    }

    /**
     * One row per profile sample. len is the longest of the three profiles, and shorter profiles
     * leave their columns unset on later rows.
     */
    public Result getResultShapeProfile() {
        Result result = new Result("Shape_Pofile", MJ.getIcon("shape"));
        int axisIndex = 1;
        for (Axis axis : toArray()) {
            if (axis != null) {
                axis.getCalibration();
                double[] widthProfile = axis.getWidths();
                double[] angularityProfile = axis.getAngularities();
                double[] curvatureProfile = axis.getCurvatures();
                int len = Math.max(widthProfile.length, Math.max(angularityProfile.length, curvatureProfile.length));
                for (int i = 0; i < len; i++) {
                    Data data = new Data();
                    if (parent != null) {
                        data.set("NAME", parent.getNameLabel());
                    }
                    data.set("AXIS", axisIndex);
                    data.set("POSITION", axis.getPosition() + 1);
                    // Relative position runs from 0 at the first sample to 1 at the last; abs is
                    // 1-based.
                    double pos = (((double) i) / (len - 1));
                    Value pValue = new Value(pos);
                    pValue.set("abs", (i + 1));
                    pValue.set("rel", pos);
                    // Bin rounds to the nearest tenth, e.g. len 8 and i 3 give 3/7 = 0.43, so bin
                    // 0.4.
                    pValue.set("bin", Math.round(((double) i) / (len - 1) * 10.0) / 10.0);
                    data.set("INDEX", pValue);

                    if (i < widthProfile.length) {
                        data.set("WIDTH", widthProfile[i]);
                    }
                    if (i < angularityProfile.length) {
                        data.set("ANGULARITY", angularityProfile[i]);
                    }
                    if (i < curvatureProfile.length) {
                        data.set("CURVATURE", curvatureProfile[i]);
                    }
                    result.add(data);
                }
                // Axis numbering counts only non-null axes and starts at 1.
                axisIndex++;
            }
        }
        return result;
    }

    public Result getResultAxis() {
        Result result = new Result("Axis", MJ.getIcon("axis"));
        for (Axis axis : toArray()) {
            if (axis != null) {
                result.add(axis.getData());
            }
        }
        return result;
    }

    public Result getResultHalf() {
        return getResultSection("Half", MJ.getIcon("axis"), getAllHalves());
    }

    public Result getResultSide() {
        return getResultSection("Side", MJ.getIcon("axis"), getAllSides());
    }

    /**
     * INDEX is a 1-based running count over the poles of all axes, not per axis.
     */
    public Result getResultPole() {
        Result result = new Result("Pole", MJ.getIcon("pole"));
        int id = 0;
        for (Axis axis : toArray()) {
            if (axis != null) {
                for (Pole pole : axis.getPoles()) {
                    if (pole != null) {
                        Data data = pole.getData();
                        if (parent != null) {
                            data.set("PARENT", parent.getParentLabel());
                        }
                        data.set("INDEX", id + 1);
                        result.add(data);
                        id++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each section row loses its CHAIN column and gains the parent label and a 1-based running
     * index.
     */
    public Result getResultSection(String title, ImageIcon icon, Boundary[] sides) {
        Result result = new Result(title, icon);
        int id = 0;
        for (Boundary side : sides) {
            if (side != null) {
                Data data = side.getData();
                data.remove("CHAIN");
                if (parent != null) {
                    data.set("PARENT", parent.getParentLabel());
                }
                data.set("INDEX", id + 1);
                result.add(data);
                id++;
            }
        }
        return result;
    }

    /**
     * Axes draw themselves first. Junction nodes joining more than one item are added only while
     * the long-axis display is active, with the rejected colour when not selected.
     */
    public Overlay setToOverlay(Overlay overlay, Display display, boolean selected) {
        for (Axis axis : toArray()) {
            if (axis != null) {
                axis.setToOverlay(overlay, display, selected);
            }
        }
        if (nodes != null && display.longAxis.isActive()) {
            int position = parent != null ? parent.getPosition() : 0;
            Color color = selected ? display.longAxis.getColor() : display.rejectedTransparent.getColor();
            for (AxisNode node : nodes) {
                if (node != null && node.count() > 1) {
                    overlay.add(node.getRoi(position, color));
                }
            }
        }
        return overlay;
    }

    /**
     * Creates a skeleton and builds it from the parent through set(Boundary).
     */
    public static Skeleton getSkeleton(Boundary parent) {
        Skeleton skeleton = new Skeleton();
        skeleton.set(parent);
        return skeleton;
    }

    /**
     * A null parent leaves the skeleton untouched.
     */
    public void set(Boundary parent, Axis axis) {
        if (parent != null) {
            set(parent, new Axis[]{axis});
        }
    }

    /**
     * Appends the given axes to those already held without clearing, then runs update.
     */
    public void set(Boundary parent, Axis[] lines) {
        this.parent = parent;
        addAll(Arrays.asList(lines));
        update();
    }

    public void set(Boundary parent) {
        set(parent, parent != null ? parent.getStem() : null);
    }

    /**
     * Main builder: clears the axes, tries the explicit sources in order, falls back to thinned
     * bones when none yields an axis, and always ends with update.
     */
    public void set(Boundary parent, FloatPolygon fPolygon) {
        this.parent = parent;
        clear();

        if (this.parent != null) {
            ShapeFilter sf = this.parent.getShapeFilter();
            if (fPolygon != null) {
                // Skeleton count is set to 1 before the line is checked, even if no axis is
                // finally added.
                parent.setSkeletonCount(1);
                DoublePolygon bounds = parent.getPolygon();
                DoublePolygon poly = new DoublePolygon(fPolygon, 6);

                DoublePolygon axisPolygon = poly.duplicate(6);

                // The stem is resampled and cut to the boundary so the axis lies inside it.
                axisPolygon.interpolate(0.5);
                axisPolygon = axisPolygon.keepPointsInside(bounds);
                if (axisPolygon.npoints > 2) {
                    axisPolygon.resize(3, -1);
                }

                if (axisPolygon.npoints > 1) {

                    // nbFirst counts stem points before the axis start, nbLast those after its
                    // end. More than 3 at an end sets that end's flag.
                    int nbFirst = poly.getNearestIndex(axisPolygon.xpoints[0], axisPolygon.ypoints[0]);
                    int nbLast = poly.npoints - poly.getNearestIndex(axisPolygon.xpoints[axisPolygon.npoints - 1],
                            axisPolygon.ypoints[axisPolygon.npoints - 1]);

                    // Coding: 3 both ends, 1 start only, 2 end only, 0 neither. E.g. 40 stem
                    // points with the ends nearest indexes 5 and 38 give nbFirst 5 and nbLast 2,
                    // so type 1.
                    int polesCountType;
                    if (nbFirst > 3) {
                        if (nbLast > 3) {
                            polesCountType = 3;
                        } else {
                            polesCountType = 1;
                        }
                    } else {
                        if (nbLast > 3) {
                            polesCountType = 2;
                        } else {
                            polesCountType = 0;
                        }
                    }

                    add(new Axis(parent, axisPolygon, 2, sf.axisResolution, false, polesCountType));
                }
            } else { // other filters
                if (parent.isPolyLine()) {
                    DoublePolygon polyPoly = parent.getPolygon();
                    DoublePolygon axis = polyPoly != null ? polyPoly.duplicate(6) : null;
                    parent.setSkeletonCount(1);
                    add(new Axis(parent, axis, 0, sf.axisResolution));
                } else if (parent.isEllipse()) {
                    // EllipseRoi params hold the two ends of the major axis as x1, y1, x2, y2,
                    // which become the axis line.
                    double[] f2 = ((EllipseRoi) parent.getRoi()).getParams();
                    DoublePolygon axis = new DoublePolygon(6);
                    axis.addPoint(f2[0], f2[1]);
                    axis.addPoint(f2[2], f2[3]);
                    axis.interpolate(0.5);
                    parent.setSkeletonCount(1);
                    add(new Axis(parent, axis, 2, sf.axisResolution));
                } else if (sf.direction.isActive() && parent.getCircularity() >= sf.direction.getCircularity()) {
                    DoublePolygon axis = getAxisDirection(parent.getPolygon(),
                            sf.direction.getProcessor(this.parent.getChannels()), sf.direction.dilate,
                            sf.direction.isMaskActive());
                    if (axis.npoints >= 2) {
                        add(new Axis(parent, axis, 2, sf.axisResolution));
                    }
                }
            }

            if (isEmpty()) { // no line found
                // Minimum bone length is rounded up, e.g. 2.3 gives 3; 0 lets getBones choose
                // automatically.
                int minCount = 0;
                if (sf.skeleton.min > 0) {
                    minCount = (int) Math.ceil(sf.skeleton.min);
                }

                Bone[] bones = getBones(parent, minCount); // skeleton bones of the boundary

                // Bones are used only when their total pole count is at most nbPole.max + 2;
                // otherwise the skeleton stays empty.
                if (getPolesCount(bones) <= sf.nbPole.max + 2) {
                    parent.setSkeletonCount(bones.length);
                    int count = 0;
                    for (Bone bone : bones) {
                        // Only active, non-empty bones become axes, with 1-based index and 0-based
                        // id. Each bone is linked to its axis before the nodes are built.
                        if (bone != null && bone.npoints > 0 && bone.isActive()) {
                            Axis axis = new Axis(parent, bone, sf.axisResolution);
                            axis.setIndex(count + 1);
                            axis.setId(count);
                            bone.setAxis(axis);
                            add(axis);
                            count++;
                        }
                    }
                    // Nodes are built from the full bone array and each gets its coordinates set;
                    // junctions are later counted from them.
                    nodes = Bone.getAxisNode(bones); // get junction points and associate bones
                    for (AxisNode link : nodes) {
                        link.setCoord();
                    }
                }
            }
        }

        update();
    }

    /**
     * Sums the types of active bones, e.g. types 2, 1 and 1 give 4 poles.
     */
    public static int getPolesCount(Bone[] bones) {
        int count = 0;
        for (Bone bone : bones) {
            if (bone != null && bone.isActive()) {
                count += bone.getType();
            }
        }
        return count;
    }

    public static Bone[] getBones(Boundary parent, int count) {
        return getBones(parent, count, DEFAULT_RESOLUTION);
    }

    /**
     * Uses the parent ROI and parent mask, so the bones stay clear of neighbouring objects.
     */
    public static Bone[] getBones(Boundary parent, int count, int sp_pix) {
        SafeRoi mRoi = parent.getSafeRoi();
        ImageProcessor parentProcessor = parent.getParentMask();
        return getBones(mRoi, count, sp_pix, parentProcessor);
    }

    /**
     * Rasterises the ROI at sp_pix scale with a 10-pixel margin, thins it, then maps the bones
     * back. E.g. a 30 by 20 ROI at sp_pix 4 gives 120 by 80, on a 140 by 100 canvas.
     */
    public static Bone[] getBones(SafeRoi mRoi, int count, int sp_pix, ImageProcessor parentProcessor) {

        double widthOffset = 10.0;
        double heightOffset = 10.0;

        Rectangle roiBounds = mRoi.getBounds();
        DoublePolygon bounds = mRoi.getPolygon().duplicate();
        Rectangle2D.Float bounds2d = bounds.getFloatBounds();
        bounds.translate(-bounds2d.x, -bounds2d.y);
        bounds.scale(sp_pix);
        bounds.translate(widthOffset, heightOffset); // margin
        Rectangle2D floatBounds = bounds.getFloatBounds();
        ByteProcessor roi = new ByteProcessor((int) (floatBounds.getWidth() + (2 * widthOffset)),
                (int) (floatBounds.getHeight() + (2 * heightOffset)));
        roi.setValue(255);
        roi.fill(bounds.getRoi()); // main boundary
        Roi[] holesRoi = mRoi.getHoles();
        if (holesRoi != null) {
            roi.setValue(0);
            for (Roi holeRoi : holesRoi) {
                if (holeRoi != null) {
                    DoublePolygon holePolygon = new DoublePolygon(holeRoi);
                    holePolygon.translate(-bounds2d.x, -bounds2d.y);
                    holePolygon.scale(sp_pix);
                    holePolygon.translate(widthOffset, heightOffset);
                    // Holes are enlarged by sp_pix / 2 in integer division, e.g. 2 at sp_pix 4 and
                    // 0 at sp_pix 1.
                    holePolygon.dilate(sp_pix / 2);
                    roi.fill(holePolygon.getRoi());
                }
            }
        }
        roi.invertLut();

        ByteProcessor pParentProcessor = null;
        // The parent mask is cropped to the ROI bounds, scaled with nearest neighbour so it stays
        // binary, and placed at the margin. It is later subtracted from the thinned image.
        if (parentProcessor != null) { // force no holes
            parentProcessor.setRoi(roiBounds.x, roiBounds.y, roiBounds.width, roiBounds.height);
            ImageProcessor parentMaskSub = parentProcessor.crop();
            // Clears the ROI so the parent processor is left full-frame for later callers.
            parentProcessor.setRoi((Roi)null);
            parentMaskSub.setInterpolationMethod(ImageProcessor.NEAREST_NEIGHBOR);
            // resize with one argument keeps the aspect ratio, so the height is scaled by sp_pix
            // too.
            parentMaskSub = parentMaskSub.resize(parentMaskSub.getWidth() * sp_pix);
            pParentProcessor = new ByteProcessor((int) (floatBounds.getWidth() + (2 * widthOffset)),
                    (int) (floatBounds.getHeight() + (2 * heightOffset)));
            pParentProcessor.copyBits(parentMaskSub, (int) widthOffset, (int) heightOffset, Blitter.ADD);
            pParentProcessor.invertLut();
        }

        // The minimum length is given in image pixels and scaled to mask pixels, e.g. 3 at sp_pix
        // 4 gives 12.
        Bone[] bones = getBones(roi, (int) Math.ceil(sp_pix * count), pParentProcessor);

        // convert pixel point System to image pixel point System
        for (Bone bone : bones) {
            DoublePolygon polygon = bone.getDoublePolygon();
            polygon.translate(-widthOffset + 0.5, -heightOffset + 0.5);
            polygon.scale(1 / (float) sp_pix);
            polygon.translate(bounds2d.x, bounds2d.y);
        }
        return bones;
    }

    public static Bone[] getBones(ByteProcessor mask, int count) {
        return getBones(mask, count, null);
    }

    public static Bone[] getBones(ByteProcessor mask, int count, ByteProcessor pMask) {
        // count == 0 is passed as a flag to the skeleton processor, and later triggers automatic
        // length selection.
        ByteProcessor skeleton = SkeletonProcessor.getSkeletonProcessor(mask, count == 0);
        boolean noHole = (pMask != null);
        if (noHole) {
            skeleton.copyBits(pMask, 0, 0, Blitter.SUBTRACT);
        }
        TailFinder finder = new TailFinder(0);
        finder.set(skeleton);
        if (count == 0) { // no fixed length: auto
            // In auto mode the minimum length comes from the tail finder's higher quartile.
            count = finder.higherQuartile();
        }
        ArrayList<Bone> list = new ArrayList<>();
        if (finder.count() == 0) { // no line found
        } else if (finder.isBranched() || finder.count() > 2) { // boundary with 2 or more sub-bones
            Bone[] array = Bone.getBones(skeleton, count, finder.points);
            // Descending natural order of Bone, so the bone that compares highest comes first.
            Arrays.sort(array, Collections.reverseOrder()); // bigger axis first (center)
            int type = 0;
            for (Bone bone : array) {
                if (bone != null && bone.isActive()) {
                    int nodeCount0 = bone.getNodeCount(0);
                    int nodeCount1 = bone.getNodeCount(1);
                    // Ends with at most one node are free poles: two free ends give type 2, none
                    // gives 0, one gives 1. The bone is reversed if needed so the free end comes
                    // first.
                    if (nodeCount0 <= 1 && nodeCount1 <= 1) {
                        type = 2;
                    } else if (nodeCount0 > 1 && nodeCount1 > 1) {
                        type = 0;
                    } else if (nodeCount0 <= 1 && nodeCount1 > 1) {
                        type = 1;
                    } else if (nodeCount0 > 1 && nodeCount1 <= 1) { // force top side
                        type = 1;
                        bone.reverse();
                    }
                    bone.setType(type);
                    list.add(bone);
                }
            }
        } else { // boundary with 1 or 2 bones
            Bone bone = Bone.getBone(skeleton, count, finder.points);
            // A single tail with a total above one is treated as one pole, anything else as two.
            if (finder.count() == 1 && finder.total() > 1) {
                bone.setType(1);
            } else {
                bone.setType(2);
            }
            list.add(bone);
        }
        // Bones made after subtracting the parent mask are flagged as truncated.
        if (noHole) {
            for (Bone bone : list) {
                bone.setTruncated(noHole);
            }
        }
        return list.toArray(new Bone[0]);
    }

    /**
     * Maps supersampled coordinates to image pixel centers, e.g. (8, 4) at sp_pix 4 with x 10 and
     * y 20 gives (12.5, 21.5).
     */
    public static DoublePolygon rescalePolygon(DoublePolygon poly, int x, int y, double sp_pix) {
        DoublePolygon outPoly = new DoublePolygon(6);
        if (poly.npoints > 0) {
            for (int i = 0; i < poly.npoints; i++) {
                outPoly.addPoint((poly.xpoints[i] / sp_pix) + (x + 0.5), (poly.ypoints[i] / sp_pix) + (y + 0.5));
            }
        }
        return outPoly;
    }

    /**
     * Scales the ROI by spp and pads each side by margin times spp, e.g. margin 2 and spp 4 give 8
     * pixels on each side.
     */
    public static ByteProcessor getRoiMask(Roi roi, int margin, int spp) {
        Roi roiSp = getBoundarySp(roi, spp);
        ByteProcessor ip = new ByteProcessor(roiSp.getBounds().width + 2 * margin * spp,
                roiSp.getBounds().height + 2 * margin * spp);
        roiSp.setLocation(margin * spp, margin * spp);
        ip.setValue(255.0);
        ip.fill(roiSp); // mask
        ip.invertLut();
        return ip;
    }

    /**
     * Pads the ROI mask by margin pixels without scaling; ADD onto a zero canvas acts as a copy.
     */
    public static ByteProcessor getRoiMask2(Roi roi, int margin) {
        ImageProcessor ip = roi.getMask();
        ByteProcessor mask = new ByteProcessor(ip.getWidth() + 2 * margin, ip.getHeight() + 2 * margin);
        mask.copyBits(ip, margin, margin, Blitter.ADD);
        return mask;
    }

    /**
     * Pads first, then scales with interpolation off so the mask stays binary; the margin is
     * therefore multiplied by spp too.
     */
    public static ByteProcessor getRoiMask(ImageProcessor ip, int margin, int spp) {
        ByteProcessor mask = new ByteProcessor(ip.getWidth() + 2 * margin, ip.getHeight() + 2 * margin);
        mask.copyBits(ip, margin, margin, Blitter.ADD);
        mask.setInterpolate(false);
        mask = (ByteProcessor) mask.resize(mask.getWidth() * spp, mask.getHeight() * spp);
        return mask;
    }

    /**
     * Scales every vertex by spp about the origin without translating it.
     */
    public static Roi getBoundarySp(Roi roi, double spp) {
        DoublePolygon dPolygon = new DoublePolygon(roi);
        FloatPolygon fPolygon = new FloatPolygon();
        for (int i = 0; i < dPolygon.npoints; i++) {
            fPolygon.addPoint((float) (dPolygon.xpoints[i] * spp), (float) (dPolygon.ypoints[i] * spp));
        }
        return new PolygonRoi(fPolygon, Roi.POLYGON);
    }

    public Axis[] toArray() {
        return toArray(new Axis[0]);
    }

    /**
     * Rows are halves, sides and poles in that order; null sections leave null entries.
     */
    public CoordinateValue[][] getCoordinateValues(ImCalibration calibration) {
        CoordinateValue[][] values = new CoordinateValue[3][];
        Boundary[] halves = getAllHalves();
        values[0] = new CoordinateValue[halves.length];
        for (int i = 0; i < halves.length; i++) {
            if (halves[i] != null) {
                values[0][i] = halves[i].getLocationValue(calibration, false);
                values[0][i].setTitle("half");
            }
        }
        Boundary[] halves2 = getAllSides();
        values[1] = new CoordinateValue[halves2.length];
        for (int i = 0; i < halves2.length; i++) {
            if (halves2[i] != null) {
                values[1][i] = halves2[i].getLocationValue(calibration, false);
                values[1][i].setTitle("side");
            }
        }
        Pole[] poles = getAllPoles();
        values[2] = new CoordinateValue[poles.length];
        for (int i = 0; i < poles.length; i++) {
            if (poles[i] != null) {
                values[2][i] = poles[i].getLocationValue(calibration);
                values[2][i].setTitle("pole");
            }
        }
        return values;
    }

    /**
     * Rows are halves, sides, poles and body. Inactive sections get empty arrays, except the body
     * row, which stays null when inactive.
     */
    public IntensityValue[][] getIntensityValues(SignalParameter parameter) {
        IntensityValue[][] values = new IntensityValue[4][];
        if (parameter.isHalfSectionActive()) {
            Boundary[] halves = getAllHalves();
            values[0] = new IntensityValue[halves.length];
            for (int i = 0; i < halves.length; i++) {
                if (halves[i] != null) {
                    values[0][i] = halves[i].getIntensityValue((IntensityValue[][]) null);
                    values[0][i].setTitle("half");
                }
            }
        } else {
            values[0] = new IntensityValue[0];
        }
        if (parameter.isSideSectionActive()) {
            Boundary[] sides = getAllSides();
            values[1] = new IntensityValue[sides.length];
            for (int i = 0; i < sides.length; i++) {
                if (sides[i] != null) {
                    values[1][i] = sides[i].getIntensityValue((IntensityValue[][]) null);
                    values[1][i].setTitle("side");
                }
            }
        } else {
            values[1] = new IntensityValue[0];
        }
        if (parameter.isPoleSectionActive()) {
            Pole[] poles = getAllPoles();
            values[2] = new IntensityValue[poles.length];
            for (int i = 0; i < poles.length; i++) {
                if (poles[i] != null) {
                    values[2][i] = poles[i].getIntensityValue();
                    values[2][i].setTitle("pole");
                }
            }
        } else {
            values[2] = new IntensityValue[0];
        }
        if (parameter.isBodySectionActive()) {
            Axis[] axes = toArray();
            values[3] = new IntensityValue[axes.length];
            for (int i = 0; i < axes.length; i++) {
                values[3][i] = new IntensityValue("body", axes[i].getBodyChannel());
                values[3][i].setTitle("body");
            }
        }
        return values;
    }

    /**
     * Sets the parent here and on every non-null axis, so both levels report to the same boundary.
     */
    public void setParent(Boundary parent) {
        this.parent = parent;
        for (Axis axis : toArray()) {
            if (axis != null) {
                axis.setParent(parent);
            }
        }
    }

    /**
     * clone copies the list and fields shallowly, so the list is cleared and refilled with
     * duplicated axes. parent and nodes stay shared with the original.
     */
    public Skeleton duplicate() {
        Skeleton clone = (Skeleton) clone();
        clone.clear();
        for (Axis axis : toArray()) {
            clone.add(axis.duplicate());
        }
        return clone;
    }

    /**
     * Collects the index-th polygon of every axis, with no null filtering.
     */
    public DoublePolygon[] getProfiles(int index) {
        ArrayList<DoublePolygon> list = new ArrayList<>();
        for (Axis axis : this) {
            list.add(axis.get(index));
        }
        return list.toArray(new DoublePolygon[0]);
    }

    /**
     * Finds the intensity maximum nearest the shape centroid inside the dilated shape and returns
     * the chord of the boundary through centroid and maximum, starting at the end nearer the
     * maximum. It is empty when anything fails or the line meets the boundary other than twice.
     */
    public DoublePolygon getAxisDirection(DoublePolygon p, ImageProcessor img, double dilate, boolean useMask) {
        if (p != null && img != null) {
            DoublePolygon area = p.duplicate();
            area.dilate(dilate);
            Rectangle bounds = area.getBounds();
            img.setRoi(bounds);
            // Reads back the ROI, which the processor clips to the image, so maxima coordinates
            // can be shifted by the true crop origin.
            bounds = img.getRoi();
            ImageProcessor ip = img.crop();
            Polygon max;
            // Mask mode thresholds the crop and takes local maxima of its distance map; otherwise
            // maxima come from the intensities.
            if (useMask) {
                ip.threshold(1, 255);
                max = EDMSilent.toLocalMaxPoints(ip.convertToByte(false));
            } else {
                MaximaFinder mf = new MaximaFinder();
                mf.findMaxima(ip, 10000.0, -808080.0, 3, false, false);
                max = mf.getPoints();
            }
            if (max != null && max.npoints > 0) {
                FloatPoint cent = area.getCentroid();
                FloatPoint nearest = null;
                double minDist = Double.MAX_VALUE;
                for (int i = 0; i < max.npoints; i++) {
                    // Converts crop coordinates to image coordinates at pixel centers.
                    FloatPoint tmp = new FloatPoint(bounds.x + max.xpoints[i] + 0.5, bounds.y + max.ypoints[i] + 0.5);
                    double dist = cent.getDist(tmp);
                    if (area.contains(tmp) && dist < minDist) {
                        nearest = tmp;
                        minDist = dist;
                    }
                }
                if (nearest != null) {
                    FloatLine line = new FloatLine(cent, nearest);
                    FloatPoint[] result = line.getIntersections(p);
                    if (result.length == 2) {
                        DoublePolygon output = new DoublePolygon(6);
                        if (result[0].getDist(nearest) < result[1].getDist(nearest)) {
                            output.addPoint(result[0]);
                            output.addPoint(result[1]);
                        } else {
                            output.addPoint(result[1]);
                            output.addPoint(result[0]);
                        }
                        return output;
                    }
                }
            }
        }
        return new DoublePolygon(); // empty
    }

}
