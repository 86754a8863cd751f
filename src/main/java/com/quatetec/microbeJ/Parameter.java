package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ThresholdParameter;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The settings of one detection (particle list). The typed views (threshold, tracking,
 * association, shape filters, ...) are rebuilt from the stored values whenever they change.
 */
public class Parameter extends Property {

	public transient ThresholdParameter threshold;
	public transient TrackingParameters tracking;
	public transient AssociationParameter association;
	public transient ImCalibration calibration;
	public transient String particleLabel;
	public transient Range sliceCount;
	private transient ShapeFilter[] shapes;
	private transient ListOfParticle listOfParticle;

	private static final long serialVersionUID = 1L;

	public Parameter() {
		this(null);
	}

	public Parameter(Property property) {
		super(property);
		// The superclass only rebuilds when it copies values, so an empty start needs this call.
		updateProperty();
	}

	/**
	 * Rebuilds every typed view from the stored values. Shape filters come from the "morphology"
	 * array when there is one, otherwise this property itself is the single filter.
	 */
	@Override
	public void updateProperty() {
		ImPlus image = getImage();
		calibration = image != null ? image.getImCalibration() : new ImCalibration();
		// BACKGROUND: 0 dark, 1 bright, 2 auto.
		threshold = new ThresholdParameter(getS("THRESHOLD_METHOD", "Default"), 0, getI("BACKGROUND", 0) == 0, "");
		// The stored value is truncated toward zero; for example, 2.7 becomes 2 and -2.7 becomes
		// -2.
		threshold.offset = (int) getD("THRESHOLD_OFFSET", 0);
		threshold.scale = getI("THRESHOLD_SCALE", 1);
		threshold.stackHistogram = getB("THRESHOLD_STACK_HISTOGRAM", false);
		threshold.templateOptimize = getB("THRESHOLD_TEMPLATE_OPTIMIZE", false);
		association = new AssociationParameter(this);
		// Read without getP, which would store an empty TRACKING entry and fire a new update.
		Object trackingProperty = get("TRACKING");
		tracking = new TrackingParameters(trackingProperty instanceof Property ? (Property) trackingProperty
				: new Property(), calibration);
		particleLabel = getS("LABEL", "");
		// Without stored bounds the range defaults to 0 to infinity.
		sliceCount = getRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", 0, Double.POSITIVE_INFINITY);
		Property[] morphologies = getArrayP("morphology", new Property[0]);
		// An empty morphology array falls back to the single filter built from this property.
		if (morphologies.length > 0) {
			shapes = new ShapeFilter[morphologies.length];
			for (int i = 0; i < morphologies.length; i++) {
				shapes[i] = new ShapeFilter(morphologies[i]);
			}
		} else {
			shapes = new ShapeFilter[] { new ShapeFilter(this) };
		}
	}

	/**
	 * The typed views are not stored; they are rebuilt from the values read back.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Runs after the stored values are read, since the views are built from them.
		updateProperty();
	}

	/**
	 * Also takes the calibration of the new image.
	 */
	@Override
	public void setImage(ImPlus plus) {
		super.setImage(plus);
		updateCalibration();
	}

	/**
	 * Reads the calibration of the current image again and passes it to the tracking settings.
	 */
	public void updateCalibration() {
		ImPlus image = getImage();
		calibration = image != null ? image.getImCalibration() : new ImCalibration();
		// Relies on tracking being built, which updateProperty does in the constructor.
		tracking.setCalibration(calibration);
	}

	public ImCalibration getCalibration() {
		return calibration;
	}

	public AssociationParameter getAssociation() {
		return association;
	}

	public ShapeFilter getShape() {
		return getShape(0);
	}

	/**
	 * Null when the index is out of range.
	 */
	public ShapeFilter getShape(int index) {
		return index >= 0 && index < shapes.length ? shapes[index] : null;
	}

	public ShapeFilter[] getShapes() {
		return shapes;
	}

	public int getShapesCount() {
		return shapes.length;
	}

	public boolean isTrackingActive() {
		return tracking.isActive();
	}

	public boolean isCurrentPosition() {
		return getB("CURRENT_POSITION", false);
	}

	public boolean isCurrentSlice() {
		return getB("CURRENT_SLICE", false);
	}

	public boolean isCurrentFrame() {
		return getB("CURRENT_FRAME", false);
	}

	public boolean isSliceMultiThread() {
		return getB("SLICE_MULTITHREAD", false);
	}

	/**
	 * First position (0-based) to analyse: POSITION_MIN is 1-based.
	 */
	public int getPositionMin(ImPlus imp) {
		if (getB("POSITION_RANGE", false)) {
			// Example: POSITION_MIN 2 gives 1; values below 1 give 0. Fractions are truncated.
			return (int) Math.max(0, getD("POSITION_MIN", 1) - 1);
		}
		return 0;
	}

	/**
	 * End of the positions to analyse (exclusive), never beyond the image.
	 */
	public int getPositionMax(ImPlus imp) {
		int count = imp.getNPositions();
		if (getB("POSITION_RANGE", false)) {
			// Read as a 1-based last position, which equals the 0-based exclusive end. For
			// example, POSITION_MIN 2 and POSITION_MAX 5 cover 0-based 1 to 4. Values above the
			// position count are capped.
			return (int) Math.min(count, getD("POSITION_MAX", count));
		}
		return count;
	}

	public void setChannel(int channel) {
		set("CHANNEL_INDEX", channel);
	}

	/**
	 * The list being filled by the running detection.
	 */
	public void setListOfParticle(ListOfParticle list) {
		// The field is transient, so a deserialized Parameter has no list until one is set again.
		this.listOfParticle = list;
	}

	public void removeListOfParticle() {
		this.listOfParticle = null;
	}
}
