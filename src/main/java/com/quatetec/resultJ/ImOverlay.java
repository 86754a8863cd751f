package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Overlay that tells its listeners when ROIs are added or removed, unless it is silent. An image
 * keeps one ImOverlay per key and shows them combined.
 */
public class ImOverlay extends Overlay {

	/**
	 * Listeners are called in the order they were added; a listener added twice is called twice.
	 */
	private final ArrayList<OverlayListener> listeners = new ArrayList<OverlayListener>();
	private boolean silent;

	public void addOverlayListener(OverlayListener listener) {
		listeners.add(listener);
	}

	/**
	 * Turned loud again, it tells its listeners of the ROIs added while it was silent.
	 */
	public void setSilent(boolean silent) {
		// Only the change from silent to loud notifies. Setting the same state again, or going
		// silent, notifies no one.
		boolean released = this.silent && !silent;
		this.silent = silent;
		if (released) {
			fireOverlayChanged();
		}
	}

	@Override
	public void add(Roi roi) {
		super.add(roi);
		fireOverlayChanged();
	}

	@Override
	public void remove(Roi roi) {
		super.remove(roi);
		fireOverlayChanged();
	}

	@Override
	public void remove(int index) {
		super.remove(index);
		fireOverlayChanged();
	}

	@Override
	public void clear() {
		super.clear();
		fireOverlayChanged();
	}

	/**
	 * Listeners learn only that something changed, not what. Changes made while silent are not
	 * counted, so release sends a single notification even if nothing changed.
	 */
	private void fireOverlayChanged() {
		if (!silent) {
			for (OverlayListener listener : listeners) {
				listener.overlayChanged();
			}
		}
	}

	/**
	 * Adds the ROIs of this overlay to the other one.
	 */
	public void copyToOverlay(Overlay overlay) {
		// The ROI objects themselves are passed to the other overlay, not clones.
		for (Roi roi : toArray()) {
			overlay.add(roi);
		}
	}

	/**
	 * Adds copies of the ROIs to the other one, with their colors set to the given alpha (0-255),
	 * e.g. to dim the overlays that are not active.
	 */
	public void copyToOverlay(Overlay overlay, int alpha) {
		for (Roi roi : toArray()) {
			// Clones, so the alpha change leaves the ROIs of this overlay as they are.
			Roi copy = (Roi) roi.clone();
			Color stroke = roi.getStrokeColor();
			if (stroke != null) {
				// The stroke takes the alpha as given. Outside 0-255, the Color constructor throws
				// IllegalArgumentException.
				copy.setStrokeColor(new Color(stroke.getRed(), stroke.getGreen(), stroke.getBlue(), alpha));
			}
			Color fill = roi.getFillColor();
			if (fill != null) {
				// The fill never gets more opaque than it was: a fill of alpha 100 stays 100 with
				// alpha 200, and becomes 50 with alpha 50.
				copy.setFillColor(new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), Math.min(alpha, fill.getAlpha())));
			}
			overlay.add(copy);
		}
	}

	/**
	 * Returns a new overlay holding the same ROIs.
	 */
	public static Overlay copy(Overlay overlay) {
		Overlay copy = new Overlay();
		// A null overlay gives an empty copy.
		if (overlay != null) {
			for (Roi roi : overlay.toArray()) {
				copy.add(roi);
			}
		}
		return copy;
	}

	/**
	 * Adds the ROIs of source to target. With a color, or a stroke width above 0, copies of the ROIs
	 * are added with that color or width.
	 */
	public static void copyOverlay(Overlay target, Overlay source, Color color, double strokeWidth) {
		if (target != null && source != null) {
			for (Roi roi : source.toArray()) {
				// Without a color or width, the source ROIs themselves are added, shared by both
				// overlays.
				if (color != null || strokeWidth > 0) {
					roi = (Roi) roi.clone();
					if (color != null) {
						roi.setStrokeColor(color);
					}
					if (strokeWidth > 0) {
						roi.setStrokeWidth(strokeWidth);
					}
				}
				target.add(roi);
			}
		}
	}
}
