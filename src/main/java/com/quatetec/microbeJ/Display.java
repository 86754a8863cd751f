/*
 * Builds the full set of drawing styles for detected objects from a Property in one constructor,
 * giving each style a fixed fallback colour and sometimes a stroke key. Some styles are not read
 * directly but derived from ones built earlier, so the order of the assignments matters. Every
 * field is final, so a changed setting needs a new Display.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DisplayColor;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class Display implements Serializable {

	/**
	 * Each style is assigned exactly once in the constructor, since the fields are final.
	 */
	public final DisplayColor boundary, accessory, mainAxis, longAxis, shortAxis, transAxis,
			quarterAxis, longSubAxis, membrane, membranefill, label, inner, body, side1, side2, pole1,
			pole2, half1, half2, attributes, rawBoundary, rejected, rejectedTransparent, intersection,
			peak, bond, link, concentricAxis, convexMainAxis, convexHull;
	public final int pointType, pointSize;
	private static final long serialVersionUID = 1L;

	public Display() {
		this(new Property());
	}

	public Display(Property property) {
		property = property != null ? property : new Property();
		this.label = property.getDC("LABEL_COLOR", Color.GREEN, true);
		label.setName(property.getS("LABEL", ""));
		// The label stays active only when its stored flag is set and the LABEL text is non-empty,
		// so a blank label text switches it off.
		label.setActive(label.isActive() & !label.getName().isEmpty());
		label.offset = property.getI("LABEL_OFFSET", 2);
		// The stored LABEL_FONT value is cast to Font, so a value of any other type throws
		// ClassCastException here.
		label.setFont((Font) property.get("LABEL_FONT", new Font("SansSerif", Font.PLAIN, 1)));
		this.attributes = property.getDC("LABEL_ATTRIBUTES", Color.GREEN, false);
		attributes.setFont(new Font("SansSerif", Font.PLAIN, 1));
		this.boundary = property.getDC("COLOR_BOUNDARY", new Color(178, 255, 102), true, "COLOR_BOUNDARY_STROKE", 0);
		this.mainAxis = property.getDC("MAIN_AXIS", Color.cyan, false);
		this.longAxis = property.getDC("LONG_AXIS", Color.orange, true, "COLOR_LONG_AXIS_STROKE", 0);
		this.shortAxis = property.getDC("SHORT_AXIS", Color.yellow, false);
		this.transAxis = property.getDC("TRANS_AXIS", Color.cyan, false);
		this.quarterAxis = property.getDC("QUARTER_AXIS", Color.yellow, false);
		// The long sub-axis falls back on the long axis colour, so longAxis must be assigned
		// before this line.
		this.longSubAxis = property.getDC("LONG_SUBAXIS", longAxis.getColor(), false);
		this.body = property.getDC("BODY", Color.green, false);
		this.side1 = property.getDC("SIDE_1", Color.green, false);
		this.side2 = property.getDC("SIDE_2", Color.green, false);
		this.pole1 = property.getDC("POLE_1", Color.yellow, false);
		this.pole2 = property.getDC("POLE_2", Color.magenta, false);
		this.half1 = property.getDC("HALF_1", Color.yellow, false);
		this.half2 = property.getDC("HALF_2", Color.magenta, false);
		this.accessory = property.getDC("COLOR_ACCESSORY", Color.cyan, true, "COLOR_ACCESSORY_STROKE", 0);
		this.rawBoundary = property.getDC("COLOR_BOUNDARY_RAW", Color.yellow, false);
		this.inner = property.getDC("COLOR_INNER", Color.yellow, false);
		this.convexHull = property.getDC("COLOR_CONVEXHULL", Color.yellow, false);
		this.convexMainAxis = property.getDC("CONVEX_MAIN_AXIS", Color.yellow, false);
		this.concentricAxis = property.getDC("CONCENTRIC_AXIS", Color.yellow, false);
		this.link = property.getDC("LINKER", Color.blue, true);
		this.intersection = property.getDC("COLOR_INTERSECTION", Color.blue, false);
		this.rejected = property.getDC("REJECTED", Color.pink, true);
		// Derived from the rejected style through getColor(100) rather than read from the
		// Property, so it must follow the assignment of rejected.
		this.rejectedTransparent = new DisplayColor(rejected.getColor(100), true);
		this.bond = property.getDC("BOND", new Color(102, 178, 255, 100), true);
		this.peak = property.getDC("PEAK", new Color(178, 255, 102), false);
		// Peaks are drawn with the boundary's stroke, so boundary must already exist at this
		// point.
		this.peak.setStroke(this.boundary.getBasicStroke());
		this.pointType = property.getI("POINT_TYPE", 0);
		this.pointSize = property.getI("POINT_SIZE", 1);
		this.membrane = property.getDC("COLOR_MEMBRANE", Color.yellow, false);
		// The membrane fill is derived from the membrane style through getDisplayColor(50) and has
		// no key of its own.
		this.membranefill = membrane.getDisplayColor(50);
	}

}
