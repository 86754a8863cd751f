/*
 * Contour holds one segmented shape with its image position, its calibration and the shape
 * measurements derived from it. It keeps the raw ROI from segmentation and, when one differs, a
 * separately stored modified ROI. setRoi is the central path: it copies mask, holes, edge flag and
 * stem from a ContourRoi, stamps the 1-based stack position, and recomputes the measurements
 * through setBoundaryProperty. It then stores the ROI only if it differs from raw and clears the
 * cached bounds and polygon. getRoi, getConvexHullRoi and getInnerRoi fall back to the raw or
 * current ROI when nothing more specific is stored. The static helpers resample, smooth,
 * circle-fit and ellipse-fit boundaries, and updateRoi uses them to rebuild the modified ROI from
 * raw for a chosen area mode.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Mask;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.Stat;
import com.quatetec.resultJ.value.ShapeValue;

import ij.gui.EllipseRoi;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.EllipseFitter;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Contour implements Serializable {

    /**
     * Null whenever the shape passed to setRoi equals the raw one, so getRoi then falls back to
     * raw.
     */
    protected SafeRoi roi;         // modified RoiShape
    protected SafeRoi raw;         // raw RoiShape from segmentation step
    protected SafeRoi convexHull;  // convex hull shape
    protected SafeRoi innerRoi;    // inner shape

    /**
     * The summed hole area is subtracted from the pixel area in setBoundaryProperty. The holes are
     * also passed to mask building and attached to the cached polygon in getPolygon.
     */
    protected SafeRoi[] holes;     // Hole(s) in RoiShape

    protected FloatPolygon stem;   // Stem to compute width
    /**
     * getStem does not read this field; it consults the ancestor's isParentStemActive instead.
     */
    protected boolean useParentStem; // use stem of the parent Particle

    /**
     * setRoi writes position + 1 into the ROI and isPresent(int) compares position + 1, so callers
     * of those see 1-based positions.
     */
    protected int position;        // z, c or t position (0-based index)
    private boolean edge;

    protected int channel;         // channel position
    /**
     * Slice and frame default to -1, which isPresent treats as matching any requested value.
     */
    protected int slice = -1;      // slice where Roi was measured
    protected int frame = -1;      // frame where Roi was measured

    /**
     * Hole area is subtracted from this value. Polyline shapes store NaN here.
     */
    protected float areaPixel;         // Area in pixels

    protected float area;          // Area in calibrated square units
    protected float minFeret;      // Minimal diameter in calibrated units
    protected float maxFeret;      // Maximal diameter in calibrated units
    protected float perimeter;     // Perimeter in calibrated units
    protected float circularity;   // Circularity
    protected float roundness;     // Roundness
    protected float aspectRatio;   // length/width ratio
    protected float solidity;      // Solidity
    protected float orientation;   // Feret angle of the maximal diameter
    protected float length;        // Length in calibrated units
    /**
     * For polygons this is area / maxFeret (0 when maxFeret is 0). For ovals it is the shorter
     * bounding-box side.
     */
    protected float width;         // Width in calibrated units (derived from Area and Length)

    protected float shortLength;   // Length of the shortest path between both poles (or extremities)
    protected float widthSymmetry; // Symmetry of width vs medial axis
    protected Stat widthStat;      // Statistics on width

    protected float curvature;     // Curvature
    protected float angularity;    // Angularity vs medial axis
    protected float sinuosity;     // sinuosity vs medial axis
    protected Stat angularityStat; // Statistics on angularity

    protected FloatPoint center;    // center coordinates in pixels
    protected FloatPoint centroid;  // centroid coordinates in pixels
    /**
     * Lazily filled by getBounds and getRawBounds and not serialized, so after deserialization
     * they are rebuilt on first use. setRoi clears bounds.
     */
    protected transient Rectangle bounds, rawBounds;
    private Mask mask;
    /**
     * Built on demand by getPolygon and cleared by setRoi. Calling setHoles alone does not refresh
     * it.
     */
    protected transient DoublePolygon polygon;

    /**
     * True for the ROI-based constructors. When true, setBoundaryProperty overwrites center with
     * the computed centroid (NaN for ovals). For point contours it is false, so the explicit
     * center stays.
     */
    protected boolean isRoi;       // object derived from ROI
    protected boolean isPolyLine;  // object is a polyline
    protected boolean isEllipse;  // object is an ellipse

    public static final float DEFAULT_RADIUS = 2f;
    /**
     * Used by the point constructor, which builds a circle of diameter 2 * radius around the given
     * point.
     */
    protected float radius = DEFAULT_RADIUS;

    /**
     * Never null after construction, because every constructor path substitutes a default
     * ImCalibration for null.
     */
    protected final ImCalibration calibration;
    protected Particle ancestor;
    protected int shapeIndex;
    /**
     * Not serialized, and shared by reference in the copy constructor rather than duplicated.
     */
    private transient ImageProcessor maskParent;

    /**
     * Indexed by the AREA_MODE_* constants below, which getBoundaryRoi and updateRoi switch on.
     */
    public static final String[] AREA_MODE_NAME = {"Basic", "Smoothed", "Circle", "Ellipse"};
    public final static int AREA_MODE_BASIC = 0;
    public final static int AREA_MODE_SMOOTHED = 1;
    public final static int AREA_MODE_CIRCLE = 2;
    public final static int AREA_MODE_ELLIPSE = 3;

    private static final long serialVersionUID = 1L;

    /**
     * A point contour at the origin: a 4 x 4 oval whose bounds start at (-2, -2).
     */
    public Contour() {
        this(0, 0);
    }

    public Contour(DoublePolygon polygon, int position) {
        this(polygon.getRoi(), position);
    }

    public Contour(Roi roi, int position) {
        this(roi, position, null);
    }

    /**
     * The ROI is cloned first, because setRoi writes the position into the ROI it receives and the
     * caller's object should not change. isRoi is set before setRoi so that setBoundaryProperty
     * moves center to the centroid. setRawRoi must run before setRoi, since setRoi compares
     * against raw to decide whether to keep a separate modified shape.
     */
    public Contour(Roi roi, int position, ImCalibration calibration) {
        this.position = position;
        this.calibration = calibration != null ? calibration : new ImCalibration();
        roi = (Roi) roi.clone();
        this.isRoi = true;
        setRawRoi(roi);
        setRoi(roi);
    }

    public Contour(double x, double y) {
        this(x, y, 0);
    }

    public Contour(double x, double y, int position) {
        this(x, y, position, null);
    }

    /**
     * The radius must be set before the oval is built from it. Raw is assigned directly, and
     * center is set last from the exact point. Because isRoi is still false, setBoundaryProperty
     * does not touch center. Example: (10, 5) gives a 4 x 4 oval at (8, 3) with a pixel area of pi
     * * 4 * 4 / 4 ≈ 12.57.
     */
    public Contour(double x, double y, int position, ImCalibration calibration) {
        this.position = position;
        this.calibration = calibration != null ? calibration : new ImCalibration();
        setRadius(DEFAULT_RADIUS);
        Roi roi = new OvalRoi(x - radius, y - radius, radius * 2, radius * 2);
        raw = new SafeRoi(roi);
        setRoi(roi);
        setMask(null);
        setCenter(x, y);
        this.isRoi = false;
    }

    /**
     * The delegated constructor first builds both raw and modified from the source's effective
     * ROI. The effective ROI is then captured, raw is replaced by a clone of the source's raw, and
     * setRoi runs again, so the modified shape is re-compared with the true raw and measured
     * again. Holes, edge flag and stem carry over only through a ContourRoi (stem also through a
     * SectorRoi). Width statistics, curvature, angularity, sinuosity, short length and the inner
     * ROI are not copied.
     */
    public Contour(Contour contour) {
        this(contour.getRoi(), contour.getPosition(), contour.getCalibration());
        Roi modified = getRoi();
        setRawRoi((Roi) contour.getRawRoi().clone());
        setRoi(modified);
        this.ancestor = contour.getAncestor();
        this.slice = contour.getSlice();
        this.frame = contour.getFrame();
        this.channel = contour.getChannel();
        this.shapeIndex = contour.getShapeIndex();
        // The mask is duplicated so that the two contours do not share one Mask, while maskParent
        // and ancestor are shared references.
        this.mask = contour.mask != null ? contour.mask.duplicate() : null;
        this.maskParent = contour.maskParent;

    }

    public Contour duplicate() {
        return new Contour(this);
    }

    public Roi getRoi() {
        return roi != null ? roi.getRoi() : raw.getRoi();
    }

    public final void setRawRoi(Roi roi) {
        this.raw = new SafeRoi(roi);
    }

    public final void setRoi(DoublePolygon polygon) {
        if (polygon != null) {
            setRoi(polygon.getRoi());
        }
    }

    /**
     * Order matters here: holes and mask from a ContourRoi are installed before
     * setBoundaryProperty, so the new hole area is the one subtracted from the measured area.
     */
    public final void setRoi(Roi roi) {
        if (roi != null) {
            if (roi instanceof ContourRoi) {
                ContourRoi shapeRoi = (ContourRoi) roi;
                setMask(shapeRoi.getRawMask()); // access to raw mask
                setHoles(shapeRoi.getHoles());
                setOnEdge(shapeRoi.isOnEdge());
                setStem(shapeRoi.getAxis());
            } else if (roi instanceof SectorRoi) {
                setStem(((SectorRoi) roi).getAxis());
            }
            // ImageJ ROI stack positions are 1-based, so the 0-based position is shifted by one.
            // This mutates the passed ROI.
            roi.setPosition(position + 1);
            isPolyLine = Axis.isPolyLine(roi);
            isEllipse = Axis.isEllipse(roi);
            // Measurements are computed from the incoming ROI before it is stored, and
            // setBoundaryProperty works on its own clone.
            setBoundaryProperty(roi);
            // Storing null marks "same as raw", and getRoi then returns raw. Resetting bounds and
            // polygon forces them to be rebuilt from the new shape.
            this.roi = !roi.equals(raw.getRoi()) ? new SafeRoi(roi) : null; // do not store duplicate
            this.bounds = null;
            this.polygon = null;
        } else {
            isPolyLine = false;
            isEllipse = false;
            this.roi = null;
            bounds = null;
            polygon = null;
            mask = null;
        }
    }

    private void setStem(FloatPolygon stem) {
        this.stem = stem;
    }

    /**
     * Prefers this contour's own stem. Otherwise, if the ancestor has parent stem use enabled and
     * a non-empty skeleton, it returns the first polygon of the ancestor's first axis, or null if
     * either is missing.
     */
    public FloatPolygon getStem() {
        if (stem != null) {
            return stem;
        } else if (ancestor != null && ancestor.isParentStemActive()
                && ancestor.skeleton != null && !ancestor.skeleton.isEmpty()) {
            Axis axis = ancestor.skeleton.getFirst();
            DoublePolygon polygon = axis != null ? axis.get(0) : null;
            return polygon != null ? polygon.getFloatPolygon() : null;
        } else {
            return null;
        }
    }

    public void setParentStemActive(boolean b) {
        useParentStem = b;
    }

    public boolean isParentStemActive() {
        return useParentStem;
    }

    public void setHoles(Roi[] holes) {
        this.holes = SafeRoi.toArray(holes);
    }

    public Roi[] getHoles() {
        return SafeRoi.toArray(holes);
    }

    /**
     * Returns 0 when no holes were ever set.
     */
    public int getHolesCount() {
        return holes != null ? holes.length : 0;
    }

    public Roi getRawRoi() {
        return raw.getRoi();
    }

    /**
     * Stroke color goes to the modified ROI, the raw ROI and every non-null hole. setFillColor
     * below does not touch holes.
     */
    public void setColor(Color color) {
        if (roi != null) {
            roi.setStrokeColor(color);
        }
        if (raw != null) {
            raw.setStrokeColor(color);
        }
        if (holes != null) {
            for (SafeRoi hole : holes) {
                if (hole != null) {
                    hole.setStrokeColor(color);
                }
            }
        }
    }

    public void setFillColor(Color color) {
        if (roi != null) {
            roi.setFillColor(color);
        }
        if (raw != null) {
            raw.setFillColor(color);
        }
    }

    /**
     * Reads from the effective ROI, that is the modified one if stored, otherwise raw.
     */
    public Color getColor() {
        Roi r = getRoi();
        return r != null ? r.getStrokeColor() : null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setSlice(int slice) {
        this.slice = slice;
    }

    public int getSlice() {
        return slice;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }

    public void setPosition(int slice, int frame) {
        this.slice = slice;
        this.frame = frame;
    }

    public int getChannel() {
        return channel;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * The argument is 1-based and compared with position + 1. A negative argument matches every
     * contour. Example: a contour at position 0 is present for argument 1.
     */
    public boolean isPresent(int position) {
        return position < 0 || this.getPosition() + 1 == position;
    }

    /**
     * For each dimension, a match occurs if the requested value is negative, equals this contour's
     * value, or this contour's value is negative. slice and frame default to -1 and so match
     * anything, but channel defaults to 0, so it matches only channel 0 or a negative query until
     * set.
     */
    public boolean isPresent(int channel, int slice, int frame) {
        return (channel < 0 || this.getChannel() == channel || this.getChannel() < 0)
                && (slice < 0 || this.getSlice() == slice || this.getSlice() < 0)
                && (frame < 0 || this.getFrame() == frame || this.getFrame() < 0);
    }

    public double getX() {
        return center != null ? center.x : Double.NaN;
    }

    public double getY() {
        return center != null ? center.y : Double.NaN;
    }

    /**
     * Converts the pixel center through the calibration. Returns NaN when no center is set.
     */
    public double getCalibratedX() {
        return center != null ? calibration.getDistance(center.x) : Double.NaN;
    }

    public double getCalibratedY() {
        return center != null ? calibration.getDistance(center.y) : Double.NaN;
    }

    public final void setCenter(double x, double y) {
        setCenter(new FloatPoint(x, y));
    }

    public final void setCenter(FloatPoint point) {
        this.center = point;
    }

    public FloatPoint getCenter() {
        return center;
    }

    public void setCentroid(double x, double y) {
        centroid = new FloatPoint(x, y);
    }

    public void setCentroid(FloatPoint point) {
        this.centroid = point;
    }

    public FloatPoint getCentroid() {
        return centroid;
    }

    public void setArea(double area) {
        this.area = (float) area;
    }

    public double getArea() {
        return area;
    }

    public void setRawArea(double rawArea) {
        this.areaPixel = (float) rawArea;
    }

    public double getRawArea() {
        return areaPixel;
    }

    public void setWidth(double width) {
        this.width = (float) width;
    }

    public double getWidth() {
        return width;
    }

    public void setWidthSymmetry(double widthSymmetry) {
        this.widthSymmetry = (float) widthSymmetry;
    }

    public double getWidthSymmetry() {
        return widthSymmetry;
    }

    public void setWidthStat(Stat widthStat) {
        this.widthStat = widthStat;
    }

    public Stat getWidthStat() {
        return widthStat;
    }

    /**
     * NaN when no width statistics have been attached.
     */
    public double getWidthVariation() {
        return widthStat != null ? widthStat.variation : Double.NaN;
    }

    public void setLength(double length) {
        this.length = (float) length;
    }

    public double getLength() {
        return length;
    }

    /**
     * A range of total width length centred on 0. Example: length 10 gives [-5, 5].
     */
    public Range getMidRange() {
        double length = getLength();
        return new Range(-length / 2d, length / 2d);
    }

    public void setShortLength(double length) {
        this.shortLength = (float) length;
    }

    public double getShortLength() {
        return shortLength;
    }

    public void setCircularity(double circularity) {
        this.circularity = (float) circularity;
    }

    public double getCircularity() {
        return circularity;
    }

    public void setRoundness(double roundness) {
        this.roundness = (float) roundness;
    }

    public double getRoundness() {
        return roundness;
    }

    public void setPerimeter(double perimeter) {
        this.perimeter = (float) perimeter;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public void setMinFeret(double minFeret) {
        this.minFeret = (float) minFeret;
    }

    public void setMaxFeret(double maxFeret) {
        this.maxFeret = (float) maxFeret;
    }

    public double getMaxFeret() {
        return maxFeret;
    }

    public double getMinFeret() {
        return minFeret;
    }

    public void setSolidity(double solidity) {
        this.solidity = (float) solidity;
    }

    public double getSolidity() {
        return solidity;
    }

    public void setOrientation(double orientation) {
        this.orientation = (float) orientation;
    }

    public double getOrientation() {
        return orientation;
    }

    public void setAspectRatio(double ratio) {
        this.aspectRatio = (float) ratio;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setCurvature(double curvature) {
        this.curvature = (float) curvature;
    }

    public double getCurvature() {
        return curvature;
    }

    public void setAngularity(double angularity) {
        this.angularity = (float) angularity;
    }

    public double getAngularity() {
        return angularity;
    }

    public void setSinuosity(double sinuosity) {
        this.sinuosity = (float) sinuosity;
    }

    public double getSinuosity() {
        return sinuosity;
    }

    public void setAngularityStat(Stat stat) {
        this.angularityStat = stat;
    }

    public Stat getAngularityStat() {
        return angularityStat;
    }

    public double getAngularityAmplitude() {
        return angularityStat != null ? angularityStat.amplitude : Double.NaN;
    }

    public final void setRadius(double r) {
        this.radius = (float) r;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Scales the stored area by the square of a linear factor. Example: area 3 with scale 2 gives
     * 12.
     */
    public float getArea(float scale) {
        return (float) (area * Math.pow(scale, 2));
    }

    /**
     * Both branches divide the absolute difference by the smaller of the two areas, so the result
     * does not depend on which contour is the receiver. Example: areas 10 and 8 give |10 - 8| / 8
     * = 0.25 either way. A zero smaller area yields an infinite or NaN result.
     */
    public double getRatioArea(Contour contour) {
        return area > contour.area ? (double) Math.abs((contour.area - area) / contour.area)
                : Math.abs((area - contour.area) / area);
    }

    public ImCalibration getCalibration() {
        return calibration;
    }

    /**
     * Cached until setRoi clears it, and taken from the effective ROI.
     */
    public Rectangle getBounds() {
        bounds = bounds != null ? bounds : getRoi().getBounds();
        return bounds;
    }

    /**
     * Computed from the raw ROI on first call and then cached.
     */
    public Rectangle getRawBounds() {
        rawBounds = rawBounds != null ? rawBounds : raw.getBounds();
        return rawBounds;
    }

    public void setOnEdge(boolean b) {
        this.edge = b;
    }

    public boolean isOnEdge() {
        return edge;
    }

    public final void setMask(Mask mask) {
        this.mask = mask;
    }

    public ImageProcessor getMask() {
        return getMask(1d);
    }

    public ImageProcessor getMask(double scaleFactor) {
        return getMask(scaleFactor, 0);
    }

    /**
     * A stored Mask is used only when its scale factor equals the requested one exactly. With
     * border 0 the stored processor itself is returned, so edits by the caller change the stored
     * mask. Otherwise a new processor larger by 2 * border per axis is created and the mask is
     * added in at offset (border, border). Example: a 20 x 10 mask with border 3 becomes 26 x 16.
     * Without a matching mask, one is built from the effective ROI and holes, but only for scale
     * factors of at least 1; below that the result is null.
     */
    public ImageProcessor getMask(double scaleFactor, int border) {
        if (mask != null && mask.getScaleFactor() == scaleFactor) {
            ImageProcessor ip = mask.getProcessor();
            if (border == 0) {
                return ip;
            } else {
                ImageProcessor mask = ip.createProcessor(ip.getWidth() + 2 * border, ip.getHeight() + 2 * border);
                mask.copyBits(ip, border, border, Blitter.ADD);
                return mask;
            }
        } else {
            return scaleFactor >= 1 ? ListOfRoi.getMask(getRoi(), getHoles(), scaleFactor, border) : null;
        }
    }

    public ImageProcessor getRawMask(double scaleFactor) {
        return getRawMask(scaleFactor, 0);
    }

    /**
     * Always rebuilt from the raw ROI, never from the stored Mask, but with the same holes as the
     * modified shape.
     */
    public ImageProcessor getRawMask(double scaleFactor, int border) {
        return ListOfRoi.getMask(getRawRoi(), getHoles(), scaleFactor, border);
    }

    public void setAncestor(Particle ancestor) {
        this.ancestor = ancestor;
    }

    public Particle getAncestor() {
        return ancestor;
    }

    public boolean isPolyLine() {
        return isPolyLine;
    }

    public boolean isEllipse() {
        return isEllipse;
    }

    public boolean isRoi() {
        return isRoi;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int index) {
        this.shapeIndex = index;
    }

    public void setParentMask(ImageProcessor mask) {
        this.maskParent = mask;
    }

    public ImageProcessor getParentMask() {
        return maskParent;
    }

    /**
     * Checked on the effective ROI, so it reflects the modified shape when one is stored.
     */
    public boolean isSubPixelResolution() {
        return getRoi().subPixelResolution();
    }

    /**
     * The outline comes from the effective ROI. Each hole's polygon is attached in hole order, and
     * the result is cached until setRoi clears it.
     */
    public DoublePolygon getPolygon() {
        if (polygon == null) {
            polygon = new DoublePolygon(getRoi());
            if (holes != null) {
                DoublePolygon[] polys = new DoublePolygon[holes.length];
                for (int i = 0; i < holes.length; i++) {
                    polys[i] = holes[i].getPolygon();
                }
                polygon.setHoles(polys);
            }
        }
        return polygon;
    }

    /**
     * A MultiRoi yields one polygon per part. Any other shape yields the single cached polygon,
     * which carries the holes.
     */
    public DoublePolygon[] getPolygons() {
        Roi roi = getRoi();
        if (roi instanceof MultiRoi) {
            MultiRoi multi = (MultiRoi) roi;
            return multi.getPolygons();
        } else {
            return new DoublePolygon[]{getPolygon()};
        }
    }

    public Roi getCorrectedRoi(int span) {
        return getCorrectedRoi(getRoi(), span);
    }

    /**
     * Resamples the outline so that no edge is longer than span, inserting evenly spaced points
     * along long edges. Ovals are returned as the same object, unchanged. Each edge, including the
     * closing edge from the last point back to the first, emits points at fractions step / steps
     * from its start and never its end point. Example: an edge of length 10 with span 4 has steps
     * = 2.5, so points are placed at 0, 4 and 8 along it.
     */
    public static Roi getCorrectedRoi(Roi roi, int span) {
        Roi result;
        if (roi.getType() == Roi.OVAL) {
            result = roi;
        } else {
            if (!roi.subPixelResolution()) {
                Polygon polygon = roi.getPolygon();
                Polygon corrected = new Polygon();
                double dist, steps, step;
                // In the integer path, an open outline whose last point lies more than 1 pixel
                // from the first is closed by appending the first point again.
                if (Geometry.getDist(polygon.xpoints[0], polygon.ypoints[0], polygon.xpoints[polygon.npoints - 1],
                        polygon.ypoints[polygon.npoints - 1]) > 1) {
                    polygon.addPoint(polygon.xpoints[0], polygon.ypoints[0]);
                }
                for (int i = 0; i < polygon.npoints; i++) {
                    int i2 = i < polygon.npoints - 1 ? i + 1 : 0;
                    dist = Geometry.getDist(polygon.xpoints[i], polygon.ypoints[i], polygon.xpoints[i2], polygon.ypoints[i2]);
                    if (dist > (double) span) {
                        steps = dist / (double) span;
                        for (step = 0; step < steps; step++) {
                            // Integer coordinates are rounded after interpolation. The new
                            // PolygonRoi then copies the source's stroke color, name and position.
                            corrected.addPoint((int) (double) Math.round((polygon.xpoints[i] * (1.0 - step / steps))
                                    + (polygon.xpoints[i2] * (step / steps))),
                                    (int) (double) Math.round((polygon.ypoints[i] * (1.0 - step / steps))
                                    + (polygon.ypoints[i2] * (step / steps))));
                        }
                    } else {
                        corrected.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
                    }
                }
                result = new PolygonRoi(corrected, Roi.POLYGON);
                result.setStrokeColor(roi.getStrokeColor());
                result.setName(roi.getName());
                result.setPosition(roi.getPosition());
            } else {
                // The sub-pixel path does the same with double coordinates, keeps the source ROI
                // type, and does not close the outline first.
                DoublePolygon corrected = new DoublePolygon(roi.getType());
                DoublePolygon pol = new DoublePolygon(roi);
                double dist, steps, step;
                for (int i = 0; i < pol.npoints; i++) {
                    int i2 = i < pol.npoints - 1 ? i + 1 : 0;
                    dist = Geometry.getDist(pol.xpoints[i], pol.ypoints[i], pol.xpoints[i2], pol.ypoints[i2]);
                    if (dist > (double) span) {
                        steps = dist / (double) span;
                        for (step = 0; step < steps; step++) {
                            corrected.addPoint((pol.xpoints[i] * (1 - step / steps)) + (pol.xpoints[i2] * (step / steps)),
                                    (pol.ypoints[i] * (1 - step / steps)) + (pol.ypoints[i2] * (step / steps)));
                        }
                    } else {
                        corrected.addPoint(pol.xpoints[i], pol.ypoints[i]);
                    }
                }
                result = corrected.getRoi(roi.getName(), roi.getPosition(), roi.getStrokeColor());
            }
        }
        return result;
    }

    public void setConvexHullRoi(Roi roi) {
        convexHull = new SafeRoi(roi);
    }

    public Roi getConvexHullRoi() {
        return convexHull != null ? convexHull.getRoi() : getRoi();
    }

    public void setInnerRoi(Roi roi) {
        innerRoi = new SafeRoi(roi);
    }

    public Roi getInnerRoi() {
        return innerRoi != null ? innerRoi.getRoi() : getRoi();
    }

    /**
     * Works on a clone so the caller's ROI is untouched. Four cases are chosen by shape: oval,
     * MultiRoi, closed outline and polyline. Hole area is summed up front and subtracted from
     * pixel area in the oval and outline cases.
     */
    public void setBoundaryProperty(Roi r) {
        if (r != null) {
            r = (Roi) r.clone();
            double holesArea = 0.0;
            if (holes != null && holes.length > 0) {
                for (SafeRoi hole : holes) {
                    holesArea += hole.getArea();
                }
            }
            // Oval measures come from the bounding box alone, so orientation is 0, and circularity
            // and solidity are fixed at 1. Example: a 10 x 6 box with unit calibration gives r1 =
            // 5, r2 = 3, area ≈ 47.1, aspect ratio ≈ 1.67, perimeter 2 * pi * sqrt(17) ≈ 25.9,
            // roundness ≈ 0.6.
            if (r.getType() == Roi.OVAL) {
                Rectangle roiBounds = r.getBounds();
                // ROI-derived ovals get a NaN center, while point contours keep the center set by
                // their constructor.
                if (this.isRoi) {
                    setCenter(Double.NaN, Double.NaN);
                }
                // ellipse area from the half axes of the bounding box
                setRawArea(Math.PI * roiBounds.width * roiBounds.height / 4.0 - holesArea);
                double length = calibration.getDistance(roiBounds.width);
                double width = calibration.getDistance(roiBounds.height);
                double r1 = length / 2D, r2 = width / 2D;
                double areaValue = Math.PI * r1 * r2;
                setArea(Math.PI * r1 * r2);
                setCentroid(roiBounds.x + roiBounds.width / 2.0, roiBounds.y + roiBounds.height / 2.0);
                setCircularity(1);
                setAspectRatio(Math.max(length, width) / Math.min(length, width));
                setSolidity(1);
                setPerimeter(2 * Math.PI * (Math.sqrt((Math.pow(r1, 2) + Math.pow(r2, 2)) / 2)));
                setMaxFeret(Math.max(length, width));
                setMinFeret(Math.min(length, width));
                setRoundness(4 * areaValue / (Math.PI * Math.pow(Math.max(length, width), 2)));
                setLength(Math.max(length, width));
                setWidth(Math.min(length, width));
                setOrientation(0);
            } else if (r instanceof MultiRoi) {
                MultiRoi multi = (MultiRoi) r;
                DoublePolygon[] polys = multi.getPolygons();
                double[] length = new double[polys.length];
                double[] area = new double[polys.length];
                FloatPoint[] coords = new FloatPoint[polys.length];
                for (int i = 0; i < polys.length; i++) {
                    coords[i] = polys[i].getCentroid();
                    area[i] = polys[i].getArea();
                    length[i] = polys[i].getLength(false);
                }
                double totalArea = Geometry.sum(area);
                setRawArea(totalArea);
                setPerimeter(calibration.getDistance(Geometry.sum(length)));
                setArea(calibration.getArea(totalArea));
                setCentroid(DoublePolygon.getCentroid(coords));
            } else if (!Axis.isPolyLine(r)) {
                // Closed outlines: the convex hull is stored for solidity. Feret values follow
                // ImageJ's layout, with [0] the max diameter, [1] its angle and [2] the min
                // diameter. Circularity is 4 * pi * A / P^2: a 10 x 10 square gives 400 * pi /
                // 1600 ≈ 0.785. A zero min Feret makes the aspect ratio infinite.
                DoublePolygon pol = new DoublePolygon(r, 2);
                FloatPoint centroid = pol.getCentroid();
                if (this.isRoi) {
                    setCenter(centroid);
                }
                DoublePolygon convexHull = pol.getConvexHull();
                setConvexHullRoi(convexHull.getRoi());

                double area = pol.getArea() - holesArea;

                setRawArea(area);
                setCentroid(centroid);
                double[] feret = r.getFeretValues();
                double maxFeret = calibration.getDistance(feret[0]);
                double minFeret = calibration.getDistance(feret[2]);
                double perimeter = calibration.getDistance(pol.getLength(false));
                double areaValue = calibration.getArea(area);
                setCircularity(4 * Math.PI * areaValue / Math.pow(perimeter, 2));
                setAspectRatio(maxFeret / minFeret);
                setSolidity(areaValue / calibration.getArea(convexHull.getArea()));
                setPerimeter(perimeter);
                setMaxFeret(maxFeret);
                setMinFeret(minFeret);
                setOrientation(feret[1]);
                setRoundness(4 * areaValue / (Math.PI * Math.pow(maxFeret, 2)));
                setLength(maxFeret);
                setArea(areaValue);
                // Width is the area spread over the maximal diameter. For the 10 x 10 square that
                // is 100 / 14.14 ≈ 7.07.
                setWidth(maxFeret != 0 ? areaValue / maxFeret : 0);
            } else {
                // Polylines have no area, so area-type values are NaN. Center and centroid take
                // the point at relative position 0.5 along the line, max Feret is the straight
                // end-to-end distance (0 for a single point), and length is the calibrated path
                // length.
                DoublePolygon pol = new DoublePolygon(r, 6);
                FloatPoint centroid = pol.getPointRelative(0.5);
                if (this.isRoi) {
                    setCenter(centroid);
                }
                setCentroid(centroid);
                setCircularity(Float.NaN);
                setAspectRatio(Float.NaN);
                setSolidity(Float.NaN);
                setPerimeter(Float.NaN);
                setMaxFeret(pol.npoints > 1
                        ? calibration.getDistance(Geometry.getDist(pol.xpoints[0], pol.ypoints[0], pol.xpoints[pol.npoints - 1], pol.ypoints[pol.npoints - 1])) : 0);
                setMinFeret(Float.NaN);
                setRoundness(Float.NaN);
                setLength(calibration.getDistance(pol.getLength()));
                setArea(Float.NaN);
                setRawArea(Float.NaN);
                setWidth(Float.NaN);
                setOrientation(Float.NaN);
            }
        }
    }

    /**
     * Copies the stored measurements into the given value holder. Width and angularity statistics
     * are preferred over their scalar values when present.
     */
    public void setShapeProperty(ShapeValue shape) {
        shape.setArea(area);
        shape.setCircularity(circularity);
        shape.setLength(length);
        shape.setPerimeter(perimeter);
        shape.setRoundness(roundness);
        shape.setSolidity(solidity);
        shape.setAspectRatio(aspectRatio);
        if (widthStat != null) {
            shape.setWidth(widthStat);
        } else {
            shape.setWidth(width);
        }
        shape.setFeret(minFeret, maxFeret);
        shape.setCurvature(curvature);
        shape.setSinuosity(sinuosity);
        shape.setOrientation(orientation);
        if (angularityStat != null) {
            shape.setAngularity(angularityStat);
        } else {
            shape.setAngularity(angularity);
        }
    }

    /**
     * Default serialization only, so transient caches come back null and are rebuilt on demand,
     * and maskParent is not restored.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Rebuilds the modified ROI from raw for the given mode. AREA_MODE_BASIC does nothing and
     * leaves any current modified ROI in place.
     */
    public void updateRoi(int mode) {
        if (raw != null && mode != AREA_MODE_BASIC) {
            setRoi(getBoundaryRoi(raw.getRoi(), mode));
        }
    }

    /**
     * Keeps the source ROI's stroke color on the new shape.
     */
    public Roi getBoundaryRoi(Roi roi, int mode) {
        return getBoundaryRoi(new DoublePolygon(roi), mode, roi.getStrokeColor());
    }

    /**
     * Smoothed mode uses fixed parameters (factor 2, resolution 0.5, dilation 0.5, pixel size 1)
     * and then simplifies. Circle mode uses zero dilation, and ellipse mode delegates to
     * fitEllipse. Basic and unknown modes return the polygon unchanged. All results get an empty
     * name and position + 1.
     */
    public Roi getBoundaryRoi(DoublePolygon polygon, int mode, Color color) {
        switch (mode) {
            case AREA_MODE_SMOOTHED:
                DoublePolygon out = getSmoothedPolygon(polygon, 2, 0.5, 0.5, 1);
                out.simplify(5, 1.0);
                return out.getRoi("", position + 1, color);
            case AREA_MODE_CIRCLE:
                return DoublePolygon.getCircleRoi(polygon.getRoi("", position + 1, color), 0.0);
            case AREA_MODE_ELLIPSE:
                Roi eRoi = polygon.getRoi("", position + 1, color);
                return fitEllipse(eRoi);
            case AREA_MODE_BASIC:
            default:
                return polygon.getRoi("", position + 1, color);
        }
    }

    /**
     * Fits an ellipse to the ROI's pixel mask with ImageJ's EllipseFitter. Setting the mask on
     * itself makes the fitter consider only pixels inside the shape. The fitted center is relative
     * to the bounds, so the bounds origin is added, and the angle in degrees is turned into the
     * half major-axis offset, with y negated because image y grows downward. Example: major 20 at
     * angle 0 gives endpoints at center ± 10 in x. minor / major becomes the EllipseRoi aspect
     * ratio.
     */
    public static Roi fitEllipse(Roi roi) {
        Rectangle r = roi.getBounds();
        EllipseFitter ef = new EllipseFitter();
        ImageProcessor mask = roi.getMask();
        mask.setMask(mask);
        ef.fit(mask, null);
        double a = ef.major * Math.cos(ef.angle / 180.0 * Math.PI) / 2.0;
        double b = -ef.major * Math.sin(ef.angle / 180.0 * Math.PI) / 2.0;
        double x1 = r.x + ef.xCenter - a;
        double x2 = r.x + ef.xCenter + a;
        double y1 = r.y + ef.yCenter - b;
        double y2 = r.y + ef.yCenter + b;
        double w = ef.minor / ef.major;
        Roi fRoi = new EllipseRoi(x1, y1, x2, y2, w);
        fRoi.setStrokeColor(roi.getStrokeColor());
        if (roi.getStroke() != null) {
            fRoi.setStroke(roi.getStroke());
        }
        return fRoi;
    }

    /**
     * A MultiRoi is handled by smoothing each part in the array from getRois and returning the
     * original MultiRoi. A null filter means mode 0, resolution 1, dilation 0 and smooth factor 0.
     * highRes doubles the resolution.
     */
    public static Roi getSmoothedRoi(Roi initRoi, ShapeFilter filter, int pixelSize, boolean highRes) {
        if (initRoi instanceof MultiRoi) {
            Roi[] rois = ((MultiRoi) initRoi).getRois();
            for (int i = 0; i < rois.length; i++) {
                rois[i] = getSmoothedRoi(rois[i], filter, pixelSize, highRes);
            }
            return initRoi;
        }
        int boundarySmoothMode = filter != null ? filter.boundarySmoothMode : 0;
        double boundaryResolution = filter != null ? (highRes ? 2 * filter.boundaryResolution : filter.boundaryResolution) : 1;
        double boundaryDilate = filter != null ? filter.boundaryDilate : 0;
        boolean fitSpline = filter != null && filter.isFitSplineActive();
        // SectorRoi shapes and non-positive resolutions skip smoothing and return a clone. Spline
        // fitting changes the passed PolygonRoi itself before conversion.
        if (boundaryResolution > 0 && !(initRoi instanceof SectorRoi)) {
            if (fitSpline && initRoi instanceof PolygonRoi) {
                PolygonRoi pRoi = (PolygonRoi) initRoi;
                pRoi.fitSpline();
            }
            DoublePolygon pol = new DoublePolygon(initRoi);
            // small polygons always use the basic smoothing
            int mode = pol.npoints < 50 ? 0 : boundarySmoothMode;

            if (!pol.isSplineFit()) {
                switch (mode) {
                    case 0:
                        int boundarySmoothFactor = filter != null ? filter.boundarySmoothFactor : 0;
                        pol = getSmoothedPolygon(pol, boundarySmoothFactor, boundaryResolution, boundaryDilate, pixelSize);
                        break;
                    case 1:
                        int order = filter != null ? filter.boundarySmoothOrder : 2;
                        double cutOff = filter != null ? filter.boundarySmoothCutoff : .1;
                        // Mode 1 is Butterworth smoothing, defaulting to order 2 and cutoff 0.1
                        // without a filter. Any other mode leaves the polygon unsmoothed.
                        pol = pol.getButterworthSmoothedPolygon(order, cutOff, boundaryResolution, boundaryDilate, pixelSize);
                        break;
                    default:
                        break;
                }
            }
            return pol.getRoi(initRoi);
        }
        return (Roi) initRoi.clone();
    }

    /**
     * Returns the input unchanged when the resolution is not positive or the polygon has at most 3
     * * smoothFactor points (factor 2 needs at least 7). Otherwise a duplicate is interpolated at
     * 1 pixel, subdivision-smoothed, simplified, spline-fit at the resolution, smoothed over
     * smoothFactor * pixelSize, and dilated when asked.
     */
    public static DoublePolygon getSmoothedPolygon(DoublePolygon pol, int smoothFactor, double boundaryResolution, double boundaryDilate, int pixelSize) {
        if (boundaryResolution > 0 && pol.npoints > 3 * smoothFactor) {
            DoublePolygon out = pol.duplicate();
            out.interpolate(1.0);
            out.smoothSubDivision(.5);
            out.simplify(0, boundaryResolution);
            out.fitSpline(boundaryResolution);
            if (smoothFactor > 0) {
                out.smooth(smoothFactor * pixelSize);
            }
            if (boundaryDilate != 0) {
                out.dilate(boundaryDilate);
            }
            return out;
        } else {
            return pol;
        }
    }

    /**
     * The filter is dereferenced for its dilation, so it must be non-null.
     */
    public static Roi getCircleRoi(Roi initRoi, ShapeFilter filter, int pixelSize) {
        return DoublePolygon.getCircleRoi(initRoi, filter.boundaryDilate);
    }

    /**
     * As with getCircleRoi, a non-null filter is required for its dilation value.
     */
    public static Roi getSurroundingCircleRoi(Roi initRoi, ShapeFilter filter, int pixelSize) {
        return DoublePolygon.getSurroundingCircleRoi(initRoi, filter.boundaryDilate);
    }
}
