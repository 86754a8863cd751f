/*
 * Describes one axis segment of an outline between up to two poles. The constructor projects the
 * pole origins onto the main polygon, keeps the stretch between them as the axis, and records
 * where that stretch sits along the full length. From the parent's boundary it then measures, at
 * every axis point, the distance to each side plus their sum, and for each end a fan of widths
 * that it hands to the matching pole. The flip methods swap the first two poles or sides,
 * re-orient the axis from the first pole and drop the lazily built angularity and contour caches.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImBackground;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ShapeSection;
import com.quatetec.resultJ.value.Signal;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class Segment implements Serializable {

	/**
	 * Owner that supplies resolution, boundary and calibration; the constructor dereferences it,
	 * so it must be non-null.
	 */
	private final Axis parent;
	/**
	 * Full polygon; its length is the segment length, and its orientation is copied from the axis.
	 */
	private final DoublePolygon main;
	/**
	 * Part of main between the poles' orthogonal projections, re-sampled at the parent's
	 * resolution; all width measurements index its points.
	 */
	private final DoublePolygon axis;
	private final double length;
	/**
	 * Distance between the two projections; with length 10 and projections at 2 and 8 it is 6.
	 */
	private final double shortLength;
	/**
	 * Midpoint of the short axis along main, 2 + 6/2 = 5 in that example, or 0 when there is no
	 * second pole.
	 */
	private double origin;
	/**
	 * Per axis point: [0] distance to one side, [1] distance to the other side, [2] their sum.
	 */
	private final ShapeSection[] sides;
	private final Pole[] poles;
	/**
	 * Positions along main, between 0 and length, of the first and second pole projections.
	 */
	private final Range shortaxis;
	/**
	 * Caches filled on demand; being transient they are null after deserialization and are rebuilt
	 * on next use, and the flips clear them.
	 */
	private transient double[] angularity;
	private transient ContourShape contourShape;
	/**
	 * Number of rays in each pole's width fan, spaced evenly over a half turn.
	 */
	public static final int NB_POLE_WIRE = 9;
	private static final long serialVersionUID = 1L;

	public Segment(Axis parent, DoublePolygon main, Pole[] poles) {
		this.parent = parent;
		this.main = main;
		shortaxis = new Range();
		this.poles = poles != null ? poles : new Pole[0];
		if(this.main != null) {
			if(this.poles.length > 1) {
				FloatPoint p1 = this.poles[0] != null ? this.poles[0].origin : null;
				FloatPoint p2 = this.poles[1] != null ? this.poles[1].origin : null;
				ProjectionPoint b1 = this.main.getProjectionOrthogonal(p1);
				ProjectionPoint b2 = this.main.getProjectionOrthogonal(p2);
				this.axis = this.main.sub(b1, b2);
				this.parent.getResolution().interpolate(this.axis);
				length = this.main.getLength(true);
				// An empty projection falls back to the start (0) or the end (length) of main.
				shortaxis.min = b1.isEmpty() ? 0 : b1.distance;
				shortaxis.max = b2.isEmpty() ? this.length : b2.distance;
				// Simplifies to shortaxis.max - shortaxis.min.
				shortLength = length - shortaxis.min - (length - shortaxis.max);
				origin = this.poles[1] != null ? shortaxis.min + shortLength / 2 : 0;
			} else {
				// With fewer than two poles the whole main polygon is the axis and the short axis
				// spans all of it.
				this.axis = this.main.duplicate();				
				length = this.shortLength = this.axis.getLength(true);
				shortaxis.min = 0;
				shortaxis.max = this.length;
				origin = 0;
			}
		} else {
			this.axis = new DoublePolygon();
			length = shortLength = Double.NaN;
			origin = 0;
		}
		setPoleIndex();
		updateAxisRef();
		ShapeSection[][] sections = getShapeSections(this.parent.getBoundary(), this.axis);
		this.sides = sections[0];
		// Pole i gets fan i: entry 0 is measured at the first axis point and entry 1 at the last.
		if(this.poles != null) for(int i = 0; i < this.poles.length; i++)
			if(this.poles[i] != null) this.poles[i].setShapeSection(sections[1][i]);
	}


	public boolean contains(double l) {
		return shortaxis.contains(l);
	}


	public final void setPoleIndex() {
		for(int i = 0; i < poles.length; i++)
			if(poles[i] != null) poles[i].setIndex(i);
	}
	
	/** Position relative to the segment centre, scaled to [-1, 1] over the short axis. */
	public double getXrel(double xAbs) {
		// Points before the origin map to positive values: with origin 5 and shortLength 6, xAbs 2
		// gives 1 and xAbs 8 gives -1.
		return 2 * (origin - xAbs) / shortLength;
	}

	/**
	 * Each pole sets its polarity from the parent, then the axis is re-oriented from the first
	 * pole's first point.
	 */
	public void setPolarity() {
		for(Pole pole : poles) if(pole != null) pole.setPolarity(parent);
		updateAxisRef();
	}
	
	public Pole getPole(int index) {
		return (index < 0 || index >= poles.length) ? null : poles[index];
	}
	
	public Pole[] getPoles() {
		return poles;
	}
	
	/**
	 * Returns the non-null pole whose centre is closest to (x, y), keeping the earlier pole on
	 * ties, or null when there is none.
	 */
	public Pole getPole(double x, double y) {
		if(poles == null) return null;
		Pole nearestPole = null;
		double dist, minDist = Double.MAX_VALUE;
		for(Pole pole : poles) {
			if(pole == null) continue;
			dist = pole.getCenterDistWith(x, y);
			if(dist < minDist) {
				minDist = dist;
				nearestPole = pole;
			}
		}
		return nearestPole;
	}

	public void flipPoles() {
		flip(poles);
		// The side sections are reversed so that they still run from the new first pole.
		for(ShapeSection shape : sides) {
			if(shape != null) shape.reverse();
		}
		double min = shortaxis.min;
		// The range is mirrored over the length: with length 10, [1, 7] becomes [3, 9].
		shortaxis.min = length - shortaxis.max;
		shortaxis.max = length - min;
		// The midpoint is mirrored with the range; an origin left at 0 stays 0.
		if(origin != 0) origin = length - origin;
		angularity = null;
		setPoleIndex();
		contourShape = null;
		updateAxisRef();
	}


	public void flipSides() {
		// Swaps only the two side-distance sections; the summed widths in sides[2] stay where they
		// are.
		flip(sides);
		for(Pole pole : poles) {
			if(pole != null) pole.flipSides();
		}
		updateAxisRef();
		angularity = null;
		contourShape = null;
	}


	public final void updateAxisRef() {
		// Without a first pole there is no reference, so axis and main keep their current
		// orientation.
		if(poles.length <= 0 || poles[0] == null) return;
		FloatPoint ref = poles[0].getFirstPoint();
		axis.setOrientation(ref);
		// main copies the axis orientation so that both polygons run the same way.
		main.setOrientation(axis.getOrientation());
	}


	public int getSize() {
		return axis.npoints;
	}


	public double getLength() {
		return length;
	}
	
	public double getShortLength() {
		return shortLength;
	}


	public DoublePolygon getPolygon() {
		return axis;
	}

	public double[] getWidths() {
		// Total width at each axis point, NaN where the transversal did not give three points.
		return sides[2].toDoubleArray();
	}


	public double[] getAngularities(int degree) {
		// Once filled, the cache ignores degree on later calls until a flip resets it.
		if(angularity == null) {
			angularity = axis.getAngularity(degree, false, 0, axis.npoints);
		}
		return angularity;
	}

	public ContourShape getContourShape() {
		// Built once in calibrated units from the axis polygon, both lengths, the two side
		// sections and each pole's width fan; a slot stays null when its source is missing.
		if(contourShape == null) {
			ImCalibration calibration = parent.getCalibration();
			DoublePolygon polygon = calibration.getPolygon(axis);
			float length = calibration.getDistanceF(getLength());
			float shortLength = calibration.getDistanceF(getShortLength());
			ShapeSection[] shapeList = new ShapeSection[4];
			shapeList[0] = sides[0] != null ? sides[0].duplicate(calibration) : null;
			shapeList[1] = sides[1] != null ? sides[1].duplicate(calibration) : null;
			shapeList[2] = poles.length > 0 && poles[0] != null && poles[0].shapeSection != null ? 
					poles[0].shapeSection.duplicate(calibration) : null;
			shapeList[3] = (poles.length > 1 && poles[1] != null && poles[1].shapeSection != null) ? 
					poles[1].shapeSection.duplicate(calibration) : null;
			contourShape = new ContourShape(length, shortLength, shapeList, polygon);
		}
		return contourShape;
	}


	private static ShapeSection[][] getShapeSections(
			DoublePolygon boundary, DoublePolygon axis) {
		// Without a boundary or an axis, both groups hold three null sections.
		if(boundary == null || axis == null) return new ShapeSection[2][3];
		double[][] lengthList = new double[3][];
		double[][] interpoleList = new double[2][];
		int size = axis.npoints;
		lengthList[0] = new double[size];
		lengthList[1] = new double[size];
		lengthList[2] = new double[size];
		interpoleList[0] = new double[NB_POLE_WIRE];
		interpoleList[1] = new double[NB_POLE_WIRE];
		if(axis.npoints > 1) for(int i = 0; i < size; i++) {
			DoublePolygon out = axis.getTranservalAxis(i, boundary);
			// Widths run from point 1 of the transversal to points 0 and 2; with fewer than three
			// points the entry is NaN.
			if(out.npoints > 2) {
				lengthList[0][i] = Geometry.getDist(out.getPoint(1), out.getPoint(0));
				lengthList[1][i] = Geometry.getDist(out.getPoint(1), out.getPoint(2));
				lengthList[2][i] = lengthList[0][i] + lengthList[1][i];
				// Only the two end points get a pole fan, and the neighbouring axis point fixes
				// the sweep direction; if an end's transversal fails, that fan stays all zeros.
				if(i == 0) interpoleList[0] = getPoleWidths(boundary,
							out.getPoint(0), out.getPoint(1), axis.getPoint(i + 1));
				else if(i == (size - 1)) interpoleList[1] = getPoleWidths(boundary,
							out.getPoint(0), out.getPoint(1), axis.getPoint(i - 1));
			} else {
				lengthList[0][i] = Double.NaN;
				lengthList[1][i] = Double.NaN;
				lengthList[2][i] = Double.NaN;
			}
		} else {
			// A one-point axis has no direction, so the nearest boundary point and the projection
			// through p serve as the two sides, and the fans sweep with fixed opposite signs.
			FloatPoint p = axis.getFirst();
			FloatPoint out1 = boundary.getNearestPoint(p);
			FloatPoint out2 = DoublePolygon.getProjection(p, out1, boundary);
			lengthList[0][0] = Geometry.getDist(p, out1);
			lengthList[1][0] = Geometry.getDist(p, out2);
			lengthList[2][0] = lengthList[0][0] + lengthList[1][0];
			interpoleList[0] = Segment.getPoleWidths(boundary, out1, p, -1);
			interpoleList[1] = Segment.getPoleWidths(boundary, out2, p, 1);
			
		}
		ShapeSection[][] output = new ShapeSection[2][];
		output[0] = ShapeSection.toArray(lengthList);
		output[1] = ShapeSection.toArray(interpoleList);
		return output;
	}
	

	public static double[] getPoleWidths(DoublePolygon bound, FloatPoint up,
			FloatPoint down, FloatPoint extStart) {
		return getPoleWidths(bound, up, down, Geometry.getSignedAngle(up, down, extStart));
	}

	
	public static double[] getPoleWidths(DoublePolygon bound, FloatPoint up, 
			FloatPoint down, double signedAngle) {
		double[] outputs = new double[NB_POLE_WIRE];
		// With nine rays the step is π/8, so ray i is turned by i·π/8 up to π, and the sweep is
		// negated when the signed angle is positive.
		double step = signedAngle > 0 ? -Math.PI / (outputs.length - 1) : 
			Math.PI / (outputs.length - 1);
		for(int i = 0; i < outputs.length; i++) {
			FloatPoint p = DoublePolygon.getProjection(down, up, bound, i * step);
			// Each width is the distance from down to where the turned ray meets the boundary.
			outputs[i] = Geometry.getDist(down, p);
		}
		return outputs;
	}

	
	public void setSignal(int c, ImageProcessor ip, SignalParameter param,
			ImBackground background) {
		Signal[] signals = new Signal[poles.length];
		for(int i = 0; i < poles.length; i++) {
			if(poles[i] != null) signals[i] = poles[i].setSignal(c, ip, param, background);
		}
		// Proportions are set only when exactly two poles both return signals: sums 30 and 10 give
		// 0.75 and 0.25.
		if(signals.length == 2 && signals[0] != null && signals[1] != null) {
			double sum = signals[0].sum + signals[1].sum;
			signals[0].setProportion(signals[0].sum / sum);
			signals[1].setProportion(signals[1].sum / sum);
		}
	}

	/**
	 * Swaps the first two entries in place; null, empty and one-element arrays are left unchanged.
	 */
	public static void flip(Object[] list) {
		if(list == null || list.length <= 1) return;
		Object o = list[0];
		list[0] = list[1];
		list[1] = o;
	}


}
