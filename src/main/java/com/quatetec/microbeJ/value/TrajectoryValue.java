package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.StringValue;
import com.quatetec.resultJ.value.ColorValue;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.TimePositionValue;
import com.quatetec.resultJ.value.Value;

import java.io.Serializable;

/**
 * The trajectory measurements of one particle in its track. The main value is the track name;
 * the measurements are extra values under their own key (frame, time, distance, velocity, ...).
 */
public class TrajectoryValue extends StringValue implements Serializable {

	/**
	 * This copy of the parent name feeds getFullName; the "parent" extra value holds the same
	 * name.
	 */
	private String parentName;
	private static final long serialVersionUID = 1L;

	public TrajectoryValue(String name) {
		super(name);
	}

	/**
	 * A copy with the same name, parent and measurements.
	 */
	public TrajectoryValue duplicate() {
		TrajectoryValue copy = new TrajectoryValue(getS());
		// The name is copied separately, since setName lets getName differ from the main value
		// getS().
		copy.setName(getName());
		// The field is assigned directly rather than through setParentName, because the "parent"
		// extra value already arrives with add(property).
		copy.parentName = parentName;
		// This adds this value's extra values to the copy, so every measurement set through the
		// setters comes along.
		copy.add(property);
		return copy;
	}

	/**
	 * The name of the track of the parent particle, when the particle is associated with one.
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
		set("parent", parentName);
	}

	/**
	 * The track name prefixed with the name of the parent track, for example "t2.t5".
	 */
	public String getFullName() {
		// With no parent the track name stands alone, for example "t5".
		return parentName != null ? parentName + "." + getS() : getS();
	}

	public void setFrame(PositionValue frame) {
		set("frame", frame);
	}

	public void setTime(TimePositionValue time) {
		set("time", time);
	}

	public void setFirst(boolean first) {
		set("first", first);
	}

	public void setLast(boolean last) {
		set("last", last);
	}

	public void setDistance(TimeDistanceValue distance) {
		set("distance", distance);
	}

	public void setVelocity(TimeDistanceValue velocity) {
		set("velocity", velocity);
	}

	public void setOrientation(TimeDistanceValue orientation) {
		set("orientation", orientation);
	}

	public void setAcceleration(float acceleration) {
		set("acceleration", acceleration);
	}

	public void setAngle(float angle) {
		set("angle", angle);
	}

	public void setDirection(float direction) {
		set("direction", direction);
	}

	public void setCurvature(double curvature) {
		set("curvature", curvature);
	}

	public void setTheta(Value theta) {
		set("theta", theta);
	}

	public void setDisplacement(ColorValue displacement) {
		set("displacement", displacement);
	}
}
