package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;

import java.io.Serializable;

/**
 * Where and how a child particle is linked to its parent: the anchor points on both sides (plus
 * an optional bezier control point), the distance between them and whether the link is valid.
 * The link is invalid until a distance within the limit is set, or it is set valid directly.
 */
public class ParentAssociation implements Serializable {

	public FloatPoint parentAnchor;
	public FloatPoint parentBezierAnchor;
	public FloatPoint childAnchor;
	public boolean useParentAnchor;
	public boolean inside;
	/**
	 * NaN until setDistance is called.
	 */
	private double distance = Double.NaN;
	private boolean valid;

	private static final long serialVersionUID = 1L;

	public void setParentAnchor(FloatPoint anchor) {
		this.parentAnchor = anchor;
	}

	public void setParentAnchor(double x, double y) {
		// A new point on each call, so an earlier anchor object is not changed.
		this.parentAnchor = new FloatPoint(x, y);
	}

	public void setParentBezierAnchor(FloatPoint anchor) {
		this.parentBezierAnchor = anchor;
	}

	public void setChildAnchor(FloatPoint anchor) {
		this.childAnchor = anchor;
	}

	/**
	 * When set, the link is drawn from the parent anchor rather than from the parent centre.
	 */
	public void setUseParentAnchor(boolean useParentAnchor) {
		this.useParentAnchor = useParentAnchor;
	}

	public void setInside(boolean inside) {
		this.inside = inside;
	}

	/**
	 * The link is valid when the distance does not exceed the limit; a NaN distance is not.
	 */
	public void setDistance(double distance, double limit) {
		this.distance = distance;
		// A NaN limit also makes the link invalid; an infinite limit accepts any non-NaN distance.
		this.valid = distance <= limit;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Overrides the validity set by setDistance until setDistance is called again; the distance is
	 * left unchanged.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
