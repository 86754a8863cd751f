package com.quatetec.microbeJ;

import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImBackground;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Stat;

import ij.gui.EllipseRoi;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One medial axis of a particle. The axis line is polygon 0; the body segment built along it
 * carries the poles, the sides and the width profile. The pole type is the number of free ends
 * (0, 1 or 2), and the index and time position follow the axis from frame to frame.
 */
public class Axis implements Cloneable, Serializable {

	private Boundary parent;
	private DoublePolygon[] polygons;
	private final DoublePolygon boundary;
	private final int poleType;
	/** Which ends are poles: bit 1 the start, bit 2 the end. */
	private final int polesCountType;
	private final boolean smooth;
	private final ShapeFilter.AxisResolution resolution;
	private transient Segment segment;
	private int id;
	private int index;
	private int timePosition;
	private int polarityStatus;
	private Channel body;
	/** Set when the polarity was changed by the affiliations or the previous frame. */
	private transient boolean polarityChanged;
	/** Side 1 is on the right of the axis once the sides were flipped. */
	private boolean sidesFlipped;
	private boolean boundaryChanged;

	private static final long serialVersionUID = 1L;

	public Axis(Boundary parent, Bone bone, ShapeFilter.AxisResolution resolution) {
		this(parent, bone.getDoublePolygon(), bone.getType(), resolution);
	}

	/**
	 * A pole type of 2 makes both ends poles, 1 the start only, 0 none.
	 */
	public Axis(Boundary parent, DoublePolygon polygon, int poleType, ShapeFilter.AxisResolution resolution) {
		// Pole type 2 maps to mask 3 (both bits), 1 to mask 1 (start only) and 0 to 0 (no pole).
		this(parent, polygon, poleType, resolution, true, poleType == 2 ? 3 : poleType);
	}

	/**
	 * smooth is passed to the resolution when the axis line is resampled.
	 */
	public Axis(Boundary parent, DoublePolygon polygon, int poleType, ShapeFilter.AxisResolution resolution,
			boolean smooth, int polesCountType) {
		this.parent = parent;
		this.polygons = new DoublePolygon[] { polygon };
		this.boundary = parent != null ? parent.getPolygon() : null;
		this.poleType = poleType;
		this.polesCountType = polesCountType;
		this.smooth = smooth;
		this.resolution = resolution;
		// The line from the skeleton stops short of the outline: each pole end is carried on to
		// the outline along its last segment, so the axis runs from tip to tip.
		if (polygon != null && boundary != null && boundary.npoints > 2 && polygon.npoints > 1) {
			if ((polesCountType & 1) != 0) {
				polygon.reverse();
				extendToBoundary(polygon);
				polygon.reverse();
			}
			if ((polesCountType & 2) != 0) {
				extendToBoundary(polygon);
			}
		}
		// Resampling comes after the extension, so the added tip points are part of the resampled
		// line.
		if (polygon != null && resolution != null) {
			resolution.interpolate(polygon, smooth);
		}
		// as every profile line, the axis spans its length (Boundary.getStraightenImage reads it)
		if (polygon != null) {
			polygon.setRange(new Range(polygon.getLength()));
		}
	}

	/**
	 * Adds the point where the ray going on from the last point, in the direction of the last
	 * pixel or so of the line, leaves the outline.
	 */
	private void extendToBoundary(DoublePolygon polygon) {
		FloatPoint last = polygon.getLast();
		if (!boundary.contains(last)) {
			return;
		}
		// Walks back to the first point at least 2 pixels from the tip, so near-duplicate end
		// points do not set the direction. k never goes below 0, so a short line uses its first
		// point.
		int k = polygon.npoints - 2;
		while (k > 0 && Geometry.getDist(polygon.getPoint(k), last) < 2) {
			k--;
		}
		FloatPoint hit = DoublePolygon.getProjection(last, polygon.getPoint(k), boundary);
		// A hit within 0.01 pixel of the tip is dropped, so the line never gets a doubled end
		// point.
		if (hit != null && Geometry.getDist(hit, last) > 0.01) {
			polygon.addPoint(hit);
		}
	}

	/**
	 * The body segment, with its poles and sides, built on first use.
	 */
	private Segment getSegment() {
		// Built on first use. The field is transient, so it is rebuilt after deserialization;
		// duplicate and setCorrectedAxis clear it to force a rebuild.
		if (segment == null) {
			DoublePolygon main = get(0);
			Pole[] poles = new Pole[0];
			if (main != null && main.npoints > 1 && boundary != null && parent != null && poleType > 0) {
				// A pole is the cap beyond the point half a width in from the tip.
				double cap = Geometry.median(getWidths(boundary, main, null)) / 2;
				// With no width found the median is NaN; a zero cap then puts the pole origin at
				// the tip.
				if (Double.isNaN(cap)) {
					cap = 0;
				}
				Pole first = (polesCountType & 1) != 0 ? getPole(main, cap, false) : null;
				Pole last = (polesCountType & 2) != 0 ? getPole(main, cap, true) : null;
				// When only the end pole exists, the array still has two entries with null first,
				// so pole 2 stays at index 1; callers check each entry for null.
				poles = last != null ? new Pole[] { first, last } : first != null ? new Pole[] { first } : poles;
			}
			segment = new Segment(this, main, poles);
		}
		return segment;
	}

	private Pole getPole(DoublePolygon main, double cap, boolean end) {
		double length = main.getLength(true);
		FloatPoint tip = end ? main.getLast() : main.getFirst();
		// f is capped at 0.5 so the origin never passes the middle. For example, cap 3 and length
		// 20 give f 0.15, placing the origin 15% in from the tip.
		double f = length > 0 ? Math.min(0.5, cap / length) : 0;
		FloatPoint origin = main.getPointRelative(end ? 1 - f : f);
		DoublePolygon line = new DoublePolygon(Roi.POLYLINE);
		line.addPoint(origin);
		line.addPoint(tip);
		DoublePolygon across = line.getTranservalAxis(0, boundary);
		// The cut is the piece of outline beyond the line across the origin, the one holding the
		// tip; fewer than three points gives no pole.
		DoublePolygon cut = across.npoints > 2 ? getOutlinePart(boundary, across.getPoint(0), across.getPoint(2), tip)
				: null;
		Roi roi = cut != null && cut.npoints > 2 ? cut.getRoi() : null;
		return roi != null ? new Pole("pole" + (end ? 2 : 1), roi, origin, tip, parent.getImPosition(),
				parent.getCalibration(), parent.getParameters()) : null;
	}

	/**
	 * Position of p on the closed outline: the index of the nearest segment plus the fraction
	 * along it.
	 */
	private static double getOutlinePosition(DoublePolygon outline, FloatPoint p) {
		double best = Double.MAX_VALUE, position = 0;
		for (int i = 0; i < outline.npoints; i++) {
			FloatPoint a = outline.getPoint(i), b = outline.getPoint((i + 1) % outline.npoints);
			double dx = b.x - a.x, dy = b.y - a.y, l2 = dx * dx + dy * dy;
			// t is clamped to the segment, and a zero-length segment uses its first point. For
			// example, the nearest point at 40% along segment 3 gives 3.4.
			double t = l2 > 0 ? Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / l2)) : 0;
			double d = Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y);
			if (d < best) {
				best = d;
				position = i + t;
			}
		}
		return position;
	}

	/**
	 * The outline from a to b going forward round it (a and b included).
	 */
	private static DoublePolygon getOutlinePath(DoublePolygon outline, FloatPoint a, FloatPoint b) {
		double pa = getOutlinePosition(outline, a), pb = getOutlinePosition(outline, b);
		DoublePolygon path = new DoublePolygon(Roi.POLYGON);
		path.addPoint(a);
		int n = outline.npoints;
		// Starts at the first vertex after a. When b comes before a on the outline, the end wraps
		// by n. For example, n 10, pa 7.3 and pb 2.6 give end 12.6 and vertices 8, 9, 0, 1, 2.
		int i = (int) Math.floor(pa) + 1;
		double end = pb >= pa ? pb : pb + n;
		for (; i <= end; i++) {
			path.addPoint(outline.getPoint(i % n));
		}
		path.addPoint(b);
		return path;
	}

	/**
	 * The part of the outline cut off by the chord from a to b that holds the point inside.
	 */
	private static DoublePolygon getOutlinePart(DoublePolygon outline, FloatPoint a, FloatPoint b, FloatPoint inside) {
		DoublePolygon forward = getOutlinePath(outline, a, b);
		DoublePolygon backward = getOutlinePath(outline, b, a);
		// Ties go to the forward path.
		return forward.getMinDist(inside.x, inside.y) <= backward.getMinDist(inside.x, inside.y) ? forward : backward;
	}

	public Axis duplicate() {
		try {
			// clone copies references, so parent, boundary, resolution and body stay shared. Only
			// the polygons are copied, and the cached segment is dropped so it is rebuilt on the
			// copy.
			Axis axis = (Axis) clone();
			axis.polygons = new DoublePolygon[polygons.length];
			for (int i = 0; i < polygons.length; i++) {
				axis.polygons[i] = polygons[i] != null ? polygons[i].duplicate() : null;
			}
			axis.segment = null;
			return axis;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	/**
	 * The axis line.
	 */
	public DoublePolygon get() {
		return get(0);
	}

	/**
	 * The profile lines, by the index Skeleton.getProfiles is given: 0 the axis line, 1 and 2 the
	 * outline of side 1 and side 2 from the first tip to the last, 6 the line across the middle of
	 * the axis from side 1 to side 2, 14 the straight line from tip to tip and 23 the closed
	 * outline from the first tip round by side 1. Each spans its length; null for other indices.
	 */
	public DoublePolygon get(int index) {
		DoublePolygon main = polygons[0];
		// Index 0 returns the stored line even when it is short or null; the derived lines need at
		// least two points.
		if (index == 0 || main == null || main.npoints < 2) {
			return index == 0 ? main : null;
		}
		DoublePolygon p = null;
		switch (index) {
		case 1:
		case 2:
		case 23:
			// getSidePaths builds new polygons on each call, so reversing them here changes
			// nothing stored.
			DoublePolygon[] sides = getSidePaths(main);
			if (sides.length == 0) {
				return null;
			}
			// each side from the first tip to the last
			for (DoublePolygon side : sides) {
				if (side.getFirst().getDist(main.getLast()) < side.getFirst().getDist(main.getFirst())) {
					side.reverse();
				}
			}
			if (index == 23) {
				p = sides[0].duplicate(Roi.POLYGON);
				// Walks side 2 backwards from the last tip to the first, skipping its end points,
				// which already end side 1, so the ring closes without doubled tips.
				for (int k = sides[1].npoints - 2; k > 0; k--) {
					p.addPoint(sides[1].getPoint(k));
				}
			} else {
				p = sides[index - 1].duplicate(Roi.POLYLINE);
			}
			break;
		case 6:
			p = getTranservalAxisRel(0.5, main);
			if (p.npoints < 3) {
				return null;
			}
			// Reversed so the line keeps running from side 1 to side 2 after the sides were
			// flipped.
			if (sidesFlipped) {
				p.reverse();
			}
			break;
		case 14:
			p = new DoublePolygon(Roi.POLYLINE);
			p.addPoint(main.getFirst());
			p.addPoint(main.getLast());
			break;
		default:
			return null;
		}
		// Each derived line gets a range equal to its length, as the axis line has.
		p.setRange(new Range(p.getLength()));
		return p;
	}

	public Boundary getParent() {
		return parent;
	}

	public void setParent(Boundary parent) {
		this.parent = parent;
	}

	public Roi getParentRoi() {
		return parent.getRoi();
	}

	/**
	 * The outline the axis lies in.
	 */
	public DoublePolygon getBoundary() {
		return boundary;
	}

	public boolean isBoundaryChanged() {
		return boundaryChanged;
	}

	public ImCalibration getCalibration() {
		return parent.getCalibration();
	}

	public ImPosition getImPosition() {
		return parent.getImPosition();
	}

	public int getPosition() {
		return parent.getPosition();
	}

	public int getChannel() {
		return parent.getChannel();
	}

	public ShapeFilter.AxisResolution getResolution() {
		return resolution;
	}

	public int getPoletype() {
		return poleType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTimePosition() {
		return timePosition;
	}

	public void setTimePosition(int timePosition) {
		this.timePosition = timePosition;
	}

	public int gePolarityStatus() {
		return polarityStatus;
	}

	/**
	 * A Boundary status: WRONG without a line, POINT for a single point, POLYLINE for an axis on a
	 * line selection.
	 */
	public int getStatus() {
		DoublePolygon polygon = get(0);
		if (polygon == null || polygon.npoints == 0) {
			return Boundary.WRONG;
		} else if (polygon.npoints == 1) {
			return Boundary.POINT;
		}
		return parent != null && parent.isPolyLine() ? Boundary.POLYLINE : Boundary.UNDEFINED;
	}

	/**
	 * Length of the axis line, in pixels.
	 */
	public double getLength() {
		DoublePolygon polygon = get(0);
		return polygon != null ? polygon.getLength(true) : Double.NaN;
	}

	/**
	 * Length of the axis between the poles, in pixels.
	 */
	public double getShortLength() {
		return getSegment().getShortLength();
	}

	/**
	 * The middle of the axis line.
	 */
	public FloatPoint getCenter() {
		return get(0).getPointRelative(0.5);
	}

	/**
	 * The first and last points of the axis line.
	 */
	public FloatPoint[] getExtremities() {
		DoublePolygon polygon = get(0);
		if (polygon == null || polygon.npoints == 0) {
			return new FloatPoint[0];
		}
		return new FloatPoint[] { polygon.getFirst(), polygon.getLast() };
	}

	/**
	 * Axis length over the distance between its ends: 1 for a straight axis.
	 */
	public double getSinuosity() {
		FloatPoint[] ends = getExtremities();
		if (ends.length < 2) {
			return Double.NaN;
		}
		// Ends that coincide give a zero distance, so the ratio is infinite or NaN.
		return getLength() / Math.hypot(ends[1].x - ends[0].x, ends[1].y - ends[0].y);
	}

	/**
	 * Angle, in degrees, of the line from the first to the last point of the axis.
	 */
	public double getOrientation() {
		DoublePolygon polygon = get(0);
		return polygon != null ? polygon.getOrientation() : Double.NaN;
	}

	/**
	 * Full width at each point of the axis, in pixels.
	 */
	public double[] getWidths() {
		return getSegment().getWidths();
	}

	public double getMaxWidth() {
		double max = Double.NaN;
		for (double w : getWidths()) {
			// NaN widths are skipped; the result is NaN when none is found.
			if (!Double.isNaN(w) && (Double.isNaN(max) || w > max)) {
				max = w;
			}
		}
		return max;
	}

	/**
	 * Mean full width between the poles, in pixels.
	 */
	public double getWidth() {
		return getWidthStat().mean;
	}

	public Stat getWidthStat() {
		return new Stat(getWidths());
	}

	/**
	 * How alike the two sides are: the sum of the smaller over the sum of the larger distance
	 * from the axis to each side, 1 when both sides mirror each other.
	 */
	public double getLateralWidthSymetry() {
		FloatPoint[][] sides = getSidePoints(getSegment().getPolygon(), false);
		DoublePolygon line = getSegment().getPolygon();
		double[] a = new double[line.npoints], b = new double[line.npoints];
		for (int i = 0; i < line.npoints; i++) {
			// With inside false, a crossing not found gives null and so NaN, which getSymmetry
			// skips.
			a[i] = sides[0][i] != null ? Geometry.getDist(line.getPoint(i), sides[0][i]) : Double.NaN;
			b[i] = sides[1][i] != null ? Geometry.getDist(line.getPoint(i), sides[1][i]) : Double.NaN;
		}
		return getSymmetry(a, b);
	}

	/**
	 * How alike the two halves are: the width profile against itself reversed, 1 when the
	 * particle mirrors itself about its middle.
	 */
	public double getLongitudinalWidthSymetry() {
		double[] widths = getWidths();
		return getSymmetry(widths, Geometry.reverse(Geometry.copyOf(widths)));
	}

	private static double getSymmetry(double[] a, double[] b) {
		double min = 0, max = 0;
		for (int i = 0; i < a.length; i++) {
			// Points where either value is NaN are left out. For example, a {2, 3} and b {3, 3}
			// give 5 / 6 = 0.83.
			if (!Double.isNaN(a[i]) && !Double.isNaN(b[i])) {
				min += Math.min(a[i], b[i]);
				max += Math.max(a[i], b[i]);
			}
		}
		return max > 0 ? min / max : Double.NaN;
	}

	/**
	 * Narrowest over widest width between the poles: 1 for an even width, lower for a
	 * constricted particle.
	 */
	public double getConstrictionRatio() {
		Stat stat = getWidthStat();
		// For example, widths from 4 to 8 give 0.5.
		return stat.max > 0 ? stat.min / stat.max : Double.NaN;
	}

	/**
	 * 1 / radius, in 1/pixel, of the circle through both ends and the middle of the axis between
	 * the poles: 0 for a straight axis.
	 */
	public double getCurvature() {
		DoublePolygon line = getSegment().getPolygon();
		// Two points make a straight line (0); an empty line gives NaN.
		if (line.npoints < 3) {
			return line.npoints > 0 ? 0 : Double.NaN;
		}
		FloatPoint a = line.getFirst(), m = line.getPointRelative(0.5), b = line.getLast();
		double r = DoublePolygon.getCurvatureRadius(a.x, a.y, m.x, m.y, b.x, b.y);
		// Collinear points give an infinite radius, taken as zero curvature.
		return Double.isInfinite(r) || Double.isNaN(r) ? 0 : 1 / r;
	}

	/**
	 * Signed curvature, in 1/pixel, at each point of the axis between the poles, over a span of
	 * one width.
	 */
	public double[] getCurvatures() {
		return getSegment().getPolygon().getSignedCurvature(getSpan(), false);
	}

	/**
	 * Largest turning angle, in degrees, along the axis between the poles.
	 */
	public double getAngularity() {
		return getAngularityStat().max;
	}

	/**
	 * Turning angle, in degrees, at each point of the axis between the poles, over a span of one
	 * width.
	 */
	public double[] getAngularities() {
		double[] angles = Geometry.copyOf(getSegment().getAngularities(getSpan()));
		for (int i = 0; i < angles.length; i++) {
			angles[i] = Math.toDegrees(angles[i]);
		}
		return angles;
	}

	public Stat getAngularityStat() {
		return new Stat(getAngularities());
	}

	/**
	 * Number of points of the axis line spanning about one width.
	 */
	private int getSpan() {
		double step = resolution != null && resolution.resolution > 0 ? resolution.resolution : 1;
		// Uses the widths along the full axis line, not only between the poles. For example, a
		// median width of 10 at resolution 2 gives a span of 5 points, and the span is at least 1.
		double width = Geometry.median(getWidths(boundary, get(0), null));
		return Math.max(1, (int) Math.round((Double.isNaN(width) ? 1 : width) / step));
	}

	public ContourShape getContourShape() {
		return getSegment().getContourShape();
	}

	public Pole[] getPoles() {
		return getSegment().getPoles();
	}

	public Pole getPole(double x, double y) {
		return getSegment().getPole(x, y);
	}

	/**
	 * The two parts of the outline on either side of the axis line, from tip to tip: side 1 is on
	 * the side of the first point of each line across the axis (as the side profiles), or the
	 * other side once the sides were flipped.
	 */
	public Boundary[] getSides() {
		DoublePolygon main = get(0);
		if (main == null || main.npoints < 2 || boundary == null || boundary.npoints < 3) {
			return new Boundary[0];
		}
		FloatPoint a = main.getFirst(), b = main.getLast();
		DoublePolygon[] sides = getSidePaths(main);
		Boundary[] out = new Boundary[2];
		for (int i = 0; i < 2; i++) {
			DoublePolygon side = sides[i];
			// back along the axis line to close the side
			boolean fromStart = side.getFirst().getDist(b) < side.getFirst().getDist(a);
			// Only the inner points are added, as the tips already end the side. They run from the
			// tip the side ends at back to the other, so the ring does not cross itself.
			for (int k = 1; k < main.npoints - 1; k++) {
				side.addPoint(main.getPoint(fromStart ? k : main.npoints - 1 - k));
			}
			// toBoundary gives null for fewer than three points, so an entry can be null.
			out[i] = toBoundary("side" + (i + 1), side);
		}
		return out;
	}

	/**
	 * The outline between the tips of the axis line, side 1 first; none without an outline.
	 */
	private DoublePolygon[] getSidePaths(DoublePolygon main) {
		if (boundary == null || boundary.npoints < 3) {
			return new DoublePolygon[0];
		}
		FloatPoint a = main.getFirst(), b = main.getLast();
		// The reference is the first end of the line across the middle point. With inside true it
		// falls back to the axis point itself when no crossing is found, so it is never null.
		FloatPoint side1 = getSidePoints(main, true)[0][main.npoints / 2];
		DoublePolygon forward = getOutlinePath(boundary, a, b), backward = getOutlinePath(boundary, b, a);
		// The path holding the reference point is side 1; flipping the sides swaps the two paths.
		boolean left = forward.getMinDist(side1.x, side1.y) <= backward.getMinDist(side1.x, side1.y);
		return left != sidesFlipped ? new DoublePolygon[] { forward, backward }
				: new DoublePolygon[] { backward, forward };
	}

	/**
	 * The two parts of the outline cut by the line across the middle of the axis: half 1 holds
	 * the first tip.
	 */
	public Boundary[] getHalves() {
		DoublePolygon main = get(0);
		if (main == null || main.npoints < 2 || boundary == null || boundary.npoints < 3) {
			return new Boundary[0];
		}
		DoublePolygon across = getTranservalAxisRel(0.5, main);
		if (across.npoints < 3) {
			return new Boundary[0];
		}
		return new Boundary[] {
				toBoundary("half1", getOutlinePart(boundary, across.getPoint(0), across.getPoint(2), main.getFirst())),
				toBoundary("half2", getOutlinePart(boundary, across.getPoint(0), across.getPoint(2), main.getLast())) };
	}

	private Boundary toBoundary(String name, DoublePolygon polygon) {
		return polygon.npoints > 2 ? new Boundary(name, polygon.getRoi(), parent.getImPosition(),
				parent.getCalibration(), parent.getParameters()) : null;
	}

	public void flipPoles() {
		getSegment().flipPoles();
	}

	public void flipSides() {
		getSegment().flipSides();
		sidesFlipped = !sidesFlipped;
	}

	/**
	 * Takes the polarity of the same axis in the previous frame: the poles are flipped when the
	 * first pole lies nearer to the other's second pole than to its first. True when flipped.
	 */
	public boolean setPolarity(Axis axis) {
		Pole[] poles = getPoles(), ref = axis.getPoles();
		if (poles.length < 2 || ref.length < 2 || poles[0] == null || poles[1] == null || ref[0] == null
				|| ref[1] == null) {
			return false;
		}
		// polarityChanged accumulates across calls until setPolarity(PolarityParameters) reads it
		// and clears it.
		polarityChanged |= polarityStatus != axis.gePolarityStatus();
		polarityStatus = axis.gePolarityStatus();
		// Flips when pairing the poles crosswise is shorter in total. For example, crosswise
		// distances 2 and 3 against straight ones 10 and 12 flip the poles.
		boolean flip = poles[0].getCenterDistWith(ref[1]) + poles[1].getCenterDistWith(ref[0])
				< poles[0].getCenterDistWith(ref[0]) + poles[1].getCenterDistWith(ref[1]);
		if (flip) {
			flipPoles();
			polarityChanged = true;
		}
		getSegment().setPolarity();
		return flip;
	}

	/**
	 * Marks the polarity as looked for; an axis that its affiliations did not orient stays
	 * undefined. The poles get their polarity. True when the polarity changed since it was last
	 * set here (a flip or a new status).
	 */
	public boolean setPolarity(PolarityParameters parameter) {
		if (parameter == null || !parameter.isActive()) {
			return false;
		}
		// Raises the status to at least ORIENTATION_UNDEFINED and keeps a higher one.
		int status = Math.max(polarityStatus, Boundary.ORIENTATION_UNDEFINED);
		boolean changed = polarityChanged || status != polarityStatus;
		polarityStatus = status;
		polarityChanged = false;
		getSegment().setPolarity();
		return changed;
	}

	/**
	 * Orients the axis from the particles affiliated to its parent: the pole nearest to most of
	 * the maxima becomes the first pole, and the polarity is defined; an even count leaves it
	 * undefined. True when the poles were flipped.
	 */
	public boolean setPolarity(Affiliation affiliation) {
		Pole[] poles = getPoles();
		if (affiliation == null || poles.length < 2 || poles[0] == null || poles[1] == null) {
			return false;
		}
		int count0 = 0, count1 = 0;
		for (Particle particle : affiliation.getList(Particle.AFFILIATION_MAXIMA)) {
			if (particle != null) {
				FloatPoint c = particle.getCenter();
				// A maximum equally distant from both poles counts for pole 2.
				if (poles[0].getCenterDistWith(c.x, c.y) < poles[1].getCenterDistWith(c.x, c.y)) {
					count0++;
				} else {
					count1++;
				}
			}
		}
		if (count0 + count1 == 0) {
			return false;
		}
		// Equal counts leave the status undefined and the poles as they are.
		int status = count0 != count1 ? Boundary.ORIENTATION_DEFINED : Boundary.ORIENTATION_UNDEFINED;
		polarityChanged |= status != polarityStatus;
		polarityStatus = status;
		boolean flip = count1 > count0;
		if (flip) {
			flipPoles();
			polarityChanged = true;
		}
		getSegment().setPolarity();
		return flip;
	}

	/**
	 * Where the point lies in the frame of the axis, in pixels. Along the axis, x runs from the
	 * center toward the first pole (norm.x 1 at the first tip, -1 at the last); across it, y is
	 * the signed distance to the axis line, positive on side 1, and norm.y that distance over the
	 * half width there (0 on the axis, 1 on the outline). The polar coordinates are taken from
	 * the axis between the poles: p its relative position (1 at its start, -1 at its end), a the
	 * angle from the axis direction toward the pole (beyond the poles' origins) or +/- pi/2 (on a
	 * side, positive on side 1), and r the distance over the distance to the outline that way.
	 * The distance (dist) is the distance to the axis line. The type is not used.
	 */
	public RelativePosition getRelativePosition(FloatPoint point, int type) {
		DoublePolygon main = get(0);
		FloatPoint center = getCenter();
		if (main == null || main.npoints < 2 || point == null || center == null) {
			return center != null && point != null ? new RelativePosition(center, point) : new RelativePosition();
		}
		RelativePosition rp = new RelativePosition(center, point);
		ProjectionPoint proj = main.getProjectionOrthogonal(point);
		// An empty projection leaves only the values measured from the centre.
		if (proj.isEmpty() || proj.index < 0) {
			return rp;
		}
		double length = main.getLength(true);
		FloatPoint on = proj.getPoint();
		FloatPoint a = main.getPoint(proj.index), b = main.getPoint(proj.index + 1);
		double cross = (b.x - a.x) * (point.y - on.y) - (b.y - a.y) * (point.x - on.x);
		// A zero cross product, a point on the line, counts as side 1 before flipping.
		double side = cross < 0 ? -1 : 1;
		double distAxis = Geometry.getDist(point, on);
		rp.projection = on;
		rp.distAxis = distAxis;
		rp.dist = distAxis;
		rp.distPole1 = proj.distance;
		rp.distPole2 = length - proj.distance;
		rp.distSide = boundary != null ? boundary.getMinDist(point.x, point.y) : Double.NaN;
		rp.length = (float) length;
		rp.width = (float) getWidth();
		rp.l = proj.distance;
		// For example, length 20 and a projection 5 from the first tip give rel.x 5 and norm.x
		// 0.5.
		rp.rel.x = length / 2 - proj.distance;
		rp.rel.y = (sidesFlipped ? -side : side) * distAxis;
		rp.rel.z = 0;
		rp.norm.x = length > 0 ? rp.rel.x / (length / 2) : Double.NaN;
		double halfWidth = Double.NaN;
		if (boundary != null) {
			// The vector passed is perpendicular to the segment, on the side away from the point
			// (its cross product has the opposite sign), so the outline is reached on the point's
			// side. halfWidth is therefore that side's distance only.
			FloatPoint edge = DoublePolygon.getProjection(on, new FloatPoint(on.x + (b.y - a.y) * side, on.y - (b.x - a.x)
					* side), boundary);
			halfWidth = edge != null ? Geometry.getDist(on, edge) : Double.NaN;
		}
		rp.norm.y = halfWidth > 0 ? distAxis / halfWidth : Double.NaN;
		rp.norm.z = 0;
		// polar coordinates on the axis between the poles
		DoublePolygon line = getSegment().getPolygon();
		if (line.npoints > 1 && boundary != null) {
			ProjectionPoint ps = line.getProjectionOrthogonal(point);
			FloatPoint origin = ps.getPoint();
			FloatPoint s0 = line.getPoint(ps.index), s1 = line.getPoint(ps.index + 1);
			double ux = s1.x - s0.x, uy = s1.y - s0.y, ul = Math.hypot(ux, uy);
			double vx = point.x - origin.x, vy = point.y - origin.y;
			double along = ul > 0 ? (vx * ux + vy * uy) / ul : 0;
			double angle;
			if (ps.distance <= 0 && along < 0) {
				// beyond the first pole origin: angle from the outward direction
				angle = Math.atan2(-(ux * vy - uy * vx), -(ux * vx + uy * vy));
			} else if (ps.distance >= ps.length && along > 0) {
				angle = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
			} else {
				angle = side >= 0 ? Math.PI / 2 : -Math.PI / 2;
			}
			double d = Math.hypot(vx, vy);
			// The ray leaves origin away from origin - v, that is toward the point, so reach is
			// the distance to the outline in the point's direction. A point on the origin has d 0
			// and gets r 0.
			FloatPoint edge = d > 0 ? DoublePolygon.getProjection(origin, new FloatPoint(origin.x - vx, origin.y - vy),
					boundary) : null;
			// 1 at the start of the axis between the poles, 0 at its middle, -1 at its end.
			rp.polar.p = ps.length > 0 ? 1 - 2 * ps.distance / ps.length : 0;
			rp.polar.a = sidesFlipped ? -angle : angle;
			double reach = edge != null ? Geometry.getDist(origin, edge) : 0;
			rp.polar.r = reach > 0 ? d / reach : 0;
			rp.polar.t = length > 0 ? proj.distance / length : Double.NaN;
			rp.p = rp.polar.p;
			// a is taken before the side flip and kept as a magnitude.
			rp.a = Math.abs(angle);
			rp.r = rp.polar.r;
			rp.t = rp.polar.t;
		}
		rp.index = proj.index;
		rp.indexTotal = main.npoints;
		return rp;
	}

	/**
	 * Mean distance, in pixels, between the points at the same relative positions (every tenth)
	 * of both axis lines, taking the other line in the direction that fits best: 0 for the same
	 * line.
	 */
	public double getSimilarity(Axis axis) {
		DoublePolygon a = get(0), b = axis != null ? axis.get(0) : null;
		if (a == null || b == null || a.npoints == 0 || b.npoints == 0) {
			return Double.NaN;
		}
		double same = 0, reverse = 0;
		for (int i = 0; i <= 10; i++) {
			FloatPoint p = a.getPointRelative(i / 10.0);
			same += Geometry.getDist(p, b.getPointRelative(i / 10.0));
			reverse += Geometry.getDist(p, b.getPointRelative(1 - i / 10.0));
		}
		return Math.min(same, reverse) / 11;
	}

	/**
	 * Method 0 keeps the values as they are; other methods turn them into ratios.
	 */
	public double[] getProfile(double[] values, int method) {
		if (method == 0) {
			return values;
		}
		// the ratio of each value to the profile maximum
		return Geometry.relative(values, Geometry.max(values));
	}

	/**
	 * The line across the outline at point i of the given line: its middle point is on the line
	 * and its ends on the outline.
	 */
	public DoublePolygon getTranservalAxis(int i, DoublePolygon line) {
		return line.getTranservalAxis(i, boundary);
	}

	/**
	 * The line across the outline at the point of the axis line nearest to point.
	 */
	public DoublePolygon getTranservalAxis(FloatPoint point) {
		DoublePolygon main = get(0);
		return getTranservalAxis(main.getNearestIndex(point), main);
	}

	/**
	 * The line across the outline at the relative position (0 the start, 1 the end) along the
	 * given line.
	 */
	public DoublePolygon getTranservalAxisRel(double position, DoublePolygon line) {
		if (line.npoints < 2) {
			return new DoublePolygon(Roi.POLYLINE);
		}
		FloatPoint p = line.getPointRelative(position);
		ProjectionPoint projection = line.getProjectionOrthogonal(p);
		FloatPoint a = line.getPoint(projection.index), b = line.getPoint(projection.index + 1);
		DoublePolygon local = new DoublePolygon(Roi.POLYLINE);
		// A three-point line centred on p along the segment under it, so the crossing is taken at
		// p (point 1) in the local direction.
		local.addPoint(p.x - (b.x - a.x), p.y - (b.y - a.y));
		local.addPoint(p);
		local.addPoint(p.x + (b.x - a.x), p.y + (b.y - a.y));
		return local.getTranservalAxis(1, boundary);
	}

	/**
	 * For each point of the line, where the line across it meets the outline on each side; with
	 * inside, a point whose crossing is not found stands for it, otherwise it is null.
	 */
	public FloatPoint[][] getSidePoints(DoublePolygon line, boolean inside) {
		FloatPoint[][] points = new FloatPoint[2][line.npoints];
		for (int i = 0; i < line.npoints; i++) {
			DoublePolygon out = line.getTranservalAxis(i, boundary);
			FloatPoint p = line.getPoint(i);
			boolean found = out.npoints > 2;
			points[0][i] = found ? out.getPoint(0) : inside ? p : null;
			points[1][i] = found ? out.getPoint(2) : inside ? p : null;
		}
		return points;
	}

	/**
	 * Full widths, in pixels, across the outline at each point of the given line.
	 */
	public double[] getWidths(DoublePolygon line) {
		return getWidths(boundary, line, null);
	}

	/**
	 * Full widths across the outline at each point of the line, calibrated; with interpolate, a
	 * width not found is taken on the line between the nearest widths found on either side.
	 */
	public double[] getWidths(DoublePolygon line, ImCalibration calibration, boolean interpolate) {
		double[] widths = getWidths(boundary, line, calibration);
		if (interpolate) {
			for (int i = 0; i < widths.length; i++) {
				if (Double.isNaN(widths[i])) {
					// before is always i - 1, which is already filled once any width was found, so
					// the step divides the gap by its length. For example, widths 4, NaN, NaN, 10
					// become 4, 6, 8, 10.
					int before = i - 1, after = i + 1;
					while (after < widths.length && Double.isNaN(widths[after])) {
						after++;
					}
					if (before >= 0 && after < widths.length) {
						widths[i] = widths[before] + (widths[after] - widths[before]) / (after - before);
					} else if (before >= 0) {
						widths[i] = widths[before];
					} else if (after < widths.length) {
						widths[i] = widths[after];
					}
				}
			}
		}
		return widths;
	}

	/**
	 * Full width across the outline at each point of the line, the sum of the distances from the
	 * line to both sides; NaN where the crossing does not reach both sides. With a calibration the
	 * widths are calibrated, otherwise in pixels.
	 */
	public static double[] getWidths(DoublePolygon outline, DoublePolygon line, ImCalibration calibration) {
		double[] widths = new double[line.npoints];
		for (int i = 0; i < line.npoints; i++) {
			DoublePolygon out = line.getTranservalAxis(i, outline);
			if (out.npoints > 2) {
				FloatPoint p0 = out.getPoint(0), p1 = out.getPoint(1), p2 = out.getPoint(2);
				// The width is the sum of the two half lengths from the middle point, so a bent
				// crossing is measured along both halves.
				double w = Math.hypot(p1.x - p0.x, p1.y - p0.y) + Math.hypot(p2.x - p1.x, p2.y - p1.y);
				widths[i] = calibration != null ? calibration.getDistance(w) : w;
			} else {
				widths[i] = Double.NaN;
			}
		}
		return widths;
	}

	/**
	 * The signals of the body (the particle without its poles), per channel, as set by
	 * setSignal.
	 */
	public Channel getBodyChannel() {
		return body;
	}

	/**
	 * Measures the signal of the channel in each pole and in the body.
	 */
	public void setSignal(int channel, ImageProcessor image, SignalParameter parameter, ImBackground background) {
		getSegment().setSignal(channel, image, parameter, background);
		Roi roi = getBodyRoi();
		if (roi != null) {
			if (body == null) {
				body = new Channel();
			}
			body.set(channel, Boundary.getSignal(image, roi, parameter, background, channel));
		}
	}

	private Roi getBodyRoi() {
		Roi roi = parent != null ? parent.getRoi() : null;
		// Only an area selection has a body; the pole areas are cut out of it. A shape is returned
		// even when there are no poles.
		if (roi == null || !roi.isArea()) {
			return null;
		}
		ShapeRoi shape = new ShapeRoi(roi);
		for (Pole pole : getPoles()) {
			if (pole != null && pole.getRoi() != null) {
				shape = shape.not(new ShapeRoi(pole.getRoi()));
			}
		}
		return shape;
	}

	/**
	 * Moves each point of the axis line to the middle of the line across the outline there, and
	 * resamples it; the poles, sides and widths are then measured again. The outline stands for
	 * the mask it was traced from.
	 */
	public void setCorrectedAxis(ImageProcessor binary, ShapeFilter filter) {
		DoublePolygon line = get(0);
		if (line == null || line.npoints < 3 || boundary == null) {
			return;
		}
		DoublePolygon corrected = new DoublePolygon(Roi.POLYLINE);
		// The tips are kept and only the inner points move; where no crossing is found, the old
		// point stays.
		corrected.addPoint(line.getFirst());
		for (int i = 1; i < line.npoints - 1; i++) {
			DoublePolygon out = line.getTranservalAxis(i, boundary);
			if (out.npoints > 2) {
				FloatPoint a = out.getPoint(0), b = out.getPoint(2);
				corrected.addPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
			} else {
				corrected.addPoint(line.getPoint(i));
			}
		}
		corrected.addPoint(line.getLast());
		(filter != null ? filter.axisResolution : resolution).interpolate(corrected, smooth);
		corrected.setRange(new Range(corrected.getLength()));
		polygons[0] = corrected;
		// Clearing the cache makes the poles, sides and widths follow the new line; the outline
		// itself is not changed.
		segment = null;
	}

	/**
	 * One row of the axis table: the axis, its position, and its measures in calibrated units.
	 */
	public Data getData() {
		ImCalibration calibration = getCalibration();
		Data data = new Data();
		if (parent != null) {
			data.set("NAME", parent.getNameLabel());
		}
		data.set("INDEX", index);
		data.set("ID", id);
		// The position is written one-based.
		data.set("POSITION", getPosition() + 1);
		data.set("POLE_TYPE", poleType);
		data.set("LENGTH", calibration.getDistance(getLength()));
		data.set("SHORT_LENGTH", calibration.getDistance(getShortLength()));
		data.set("WIDTH", calibration.getDistance(getWidth()));
		// Curvature is an inverse distance, so it is calibrated with getInvDistance.
		data.set("CURVATURE", calibration.getInvDistance(getCurvature()));
		data.set("ANGULARITY", getAngularity());
		data.set("SINUOSITY", getSinuosity());
		data.set("ORIENTATION", getOrientation());
		data.set("CONSTRICTION_RATIO", getConstrictionRatio());
		return data;
	}

	/**
	 * Draws the parts that the display turns on: the axis line, the axis between the poles, the
	 * line across the middle, the poles, the sides and the halves. A particle not selected is
	 * drawn in the rejected colour.
	 */
	public Overlay setToOverlay(Overlay overlay, Display display, boolean selected) {
		DoublePolygon main = get(0);
		if (main == null || main.npoints < 2) {
			return overlay;
		}
		int position = getPosition() + 1;
		add(overlay, display.longAxis, main, "axis", position, selected, display);
		add(overlay, display.shortAxis, getSegment().getPolygon(), "short axis", position, selected, display);
		if (boundary != null) {
			add(overlay, display.transAxis, getTranservalAxisRel(0.5, main), "transversal axis", position, selected,
					display);
		}
		Pole[] poles = getPoles();
		DisplayColor[] poleColors = { display.pole1, display.pole2 };
		// At most two poles are drawn.
		for (int i = 0; i < poles.length && i < 2; i++) {
			if (poles[i] != null && poleColors[i].isActive()) {
				add(overlay, poleColors[i], new DoublePolygon(poles[i].getRoi()), "pole" + (i + 1), position, selected,
						display);
			}
		}
		// The sides are only built when one of their colours is on.
		if (display.side1.isActive() || display.side2.isActive()) {
			Boundary[] sides = getSides();
			DisplayColor[] colors = { display.side1, display.side2 };
			for (int i = 0; i < sides.length; i++) {
				if (sides[i] != null) {
					add(overlay, colors[i], new DoublePolygon(sides[i].getRoi()), "side" + (i + 1), position, selected,
							display);
				}
			}
		}
		if (display.half1.isActive() || display.half2.isActive()) {
			Boundary[] halves = getHalves();
			DisplayColor[] colors = { display.half1, display.half2 };
			for (int i = 0; i < halves.length; i++) {
				if (halves[i] != null) {
					add(overlay, colors[i], new DoublePolygon(halves[i].getRoi()), "half" + (i + 1), position, selected,
							display);
				}
			}
		}
		return overlay;
	}

	private static void add(Overlay overlay, DisplayColor color, DoublePolygon polygon, String name, int position,
			boolean selected, Display display) {
		if (color.isActive() && polygon != null && polygon.npoints > 1) {
			// A particle not selected ignores the colour of its part.
			overlay.add(selected ? polygon.getRoi(name, position, color)
					: polygon.getRoi(name, position, display.rejectedTransparent.getColor()));
		}
	}

	/**
	 * The shape measures the axis adds to those of the boundary.
	 */
	public static ArrayList<String> getListProperty() {
		String[] labels = { "curvature", "sinuosity", "orientation", "symmetry.lateral", "symmetry.longitudinal",
				"constrictionRatio", "angularity", "poleCount" };
		ArrayList<String> list = new ArrayList<>();
		for (String s : labels) {
			list.add("SHAPE." + s);
		}
		return list;
	}

	/**
	 * The line halfway between each point of the polygon and its projection on the nearest of
	 * the axis lines.
	 */
	public static DoublePolygon getMeanAxisPolygon(DoublePolygon polygon, Axis[] axes) {
		DoublePolygon mean = new DoublePolygon(Roi.POLYLINE);
		for (int i = 0; i < polygon.npoints; i++) {
			FloatPoint p = polygon.getPoint(i), nearest = null;
			double min = Double.MAX_VALUE;
			for (Axis axis : axes) {
				DoublePolygon line = axis != null ? axis.get(0) : null;
				if (line != null && line.npoints > 1) {
					FloatPoint q = line.getProjectionOrthogonal(p).getPoint();
					if (q != null && Geometry.getDist(p, q) < min) {
						min = Geometry.getDist(p, q);
						nearest = q;
					}
				}
			}
			// For example, point (0, 0) with nearest projection (4, 0) gives (2, 0); with no
			// usable axis the point is kept.
			mean.addPoint(nearest != null ? new FloatPoint((p.x + nearest.x) / 2, (p.y + nearest.y) / 2) : p);
		}
		return mean;
	}

	public static boolean isEllipse(Roi roi) {
		return roi instanceof EllipseRoi;
	}

	/**
	 * True for straight, segmented and freehand lines.
	 */
	public static boolean isPolyLine(Roi roi) {
		return roi != null && roi.isLine();
	}
}
