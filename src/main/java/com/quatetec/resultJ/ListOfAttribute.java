/*
 * Groups attributes so they act as one: the group is accepted only when every non-null member is,
 * and it draws its members into an ImageJ overlay one after another. Each member is drawn at a
 * point taken from the previous member's rectangle, which places it below, beside, or indented
 * with connector polylines. The returned rectangle runs from the start point to the farthest right
 * and bottom edges drawn.
 */
package com.quatetec.resultJ;

import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A list of attributes.
 */

public class ListOfAttribute implements Attribute {

	// Direction
	public final static int VERTICAL = 0;
	/**
	 * Direction codes for the four-argument toOverlay; any other value stacks the members
	 * vertically.
	 */
	public final static int HORIZONTAL = 1;
	public final static int INTENDED = 2;
	
	// Color
	public static final Color GREEN_TRANSPARENT = new Color(0,255,0,100);
	/**
	 * Connector color for rejected members in the indented layout.
	 */
	public static final Color RED_TRANSPARENT = new Color(255,0,0,100);
	
	/**
	 * Null entries are allowed and are skipped everywhere.
	 */
	protected final Attribute[] attributes;
	
	/**
	 * Instantiates a new list value.
	 * 
	 * @param attributes
	 */
	public ListOfAttribute(ArrayList<? extends Attribute> attributes) {
		this.attributes = attributes.toArray(new Attribute[0]);
	}

	@Override
	public boolean isAccepted() {
		// An empty list, or one with only null entries, counts as accepted.
		if (attributes != null) {
			for (Attribute attribute : attributes) {
				if (attribute == null)
					continue;
				if (!attribute.isAccepted())
					return false;
			}
			return true;
		}
		return false;
	}
	
	public boolean isSegmentable() {
		return true;
	}

	@Override
	public Rectangle2D toOverlay(Overlay overlay, DisplayColor displayColor, FloatPoint p) {
		return toOverlay(overlay, displayColor, p, VERTICAL);
	}
	
	public Rectangle2D toOverlay(Overlay overlay, DisplayColor displayColor, FloatPoint p0, int direction) {
		FloatPoint p = p0;
		double xmax = 0, ymax = 0;
		// i counts only the members drawn, while n counts every entry including nulls, so the
		// last-member test compares against the full length.
		int i = 0;
		int n = attributes.length;
		for (Attribute attribute : attributes) {
			if (attribute == null)
				continue;
			Rectangle2D r = attribute.toOverlay(overlay, displayColor, p);
			switch (direction) {
			case HORIZONTAL:
				// The next member starts at the right edge, at the same top.
				p = new FloatPoint(r.getX() + r.getWidth(), r.getY());
				break;
			case INTENDED:
				// The first member is drawn at p0, and the next starts 2 units right and just
				// below it; later members get a left connector, and the one at index n - 1 gets
				// the shorter end piece.
				if (i == 0) {
					p = new FloatPoint(r.getX() + 2, r.getY() + r.getHeight());
				} else {
					Color transparentColor = ((attribute.isAccepted()) ? displayColor.getColor() : RED_TRANSPARENT);
					if (i == n - 1) {
						overlay.add(getIntendRoi(r, 1, transparentColor));
					} else {
						overlay.add(getIntendRoi(r, 0, transparentColor));
					}
					p = new FloatPoint(r.getX(), r.getY() + r.getHeight());
				}
				break;
			default:
				// The next member starts just below, at the same x.
				p = new FloatPoint(r.getX(), r.getY() + r.getHeight());
				break;
			}
			xmax = Math.max(xmax, r.getX() + r.getWidth());
			ymax = Math.max(ymax, r.getY() + r.getHeight());
			i++;
		}
		return new Rectangle2D.Double(p0.x, p0.y, xmax - p0.x, ymax - p0.y);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Attribute attribute : attributes) {
			if (attribute == null)
				continue;
			sb.append(attribute.toString());
			sb.append(" / ");
		}
		sb.append(" (");
		sb.append(isAccepted());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Position 1 draws an L: down from half a unit left of the top to just past mid-height, then
	 * 0.3 to the right. Other positions also return and continue down to the bottom. For example,
	 * a rectangle at (10, 0) with height 4 gives (9.5, 0), (9.5, 2.2), (9.8, 2.2) for position 1.
	 */
	public Roi getIntendRoi(Rectangle2D r, int position, Color color) {
		FloatPolygon p = new FloatPolygon();
		switch (position) {
		case 1:
			p.addPoint(r.getX() - 0.5, r.getY());
			p.addPoint(r.getX() - 0.5, r.getY() + 0.2 + r.getHeight() / 2);
			p.addPoint(r.getX() - 0.2, r.getY() + 0.2 + r.getHeight() / 2);
			break;
		default:
			p.addPoint(r.getX() - 0.5, r.getY());
			p.addPoint(r.getX() - 0.5, r.getY() + 0.2 + r.getHeight() / 2);
			p.addPoint(r.getX() - 0.2, r.getY() + 0.2 + r.getHeight() / 2);
			p.addPoint(r.getX() - 0.5, r.getY() + 0.2 + r.getHeight() / 2);
			p.addPoint(r.getX() - 0.5, r.getY() + r.getHeight());
			break;
		}
		Roi intendRoi = new PolygonRoi(p, Roi.POLYLINE);
		intendRoi.setStrokeWidth(0);
		intendRoi.setStrokeColor(color);
		return intendRoi;
	}
}
