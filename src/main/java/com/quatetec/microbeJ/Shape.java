package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.SafeRoi;

import ij.gui.Roi;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Outline of a detected object: the raw Roi from the segmentation step, its image position and
 * calibration. Subclasses keep the processed Roi and expose it through getSafeRoi.
 */
public abstract class Shape implements Serializable {

	protected SafeRoi raw;					// raw Roi from the segmentation step
	protected ImPosition imPosition;		// channel, slice and frame of the Roi
	protected ImCalibration calibration;
	protected FloatPolygon stem;			// axis carried by the segmented Roi, if any
	protected int shapeIndex;				// index of the shape filter that applies
	protected boolean edge;					// the Roi touches the image edge
	protected boolean useParentStem;		// use the stem of the ancestor
	protected Particle ancestor;			// particle this shape was segmented from
	/**
	 * Not serialized, so imChannel and parentMask are null after deserialization until set again.
	 */
	protected transient ImChannel imChannel;
	protected transient ImageProcessor parentMask;

	private static final long serialVersionUID = 1L;

	/**
	 * A null calibration falls back to a default one; a null Roi leaves the shape empty.
	 */
	public Shape(Roi roi, ImPosition imPosition, ImCalibration calibration) {
		this.imPosition = imPosition;
		this.calibration = calibration != null ? calibration : new ImCalibration();
		if (roi != null) {
			raw = new SafeRoi(roi);
			// A segmented Roi may carry its own axis, which is kept as the stem.
			if (roi instanceof ContourRoi) {
				stem = ((ContourRoi) roi).getAxis();
				// Only a ContourRoi sets edge; any other Roi leaves it false.
				edge = ((ContourRoi) roi).isOnEdge();
			} else if (roi instanceof SectorRoi) {
				stem = ((SectorRoi) roi).getAxis();
			}
		}
	}

	/**
	 * Copies the raw Roi, position, calibration and channel images of the given shape; a null
	 * shape gives an empty one.
	 */
	public Shape(Shape shape) {
		if (shape != null) {
			// References are shared, not copied: colouring the raw Roi of the copy also colours
			// the raw Roi of the source shape.
			raw = shape.raw;
			imPosition = shape.imPosition;
			calibration = shape.calibration;
			stem = shape.stem;
			shapeIndex = shape.shapeIndex;
			edge = shape.edge;
			useParentStem = shape.useParentStem;
			ancestor = shape.ancestor;
			imChannel = shape.imChannel;
			parentMask = shape.parentMask;
		} else {
			calibration = new ImCalibration();
		}
	}

	/**
	 * The Roi currently describing the shape (processed or raw).
	 */
	public abstract SafeRoi getSafeRoi();

	public Roi getRoi() {
		SafeRoi roi = getSafeRoi();
		return roi != null ? roi.getRoi() : null;
	}

	public Roi getRawRoi() {
		return raw != null ? raw.getRoi() : null;
	}

	public Rectangle getBounds() {
		// Throws NullPointerException when the shape has no Roi.
		return getRoi().getBounds();
	}

	public DoublePolygon getPolygon() {
		return new DoublePolygon(getRoi());
	}

	/**
	 * An own stem takes precedence; otherwise the first polygon of the ancestor's first axis is
	 * used, but only when that ancestor has parent stem use enabled.
	 */
	public FloatPolygon getStem() {
		if (stem != null) {
			return stem;
		} else if (ancestor != null && ancestor.isParentStemActive() && ancestor.skeleton != null
				&& !ancestor.skeleton.isEmpty()) {
			Axis axis = ancestor.skeleton.getFirst();
			DoublePolygon polygon = axis != null ? axis.get(0) : null;
			return polygon != null ? polygon.getFloatPolygon() : null;
		}
		return null;
	}

	public void setParentStemActive(boolean active) {
		useParentStem = active;
	}

	public boolean isParentStemActive() {
		return useParentStem;
	}

	public Particle getAncestor() {
		return ancestor;
	}

	public int getHolesCount() {
		// Throws NullPointerException when getSafeRoi returns null.
		return getSafeRoi().getHoles().length;
	}

	/**
	 * Mask of the current Roi (holes left out) at the given scale, with an empty border of the
	 * given width; null below scale 1.
	 */
	public ImageProcessor getMask(double scale, int border) {
		SafeRoi roi = getSafeRoi();
		// Below scale 1 the Roi is not read, so a null Roi returns null there but throws at scale
		// 1 or more.
		return scale >= 1 ? ListOfRoi.getMask(roi.getRoi(), roi.getHoles(), scale, border) : null;
	}

	public ImageProcessor getRawMask(double scale) {
		// Unlike getMask there is no border and no scale check, and raw must be set.
		return ListOfRoi.getMask(raw.getRoi(), raw.getHoles(), scale, 0);
	}

	public int getShapeIndex() {
		return shapeIndex;
	}

	public boolean isOnEdge() {
		return edge;
	}

	public ImageProcessor getParentMask() {
		return parentMask;
	}

	public ImChannel getImChannel() {
		return imChannel;
	}

	public ImCalibration getCalibration() {
		return calibration;
	}

	public ImPosition getImPosition() {
		return imPosition;
	}

	public void setImPosition(ImPosition imPosition) {
		this.imPosition = imPosition;
	}

	/**
	 * Moves the shape to the given slice and frame (0-based), keeping its channel and position.
	 */
	public void setPosition(int slice, int frame) {
		// A new ImPosition replaces the old one, so shapes copied from this one keep their own
		// position.
		setImPosition(new ImPosition(getChannel(), getPosition(), slice, frame));
	}

	public int getPosition() {
		// These four getters throw NullPointerException when the shape was built with a null
		// ImPosition.
		return imPosition.getPosition();
	}

	public int getChannel() {
		return imPosition.getChannel();
	}

	public int getSlice() {
		return imPosition.getSlice();
	}

	public int getFrame() {
		return imPosition.getFrame();
	}

	/**
	 * The argument is 1-based, matching Roi positions, so a shape at index 0 is present at
	 * position 1; a negative argument matches every position.
	 */
	public boolean isPresent(int position) {
		// For example, a shape with getPosition() 2 is present only at position 3.
		return position < 0 || getPosition() + 1 == position;
	}

	/**
	 * A negative value on either side acts as a wildcard.
	 */
	public boolean isPresent(int slice, int frame, int channel) {
		return (channel < 0 || getChannel() == channel || getChannel() < 0)
				&& (slice < 0 || getSlice() == slice || getSlice() < 0)
				&& (frame < 0 || getFrame() == frame || getFrame() < 0);
	}

	public boolean isPoint() {
		Roi roi = getRoi();
		return roi != null && roi.getType() == Roi.POINT;
	}

	public boolean isPolyLine() {
		return Axis.isPolyLine(getRoi());
	}

	public boolean isEllipse() {
		return Axis.isEllipse(getRoi());
	}

	public void setColor(Color color) {
		// Only the raw Roi is coloured; a processed Roi from getSafeRoi is left as it is, and a
		// missing raw Roi is ignored.
		if (raw != null) {
			raw.setStrokeColor(color);
		}
	}

	public void setFillColor(Color color) {
		if (raw != null) {
			raw.setFillColor(color);
		}
	}

	public static Roi fitEllipse(Roi roi) {
		return Contour.fitEllipse(roi);
	}

	public static Roi getSmoothedRoi(Roi roi, ShapeFilter filter, int pixelSize, boolean highRes) {
		return Contour.getSmoothedRoi(roi, filter, pixelSize, highRes);
	}

	public static Roi getCircleRoi(Roi roi, ShapeFilter filter, int pixelSize) {
		return Contour.getCircleRoi(roi, filter, pixelSize);
	}

	public static Roi getSurroundingCircleRoi(Roi roi, ShapeFilter filter, int pixelSize) {
		return Contour.getSurroundingCircleRoi(roi, filter, pixelSize);
	}
}
