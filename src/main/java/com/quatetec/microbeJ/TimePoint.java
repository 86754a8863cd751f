/*
 * TimePoint describes one frame of a tracked particle. The constructor locates its entry in the
 * trajectory array it shares with its TimeParticle, at index = position - start. It computes
 * displacement, velocity, acceleration, curvature, angle and orientation change from neighbouring
 * entries and stores them in a TrajectoryValue. It then registers that value on the particle under
 * the TimeParticle id. Along the way it may change the particle's axis and polarity and set the
 * TimeParticle's direction flag. The remaining methods build ImageJ overlays (vectors, curvature
 * circle, linker, label, flags and events, coloured trajectory polylines), edit the event list, or
 * delegate criteria fitting to the particle.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.TimeDistanceValue;
import com.quatetec.microbeJ.value.TrajectoryValue;
import com.quatetec.resultJ.Coordinate;
import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.PolygonRoiPlus;
import com.quatetec.resultJ.value.PositionValue;
import com.quatetec.resultJ.value.TimePositionValue;

import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class TimePoint implements Serializable {

	/**
	 * Shared with the owning TimeParticle; every neighbour lookup below indexes this array
	 * relative to index.
	 */
	private Coordinate[] trajectory;
	/** connect with previous TimeParticle */
	private TimeParticle previousTimeParticle;
	/**
	 * Offset of this point inside trajectory; position is the absolute frame.
	 */
	private int index;

	public int position;
	private double time;
	private boolean isRef;

	public Particle particle;
	private TimeParticle parent;
	private TimeParticle phase;

	private Parameter parameters;
 

	public TrajectoryValue properties;
	public PositionValue  pFrame;
	public TimePositionValue  pTime;
	public TimeDistanceValue  pDistance;
	public TimeDistanceValue  pVelocity;
	public TimeDistanceValue  pOrientation;
	
	public Coordinate vVelocity, vVelocityLast, vVelocityNext;
	public Coordinate vAcceleration;
	public Coordinate centerCurvature, center;
	public ArrayList<Flag> flags;
	public ArrayList<TimeEvent> events;
    public final FloatPoint abs, coord;
    public final FloatPoint[] curve;

	public float velocity, velocityFiltered, velocityLast, velocityNext, velocityDirection;
	public float acceleration, accelerationDirection, curvatureRadius;

	public float distFromOrigin, dist, dX, dY, distFiltered, distFilteredDP, direction, distLast, distNext, distSigned;
	public float changeDirection;
	public int typeDisplacement, typeDisplacementMSD;

	public float angle, teta, tetaFiltered, tetaFiltered2, tetaFromOrigin, tetaFilteredFromOrigin;
	public float revolution, distCenter;
	public boolean clockWise;
	
	public float orientation;
	/**
	 * Step used for the velocity, angle and curvature stencils; with 1 these use the immediate
	 * previous and next entries.
	 */
	int delta = 1;
	public Color colorTrajectory, colorEvent;
	
	public static final String[] TRAJECTORY_MODE = {"default", "Linear", "Bezier"};
	
	public static final String[] DISTANCE_MODE = {"raw", "filtered", "filtered DP"};
	public static final String[] MARK_SIZE_NAME = {"none", "Tiny", "Small", "Medium", "Large", "Extra Large"};
	public static final double[] MARK_SIZE = {0, 0.5, 1, 2, 3, 5};
	
	private static final long serialVersionUID = 1L;

	public TimePoint(int p, TimeParticle tp, Parameter parameters) {
		this(p, tp, null, parameters);
	}

	public TimePoint(int p, TimeParticle tp, TimeParticle pTrack, Parameter parameters) {
		this(p, tp, pTrack, parameters, -1);
	}

	public TimePoint(int p, 
			TimeParticle tParticle, 
			TimeParticle previousTimeParticle, 
			Parameter parameters, 
			int ref) {
		ImCalibration c  = parameters.getCalibration();
		this.position = p;
		this.parent = tParticle;
		this.particle = tParticle.get(p);
		this.trajectory = tParticle.trajectory;
		this.index = p - tParticle.start;
		this.parameters = parameters;
		this.previousTimeParticle = previousTimeParticle;
		this.properties = new TrajectoryValue(tParticle.name);
		this.abs = trajectory[index].abs;
		this.coord =  c.getPoint(abs);

		// Mode 1 draws the step from the previous point along the particle's first skeleton axis.
		// Any other mode, the first point, or a missing axis leaves the curve as the single
		// current point.
		switch(parameters.tracking.trajectoryMode) {
			case 1: {
			    Object parentObject = trajectory[index].getParent();
			    Axis axis = parentObject != null 
                        && parentObject instanceof Particle 
                        && ((Particle)parentObject).skeleton != null ? 
			                ((Particle) parentObject).skeleton.getFirst() : 
			                    null;
			    if (index > 0 && axis != null && axis.get() != null) {
    				this.curve = axis.get().sub(trajectory[index -1].abs, trajectory[index].abs).toArray();
			    } else {
		            this.curve = new FloatPoint[1];
		            this.curve[0] = abs;
			    }
				break;
			}
			default:
			    this.curve = new FloatPoint[1];
                this.curve[0] = abs;
		}
		
		// Flags come from the parent TimeParticle's time point at the same absolute position, so
		// both points hold the same list object. The range check covers a parent that does not
		// span this frame.
		if (tParticle.parent != null && tParticle.parent.aTimePoint != null) {
		    int ptp = this.position - tParticle.parent.start;
		    if (ptp >= 0 && ptp < tParticle.parent.aTimePoint.length) {
			    this.flags = tParticle.parent.aTimePoint[
			            this.position - tParticle.parent.start].flags;
		    }
		}
		this.flags = flags != null ? flags : new ArrayList<Flag>();
		// events has not been assigned yet at this point, so a new empty list is created here.
		this.events = events != null ? events : new ArrayList<TimeEvent>();
		this.distFromOrigin = (float) c.getDistance(trajectory[0].getDist(trajectory[index]));
		this.angle = (float) getAngle(index, delta);

		// getDist with delta -1 yields NaN at index 0, since there is no previous entry; dist and
		// distLast share the same value.
		this.dist = distLast = (float) c.getDistance(getDist(index, -1));
		this.dX = (float) c.getDistance(getdX(index, -1));
		this.dY = (float) c.getDistance(getdY(index, -1));

		this.distNext = (float) c.getDistance(getDist(index, 1));

		this.colorTrajectory = parameters.tracking.colorTrajectory;

		// At the two ends the stencil is clamped. For index - 1 or index + 1 outside the array,
		// getVectorVelocity returns a default Coordinate.
		this.vVelocity = getVectorVelocity(index, delta);
		this.velocity =  (float) c.getVelocity(vVelocity.getDist());
		this.velocityDirection = (float) vVelocity.getSignedAngle();
		this.vVelocityLast = getVectorVelocity(index - 1, delta);
		this.velocityLast =  (float) c.getVelocity(vVelocityLast.getDist()); 
		this.vVelocityNext = getVectorVelocity(index + 1, delta);
		this.velocityNext =  (float) c.getVelocity(vVelocityNext.getDist());

		// Compares only the magnitudes of the two signed angles. For example, directions 30 and
		// -50 give |30 - 50| = 20.
		this.changeDirection = (float) Math.abs(Math.abs(velocityDirection) - Math.abs(vVelocityLast.getSignedAngle()));

		// Central difference of the neighbouring velocities over two frames. For example, next 4
		// and last 2 give 1.
		this.acceleration = (velocityNext - velocityLast) / 2;
		this.vAcceleration = vVelocityNext.substract(vVelocityLast);
		this.accelerationDirection = (float) vAcceleration.getSignedAngle();
		
		// Curvature needs both neighbours. At the first and last points centerCurvature stays null
		// and curvatureRadius stays 0, which also suppresses the vector overlays in getOverlay.
		if (index - delta >= 0 && index + delta < trajectory.length) {
			FloatPoint curvatureCenter = DoublePolygon.getCurvatureCenter(
					trajectory[index - delta].x,  trajectory[index - delta].y,
					trajectory[index].x,          trajectory[index].y, 
					trajectory[index + delta].x,  trajectory[index + delta].y);
			this.centerCurvature = 	new Coordinate(curvatureCenter); 	
			this.curvatureRadius = (float) DoublePolygon.getCurvatureRadius(
					trajectory[index - delta].x,  trajectory[index - delta].y,
					trajectory[index].x,          trajectory[index].y, 
					trajectory[index + delta].x,  trajectory[index + delta].y);
		}
		
		if (parameters.tracking.motionDescriptors) {
		    this.pDistance = new TimeDistanceValue(this.dist);
		    pDistance.setFromOrigin(distFromOrigin);
		    this.pVelocity = new TimeDistanceValue(this.velocity);
		    properties.setDistance(pDistance);
		    properties.setVelocity(pVelocity);
		    properties.setAcceleration(acceleration);
		    properties.setAngle(angle);
		    properties.setCurvature(1.0 / c.getDistance(curvatureRadius));
		    properties.setDirection(Math.abs(changeDirection));
		}
		
		this.pFrame = new PositionValue(this.position);
		this.pFrame.setRelative(this.index);
		properties.setFrame(pFrame);
		this.time = c.getTime(this.position);
		this.pTime = new TimePositionValue((float)time, (float)c.getTime(this.index));
		
		// The shorter constructors pass ref = -1, so isRef is false and refPosition equals
		// position. With ref 5 and position 8, refPosition is 3.
		this.isRef = ref >= 0 && ref == this.position;
	    int refPosition = ref >= 0 ? this.position - ref : this.position;
		this.pFrame.setRef(refPosition);
		this.pTime.setRef((float)c.getTime(refPosition));
		properties.setTime(pTime);
		properties.setFirst(this.position == tParticle.start);
		properties.setLast(this.position == tParticle.end);
		
		teta = Float.NaN;
		tetaFromOrigin = Float.NaN;
		revolution = Float.NaN;
		distCenter = Float.NaN;
		
		// Because && binds tighter than ||, this reads as: mode 3, or mode 4 only at the offset
		// index, and in both cases not the last point. The poles and sides are flipped when the
		// next step exceeds the tolerance and the next point lies behind the particle (negative x
		// in its relative frame).
		if ((parameters.tracking.timePolarityMode == 3
		        || parameters.tracking.timePolarityMode == 4
		        && index == parameters.tracking.timePolarityOffset)
		        && index < trajectory.length - 1) {
            this.particle.setPolarityStatus(2);
	    	if (distNext > parameters.tracking.timePolarityTolerance
	    	        && particle.getRelativePosition(trajectory[index + 1].abs).norm.x < 0) {
	    		particle.flipPoles();
	    		particle.flipSides();
	    	}
		}
		
		// Reset on every construction and possibly toggled below. The flag therefore reflects the
		// most recently built point, and distSigned is taken from it.
		tParticle.direction = true;
		// Orientation change needs a previous particle. Without one it stays 0, or keeps the field
		// default when pParticle is null.
		if (index > 0 && position > 0) {
		    Particle pParticle = tParticle.get(position - 1);
			if (pParticle != null) {
			    if (parameters.tracking.axis) {
			        particle.updateAxis(pParticle, parameters.tracking);
			    }
			    if (particle instanceof Bacteria) {
    			    if (parameters.tracking.timePolarityMode != 3  
    			            && particle.isPolarityDetermined() == false) {
                        particle.setPolarity(pParticle);
    			    }
    			    if (pParticle.getRelativePosition(abs).norm.x < 0) {
    				    tParticle.direction = !tParticle.direction;
    			    }
			    }

    			double o0 = pParticle.getOrientation();
    			double o1 = particle.getOrientation();

    			// Wraps the difference into [-180, 180]. For example, o0 = 170 and o1 = -170 give
    			// -340, stored as 20.
    			double of = o1 - o0;
    			if (of > 180) {
    		        this.orientation = (float) (of - 360);
    			} else if (of < -180) {
    		        this.orientation = (float) (of + 360);
    			} else {
    		        this.orientation = (float) of;
    			}
			}
        } else {
            this.orientation = 0;
        }
		this.pOrientation = new TimeDistanceValue(orientation);
		properties.setOrientation(pOrientation);

        // Records the name of the associated parent particle, preferring its full trajectory name
        // when it has one.
        Association association = particle.getAssociation();
        if (association != null) {
            Particle aParticle = association.getParent();
            if (aParticle != null) {
            	TrajectoryValue property = aParticle.getTimeProperty();
                String aName = property != null ? property.getFullName() : aParticle.getName();
                this.properties.setParentName(aName);
            }
        }
		
		distSigned = tParticle.direction ? dist : -dist;
		
		// Stored under the TimeParticle id. getProperty reads it back with parent.id, so after
		// setParent the lookup uses the new parent's id.
		particle.setTimeProperty(tParticle.id, properties);
	}
	
	public TimeParticle getParent() {
		return parent;
	}
	
    public void setParent(TimeParticle tParticle) {
        this.parent = tParticle;
    }
	
	public TimeParticle getPhase() {
		// Falls back to the owning TimeParticle when no phase was set.
		return phase != null ? phase : parent;
	}

    public void setPhase(TimeParticle phase) {
        this.phase = phase;
    }

	public TrajectoryValue getProperty() {
		return particle.getTimeProperty(parent.id);
	}

    public int getEventParticle() {
        return particle != null ? particle.getEvent() : 0;
    }

	public int getPosition() {
		return position;
	}

	public double getTime() {
		return time;
	}

    public int getChannel() {
        // Always -1, so the +1 used when positioning ROIs yields channel 0.
        return -1;
    }

	public int getSlice() {
        return particle != null ? particle.getSlice() : 0;
	}

	public int getFrame() {
        return particle != null ? particle.getFrame() : 0;
	}

	public Coordinate getCoordinate() {
		// Returns null when the trajectory is missing or index lies past its end.
		return trajectory != null && index < trajectory.length ? trajectory[index] : null;
	}

	public double getChangeOfDirection(TimePoint tp1) {
		// Same magnitude-only comparison as changeDirection, but against another point. Returns
		// NaN when tp1 is null.
		if (tp1 != null)
			return Math.abs(Math.abs(velocityDirection) - Math.abs(tp1.velocityDirection));
		return Float.NaN;
	}

	public final Coordinate getVectorVelocity(int a, int delta) {
		// An out-of-range a gives a default Coordinate. Otherwise the stencil ends b and c are
		// clamped to the array, and 1/(c - b) is 0.5 inside the track and 1 at an end.
		if ((a < 0) || (a >= trajectory.length)) return new Coordinate();
		int b = a - delta >= 0 ? a - delta : a;
		int c = a + delta < trajectory.length ? a + delta : a;
		Coordinate bc = trajectory[b].getCenter(trajectory[c], 1.0 / (c - b));
		return bc.substract(trajectory[b]);
	}

	public final double getAngle(int a, int delta) {
		// Angle at a between a - delta and a + delta; NaN when any of the three indices falls
		// outside the trajectory.
		return getAngle(a - delta, a, a + delta);
	}

	public final double getAngle(int a, int b, int c) {
		if ((a < 0) || (b < 0) || (c < 0)) return Float.NaN;
		if ((a >= trajectory.length) || (b >= trajectory.length) || (c >= trajectory.length)) return Float.NaN;
		return trajectory[a].getAngle(trajectory[b], trajectory[c]);
	}

	public double getAngle(TimePoint pt) {
		// Absolute signed angle between pt's incoming segment and this point's outgoing segment.
		// NaN when pt is null or first in its track, or this point is last.
		if (pt != null && (pt.index > 0)
				&& (index < trajectory.length - 1)) {
			return Math.abs(Coordinate.getSignedAngle(
					pt.trajectory[pt.index - 1], pt.trajectory[pt.index], 
					trajectory[index], trajectory[index + 1]));
		}
		return Float.NaN;
	}

	/**
	 * Sums the per-step distances along the path, in either direction. For example, start 5 and
	 * delta -2 add steps 3→4 and 4→5. delta 0 gives 0, and any out-of-range end gives NaN.
	 */
	public final double getCumulatedDist(int start, int delta) {
		if ((start < 0) || (start + delta < 0) 
				|| (start >= trajectory.length) || (start + delta >= trajectory.length)) return Float.NaN;
		double d = 0;
		if (delta < 0) {
			for (int i = start + delta; i < start; i++) {
				d += trajectory[i].getDist(trajectory[i + 1]);
			}
		} else {
			for (int i = start; i < start + delta; i++) {
				d += trajectory[i].getDist(trajectory[i + 1]);
			}
		}
		return d;
	}

	public final double getDist(int a, int delta) {
		// Straight-line distance between two entries, unlike getCumulatedDist which follows every
		// step.
		if ((a < 0) || (a + delta < 0) || (a >= trajectory.length) || (a + delta >= trajectory.length)) return Float.NaN;
		return trajectory[a].getDist(trajectory[a + delta]);
	}

    public final double getdX(int a, int delta) {
        if (a < 0 || a + delta < 0 
            || a >= trajectory.length || a + delta >= trajectory.length) return Float.NaN;
        // Entry a minus entry a + delta. With delta -1, as used by the constructor, this is
        // current x minus previous x.
        return trajectory[a].x - trajectory[a + delta].x;
    }

    public final double getdY(int a, int delta) {
        if (a < 0 || a + delta < 0 
            || a >= trajectory.length || a + delta >= trajectory.length) return Float.NaN;
        return trajectory[a].y - trajectory[a + delta].y;
    }

	public double getDist(TimePoint pt1) {
		if (getCoordinate() == null || pt1 == null || pt1.getCoordinate() == null) {
		    return Float.NaN;
		}
		return getCoordinate().getDist(pt1.getCoordinate());
	}

	public final DoublePolygon getSubTrack(int delta, double scale) {
		DoublePolygon dp = new DoublePolygon();
		// Collects entries index..index+delta scaled by scale, skipping those past the array. A
		// negative delta leaves the polygon empty.
		for (int a = 0; a <= delta; a++) {
			if ((index + a < 0) || (index + a >= trajectory.length)) continue;
			dp.addPoint(trajectory[index + a].x * scale, trajectory[index + a].y * scale);
		}
		return dp;
	}

	public double getDist(int filterIndex) {
		// Indices 0 to 2 follow DISTANCE_MODE, and 3 and 4 return the signed components.
		// distFiltered and distFilteredDP are not computed in this class, so they stay 0 unless
		// assigned through the public fields.
		switch (filterIndex) {
		case 1:
			return distFiltered;
		case 2:
			return distFilteredDP;
		case 3:
			return dX;
		case 4: 
			return dY;
		default:
			return dist;
		}
	}

	public Overlay getOverlay() {
		Overlay overlay = new Overlay();

		// Velocity and acceleration arrows are gated on centerCurvature, so they only appear at
		// points with both neighbours.
		if ((vVelocity != null) && parameters.tracking.vectorVelocity && (centerCurvature != null))
			overlay.add(getVectorRoi(vVelocity, parameters.tracking.colorVectorVelocity));
		if ((vAcceleration != null) && parameters.tracking.vectorAcceleration && (centerCurvature != null))
			overlay.add(getVectorRoi(vAcceleration, parameters.tracking.colorVectorAcceleration));
		if ((centerCurvature != null) && parameters.tracking.curvature) {
			Roi roi = new OvalRoi(centerCurvature.x - curvatureRadius, centerCurvature.y - curvatureRadius,
					curvatureRadius * 2, curvatureRadius * 2);
			roi.setStrokeColor(parameters.tracking.colorCurvature);
			roi.setStrokeWidth(0);
			overlay.add(roi);
		}

		if ((center != null) && parameters.tracking.linker)
			overlay.add(getLinkerRoi(true, parameters.tracking.colorLinker));

		if (parameters.tracking.label) {
			// Prefers the particle's properties for the parent track, falling back to this point's
			// own TrajectoryValue.
			com.quatetec.resultJ.Headable property = particle != null ? particle.getProperties(parent) : properties;
			Roi roi = Particle.getLabelRoi(property, parameters.tracking.textLabel, abs.x, abs.y,
						parameters.tracking.offsetLabel, parameters.tracking.fontLabel, parameters.tracking.colorLabel);
			overlay.add(roi);
		}
		// Marks the frame with an event by outlining the whole image; lw is the inset on each
		// side.
		if (colorEvent != null) {
			ImPlus img = parameters.getImage();
			int lw = 0;
			Roi roi = new Roi(lw, lw, img.getWidth() - 2 * lw, img.getHeight() - 2 * lw);
			roi.setStrokeColor(colorEvent);
			roi.setStrokeWidth(5);
			overlay.add(roi);
		}
		ListOfRoi.setPosition(overlay, getChannel() + 1, getSlice() + 1, getFrame() + 1);
		return overlay;
	}

	public Overlay getEventOverlay(Overlay staticOverlay) {
		Overlay overlay = new Overlay();
		if (staticOverlay != null)
			ListOfRoi.copyOverlay(overlay, staticOverlay, getChannel() + 1, getSlice() + 1, getFrame() + 1);
		if (flags.size() > 0)
			Flag.setToOverlay(flags, overlay, abs.x, abs.y, getChannel(), getSlice(), getFrame());
		if (events.size() > 0)
			TimeEvent.setToOverlay(events, overlay, abs.x, abs.y, getChannel(), getSlice(), getFrame());
		// The reference frame gets an extra marker in the trajectory colour.
		if (isRef) {
			Roi roi = TimeEvent.getRoi(abs.x, abs.y, 1);
			roi.setStrokeColor(parameters.tracking.colorTrajectory);
			roi.setStrokeWidth(0);
			roi.setPosition(getChannel() + 1, getSlice() + 1, getFrame() + 1);
			overlay.add(roi);
		}
		return overlay;
	}

	/**
	 * Get a trajectory to the previous TimePoint
	 * 
	 * @param points
	 * @return Overlay 
	 */
	public Overlay getTrajectoryOverlay(ArrayList<FloatPoint> points) {
		// The markSize setting indexes MARK_SIZE, where index 0 draws no start marker. The start
		// of the track is an oval when there is no previous TimeParticle, and a square otherwise.
		Overlay function = new Overlay();
		double size = MARK_SIZE[parameters.tracking.markSize];
		if (size > 0) {
		    double radius = size / 2.0;
		    Roi roi = previousTimeParticle == null ?
		            new OvalRoi(trajectory[0].abs.x - radius, trajectory[0].abs.y - radius, size, size) :
		                new Roi(trajectory[0].abs.x - radius, trajectory[0].abs.y - radius, size, size);
			roi.setStrokeColor(colorTrajectory);
			function.add(roi);
		}
	    // A caller-supplied list is extended in place, so passing the same list through successive
	    // points accumulates the whole path. setColor changes the curve points themselves, which
	    // are the shared abs objects.
	    ArrayList<FloatPoint> prevPoints = points != null ? points : new ArrayList<FloatPoint>();
	    
	    for (FloatPoint point : curve) {
	        point.setColor(colorTrajectory);
	        prevPoints.add(point);
	    }
	    
		// Splits the path into runs of equal colour. Each run also takes the first point of the
		// next run so the segments join. With colours R, R, B, a red polyline of p0..p2 is drawn,
		// and p2 alone then forms a blue run. Fully transparent runs are skipped.
		if (prevPoints.size() > 1) {
	        Color colorPrev = null;
	        ArrayList<FloatPoint> sub = new ArrayList<FloatPoint>();
		    FloatPoint[] points1 = prevPoints.toArray(new FloatPoint[0]);
            for (int i = 0; i < points1.length; i++) {
                sub.add(points1[i]);
                Color color = points1[i].getColor();
                if (i == points1.length - 1
                        || color != null && !color.equals(points1[i + 1].getColor())) {
                    if (i + 1 < points1.length) {
                        sub.add(points1[i + 1]);
                    }
                    if (color.getAlpha() > 0) {
                        Roi roi = new PolygonRoiPlus(DoublePolygon.toFloatPolygon(
                            sub.toArray(new FloatPoint[0])), Roi.POLYLINE);
                        roi.setStrokeColor(color);
                        function.add(roi);
                    }
                    sub.clear();
                }
            }
		}
		ListOfRoi.setPosition(function, getChannel() + 1, getSlice() + 1, getFrame() + 1);
		return function;
	}

	public void setToTrajectory(DoublePolygon dp) {
		// Appends the curve, that is the step points or the single current point, to dp.
		dp.addPoint(curve);
	}

	public void addEvent(TimeEvent timeEvent) {
		events.add(timeEvent);
	}

	public void setEvent(TimeEvent timeEvent) {
		// Replaces all events with this single one.
		events.clear();
		events.add(timeEvent);
	}

	public void removeEvent(TimeEvent timeEvent) {
		events.remove(timeEvent);
	}

	public void clearEvents() {
		events.clear();
	}

	/**
	 * Generate an arrow with a fixed-size head
	 * @param v
	 * @param color
	 * 
	 * @return Roi
	 */
	public Roi getVectorRoi(Coordinate v, Color color) {
		DoublePolygon poly = new DoublePolygon(6);

		// The arrow starts at this point's absolute position and ends at that position plus v.
		double x0 = trajectory[index].abs.x;
		double y0 = trajectory[index].abs.y;
		poly.addPoint(trajectory[index].abs);

		double xi = x0 + v.x;
		double yi = y0 + v.y;

		poly.addPoint(xi, yi);

		double l = 0.5; // "Size" on Fixed-Size arrow head;
		double f = l / poly.getLength(true); // "Size" relative to
												// total length;
		double a = 0.5; // Angle of arrow in radians (about 28 degrees);

		// Point on the shaft the fixed head length back from the tip. Rotating its offset from the
		// tip by +a and then -a gives the two barbs, drawn as tip, barb, tip, barb.
		double xior = (1 - f) * xi + f * x0;
		double yior = (1 - f) * yi + f * y0;
		double xd = xior - xi;
		double yd = yior - yi;
		double xc = Math.cos(a) * xd - Math.sin(a) * yd + xi;
		double yc = Math.sin(a) * xd + Math.cos(a) * yd + yi;
		poly.addPoint(xc, yc);
		poly.addPoint(xi, yi);
		xc = Math.cos(-a) * xd - Math.sin(-a) * yd + xi;
		yc = Math.sin(-a) * xd + Math.cos(-a) * yd + yi;
		poly.addPoint(xc, yc);

		Roi roi = poly.getRoi("", color, new BasicStroke(0));
		roi.setStrokeWidth(0);
		return roi;
	}

	public void setTrajectoryColor(Color color) {
		colorTrajectory = color;
		// Also stored on the trajectory properties under "color" so it travels with the
		// measurements.
		properties.set("color", color);
	}

	public void setEventColor(Color color) {
		colorEvent = color;
	}

	public Roi getLinkerRoi(boolean symbol, Color color) {
	    // Returns null when no linker centre has been assigned to center.
	    if (center != null) {
	        DoublePolygon poly = getLinkerPolygon(symbol, center.abs.x, center.abs.y, 
	                trajectory[index].abs.x, trajectory[index].abs.y);
	        return poly.getRoi("", color, new BasicStroke(0));
	    }
        return null;
	}

	/**
	 * With symbol set, draws an X of half-width s at (xt, yt) by stepping out to each corner and
	 * back, then a line to (xp, yp).
	 */
	public static DoublePolygon getLinkerPolygon(boolean symbol, double xt, double yt, double xp, double yp) {
        DoublePolygon poly = new DoublePolygon(6);
        double s = 0.1;
        poly.addPoint(xt, yt);
        if (symbol) {
    		poly.addPoint(xt - s, yt - s);
    		poly.addPoint(xt, yt);
            poly.addPoint(xt + s, yt - s);
            poly.addPoint(xt, yt);
            poly.addPoint(xt + s, yt + s);
            poly.addPoint(xt, yt);
            poly.addPoint(xt - s, yt + s);
            poly.addPoint(xt, yt);
        }
        poly.addPoint(xp, yp);
        return poly;
	}
	
	public boolean fit(Criteria criteria) {
		// Uses the owning TimeParticle as the global values for the criteria.
		return fit(criteria, parent);
	}

	public boolean fit(Criteria criteria, Object globalValues) {
		// A point without a particle never fits.
		return particle != null ? particle.fit(criteria, globalValues) : false;
	}

}
