package com.quatetec.microbeJ;

import com.quatetec.resultJ.Channel;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImBackground;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Stat;

import ij.gui.EllipseRoi;
import ij.gui.Overlay;
import ij.gui.Roi;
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
	private boolean boundaryChanged;

	private static final long serialVersionUID = 1L;

	public Axis(Boundary parent, Bone bone, ShapeFilter.AxisResolution resolution) {
		this(parent, bone.getDoublePolygon(), bone.getType(), resolution);
	}

	/**
	 * A pole type of 2 makes both ends poles, 1 the start only, 0 none.
	 */
	public Axis(Boundary parent, DoublePolygon polygon, int poleType, ShapeFilter.AxisResolution resolution) {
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
	}

	/**
	 * The body segment, with its poles and sides, built on first use.
	 */
	private Segment getSegment() {
		throw new UnsupportedOperationException("gap: Axis.getSegment");
	}

	public Axis duplicate() {
		try {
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
	 * Null for an index out of range.
	 */
	public DoublePolygon get(int index) {
		return index >= 0 && index < polygons.length ? polygons[index] : null;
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

	public int getStatus() {
		throw new UnsupportedOperationException("gap: Axis.getStatus");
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
		return getLength() / Math.hypot(ends[1].x - ends[0].x, ends[1].y - ends[0].y);
	}

	public double getOrientation() {
		throw new UnsupportedOperationException("gap: Axis.getOrientation");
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
			if (!Double.isNaN(w) && (Double.isNaN(max) || w > max)) {
				max = w;
			}
		}
		return max;
	}

	public double getWidth() {
		throw new UnsupportedOperationException("gap: Axis.getWidth");
	}

	public Stat getWidthStat() {
		throw new UnsupportedOperationException("gap: Axis.getWidthStat");
	}

	public double getLateralWidthSymetry() {
		throw new UnsupportedOperationException("gap: Axis.getLateralWidthSymetry");
	}

	public double getLongitudinalWidthSymetry() {
		throw new UnsupportedOperationException("gap: Axis.getLongitudinalWidthSymetry");
	}

	public double getConstrictionRatio() {
		throw new UnsupportedOperationException("gap: Axis.getConstrictionRatio");
	}

	public double getCurvature() {
		throw new UnsupportedOperationException("gap: Axis.getCurvature");
	}

	public double[] getCurvatures() {
		throw new UnsupportedOperationException("gap: Axis.getCurvatures");
	}

	public double getAngularity() {
		throw new UnsupportedOperationException("gap: Axis.getAngularity");
	}

	public double[] getAngularities() {
		throw new UnsupportedOperationException("gap: Axis.getAngularities");
	}

	public Stat getAngularityStat() {
		throw new UnsupportedOperationException("gap: Axis.getAngularityStat");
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

	public Boundary[] getSides() {
		throw new UnsupportedOperationException("gap: Axis.getSides");
	}

	public Boundary[] getHalves() {
		throw new UnsupportedOperationException("gap: Axis.getHalves");
	}

	public void flipPoles() {
		getSegment().flipPoles();
	}

	public void flipSides() {
		getSegment().flipSides();
	}

	public boolean setPolarity(Axis axis) {
		throw new UnsupportedOperationException("gap: Axis.setPolarity");
	}

	public boolean setPolarity(PolarityParameters parameter) {
		throw new UnsupportedOperationException("gap: Axis.setPolarity");
	}

	/**
	 * Orients the axis from the particles affiliated to its parent.
	 */
	public boolean setPolarity(Affiliation affiliation) {
		throw new UnsupportedOperationException("gap: Axis.setPolarity");
	}

	public RelativePosition getRelativePosition(FloatPoint point, int type) {
		throw new UnsupportedOperationException("gap: Axis.getRelativePosition");
	}

	public double getSimilarity(Axis axis) {
		throw new UnsupportedOperationException("gap: Axis.getSimilarity");
	}

	/**
	 * Method 0 keeps the values as they are; other methods turn them into ratios.
	 */
	public double[] getProfile(double[] values, int method) {
		if (method == 0) {
			return values;
		}
		throw new UnsupportedOperationException("gap: Axis.getProfile");
	}

	/**
	 * The line across the outline at point i of the given line: its middle point is on the line
	 * and its ends on the outline.
	 */
	public DoublePolygon getTranservalAxis(int i, DoublePolygon line) {
		return line.getTranservalAxis(i, boundary);
	}

	public DoublePolygon getTranservalAxis(FloatPoint point) {
		throw new UnsupportedOperationException("gap: Axis.getTranservalAxis");
	}

	public DoublePolygon getTranservalAxisRel(double position, DoublePolygon line) {
		throw new UnsupportedOperationException("gap: Axis.getTranservalAxisRel");
	}

	public FloatPoint[][] getSidePoints(DoublePolygon line, boolean inside) {
		throw new UnsupportedOperationException("gap: Axis.getSidePoints");
	}

	/**
	 * Full widths, in pixels, across the outline at each point of the given line.
	 */
	public double[] getWidths(DoublePolygon line) {
		return getWidths(boundary, line, null);
	}

	public double[] getWidths(DoublePolygon line, ImCalibration calibration, boolean interpolate) {
		throw new UnsupportedOperationException("gap: Axis.getWidths");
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
				double w = Math.hypot(p1.x - p0.x, p1.y - p0.y) + Math.hypot(p2.x - p1.x, p2.y - p1.y);
				widths[i] = calibration != null ? calibration.getDistance(w) : w;
			} else {
				widths[i] = Double.NaN;
			}
		}
		return widths;
	}

	public Channel getBodyChannel() {
		throw new UnsupportedOperationException("gap: Axis.getBodyChannel");
	}

	public void setSignal(int channel, ImageProcessor image, SignalParameter parameter, ImBackground background) {
		throw new UnsupportedOperationException("gap: Axis.setSignal");
	}

	public void setCorrectedAxis(ImageProcessor binary, ShapeFilter filter) {
		throw new UnsupportedOperationException("gap: Axis.setCorrectedAxis");
	}

	public Data getData() {
		throw new UnsupportedOperationException("gap: Axis.getData");
	}

	public Overlay setToOverlay(Overlay overlay, Display display, boolean selected) {
		throw new UnsupportedOperationException("gap: Axis.setToOverlay");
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

	public static DoublePolygon getMeanAxisPolygon(DoublePolygon polygon, Axis[] axes) {
		throw new UnsupportedOperationException("gap: Axis.getMeanAxisPolygon");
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
