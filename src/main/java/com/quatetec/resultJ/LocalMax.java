/*
 * Describes a profile peak: a ProfilePoint extended with a valley on each side, an optional
 * position, a polygon and fit polygons, a peak point and a legend. The inverted flag decides which
 * valley counts as lowest. Fit polygons are transient, so they are absent after deserialization
 * and are returned as an empty array.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalMax extends ProfilePoint implements Serializable {
	public ProfilePoint leftValley, rightValley;
	public boolean inverted;
	public FloatPoint position;
	public DoublePolygon polygon;
	public transient ArrayList<DoublePolygon> fitPolygons;
	public PeakPoint peak;
	public String legend;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Leaves dx and dy as NaN.
	 */
	public LocalMax(int rank, double x, double y) {
		this(rank, x, y, Double.NaN, Double.NaN);
	}
	
	public LocalMax(int rank, double x, double y, double dx, double dy) {
		super(rank, x, y, dx, dy);
	}

	public LocalMax(int rank, double x, double y, double dx, double dy, FloatPoint position) {
		super(rank, x, y, dx, dy);
		this.position = position;
	}
	
	public void setPolygon(DoublePolygon polygon) {
		this.polygon = polygon;
	}
	
	public DoublePolygon getPolygon() {
		return polygon;
	}

	/**
	 * Creates the list on first use, which also covers the null list left after deserialization.
	 */
	public void addFitPolygon(DoublePolygon polygon) {
		if (fitPolygons == null)
			fitPolygons = new ArrayList<DoublePolygon>();
		fitPolygons.add(polygon);
	}

	public DoublePolygon[] getFitPolygons() {
		return (fitPolygons != null) ? fitPolygons.toArray(new DoublePolygon[0]) : new DoublePolygon[0];
	}
	
	public void setLeftValley(int rank, double x, double y, double dx, double dy) {
		leftValley = new ProfilePoint(rank, x, y, dx, dy);		
	}
	
	public ProfilePoint getLeftValley() {
		return leftValley;
	}

	public void setRightValley(int rank, double x, double y, double dx, double dy) {
		rightValley = new ProfilePoint(rank, x, y, dx, dy);		
	}
	
	public ProfilePoint getRightValley() {
		return rightValley;
	}
	
	public ProfilePoint getLowestValley() {
		return getLowestValley(inverted);
	}
	
	/**
	 * If one valley is null the other is returned, so two null valleys give null. Otherwise the
	 * non-inverted case picks the greater y and the inverted case the smaller. Example: left y 2
	 * and right y 5 give right when not inverted and left when inverted, and equal values give
	 * right.
	 */
	public ProfilePoint getLowestValley(boolean inverted) {
		if (leftValley == null)
			return rightValley;
		if (rightValley == null)
			return leftValley;
		if (inverted)
			return (leftValley.y < rightValley.y) ? leftValley : rightValley;
		else
			return (leftValley.y > rightValley.y) ? leftValley : rightValley;
	}
	
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}
	
	public boolean isInverted() {
		return inverted;
	}
	
	@Override
	public String toString() {
		return (leftValley != null && rightValley != null) ? super.toString() + " >" + leftValley.toString() + " <> " + rightValley.toString() : super.toString();
	}

	public String getLegend() {
		return legend;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

}
