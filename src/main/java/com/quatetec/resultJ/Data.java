package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a Result: its values, the overlay drawing the object it describes (and the overlay
 * shown when the row is selected) and the row of the parent result it belongs to.
 */
public class Data extends Property implements EditListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The parent and result are transient and null after reading; this id is what links the row
	 * back to its parent.
	 */
	private String idParent;
	private transient Data parent;
	private transient Result result;
	private transient Overlay overlay;
	private transient Overlay overlaySelected;
	/**
	 * Filled by writeObject just before writing and read back by readObject to rebuild the
	 * transient overlays.
	 */
	private Roi[] overlayRois;
	private Roi[] overlaySelectedRois;
	private SafeStroke[] overlayStrokes;
	private SafeStroke[] overlaySelectedStrokes;
	private boolean visible;
	private int index;
	private double sortingValue;

	public Data() {
		this(null);
	}

	/**
	 * A new row holding a copy of the values of property.
	 */
	public Data(Property property) {
		super(property);
		this.idParent = "";
		this.visible = true;
		// -1 until an index is set.
		this.index = -1;
	}

	// #### Parent and result ####

	/**
	 * Makes this row the parent of each child row.
	 */
	public void addChilds(ArrayList<Data> childs) {
		for (Data child : childs) {
			if (child != null) {
				child.setParent(this);
			}
		}
	}

	public void setParent(Data parent) {
		this.parent = parent;
		if (parent != null) {
			// A null parent leaves the previous idParent unchanged.
			this.idParent = parent.id;
		}
	}

	public Data getParent() {
		return parent;
	}

	/**
	 * Id of the parent row, kept when the row is saved, so the parent can be found again by id.
	 */
	public String getIdParent() {
		return idParent;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	// #### Overlay ####

	public Overlay getOverlay() {
		return overlay;
	}

	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}

	/**
	 * Overlay drawn when the row is selected; without one, the plain overlay is used.
	 */
	public void setOverlaySelected(Overlay overlaySelected) {
		this.overlaySelected = overlaySelected;
	}

	// #### EditListItem ####

	@Override
	public boolean isItemActive() {
		return isActive();
	}

	@Override
	public boolean setItemActive(boolean active) {
		setActive(active);
		return false;
	}

	@Override
	public boolean inverseItemActive() {
		setActive(!isActive());
		return false;
	}

	@Override
	public boolean isItemVisible() {
		return visible;
	}

	@Override
	public void setItemVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public double getSortingValue() {
		return sortingValue;
	}

	@Override
	public void setSortingValue(double value) {
		this.sortingValue = value;
	}

	@Override
	public boolean isChildOf(String key) {
		return false;
	}

	@Override
	public Property getProperty() {
		return this;
	}

	/**
	 * The value of the heading for this row, formulas included.
	 */
	@Override
	public Object getValueAt(int row, Heading heading) {
		// result is passed as set by setResult, and is null before that.
		return heading.getValue(result, this);
	}

	@Override
	public void setValueAt(int row, Object value) {
	}

	@Override
	public void setValueAt(Heading heading, Object value) {
		set(heading.getLabel(), value);
	}

	@Override
	public void setItemColor(Color color) {
		if (overlay != null) {
			overlay.setStrokeColor(color);
		}
	}

	@Override
	public void setItemFillColor(Color color) {
		if (overlay != null) {
			overlay.setFillColor(color);
		}
	}

	/**
	 * Whether a roi of the overlay at that position has its centre inside the polygon.
	 */
	@Override
	public boolean isItemSelected(int channel, int slice, int frame, DoublePolygon polygon) {
		if (overlay != null) {
			for (Roi roi : overlay.toArray()) {
				if (roi != null && isAtPosition(roi, channel, slice, frame)) {
					Rectangle r = roi.getBounds();
					// Only the centre of the bounding box is tested, so a roi partly inside the
					// polygon may not count.
					if (polygon.contains(r.getCenterX(), r.getCenterY())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isItemSelected(int channel, int slice, int frame, double x, double y) {
		if (overlay != null) {
			for (Roi roi : overlay.toArray()) {
				if (roi != null && isAtPosition(roi, channel, slice, frame) && roi.containsPoint(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A position of 0 on the roi matches any position.
	 */
	private static boolean isAtPosition(Roi roi, int channel, int slice, int frame) {
		return (roi.getCPosition() == 0 || roi.getCPosition() == channel)
				&& (roi.getZPosition() == 0 || roi.getZPosition() == slice)
				&& (roi.getTPosition() == 0 || roi.getTPosition() == frame);
	}

	@Override
	public Overlay getItemOverlay() {
		return overlay;
	}

	@Override
	public Overlay setItemToOverlay(Overlay o) {
		// Without a target a new Overlay is made; otherwise the rois are added to the one given.
		Overlay oOut = o != null ? o : new Overlay();
		if (overlay != null) {
			ListOfRoi.copyOverlay(oOut, overlay);
		}
		return oOut;
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay o) {
		Overlay oOut = o != null ? o : new Overlay();
		if (overlaySelected != null) {
			ListOfRoi.copyOverlay(oOut, overlaySelected);
			return oOut;
		}
		return setItemToOverlay(oOut);
	}

	// #### Serialization ####

	/**
	 * The stroke of a Roi (a BasicStroke, not serializable) is kept apart as a SafeStroke.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Refreshed from the overlays on every write, since the Overlays themselves are not saved.
		overlayRois = overlay != null ? overlay.toArray() : null;
		overlaySelectedRois = overlaySelected != null ? overlaySelected.toArray() : null;
		// Must run before defaultWriteObject: takeStrokes replaces stroked rois in these arrays
		// with copies before they are written.
		overlayStrokes = takeStrokes(overlayRois);
		overlaySelectedStrokes = takeStrokes(overlaySelectedRois);
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A row saved without an overlay gets null again.
		overlay = toOverlay(overlayRois, overlayStrokes);
		overlaySelected = toOverlay(overlaySelectedRois, overlaySelectedStrokes);
	}

	/**
	 * The strokes of the Rois; a Roi with a stroke is replaced by a copy without it.
	 */
	private static SafeStroke[] takeStrokes(Roi[] rois) {
		if (rois == null) {
			return null;
		}
		SafeStroke[] strokes = new SafeStroke[rois.length];
		for (int i = 0; i < rois.length; i++) {
			if (rois[i] != null && rois[i].getStroke() != null) {
				strokes[i] = new SafeStroke(rois[i].getStroke());
				// The clone is changed, not the roi, so the overlay still shown keeps its stroke.
				rois[i] = (Roi) rois[i].clone();
				rois[i].setStroke(null);
			}
		}
		return strokes;
	}

	private static Overlay toOverlay(Roi[] rois, SafeStroke[] strokes) {
		if (rois == null) {
			return null;
		}
		Overlay o = new Overlay();
		for (int i = 0; i < rois.length; i++) {
			// Strokes are matched by index; a null entry means that roi had none.
			if (strokes != null && i < strokes.length && strokes[i] != null) {
				rois[i].setStroke(strokes[i].getBasicStroke());
			}
			o.add(rois[i]);
		}
		return o;
	}
}
