package com.quatetec.resultJ;

import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds a Roi so it can be stored with the objects that use it. For a composite (ShapeRoi), the
 * largest part is the outline and the other parts are its holes.
 *
 * Its xml form is a "roi" element with the Roi type, name, position and stroke colour; a rectangle
 * or an oval keeps its bounds ("x;y;width;height"), a line or a polygon its points ("xpoints" and
 * "ypoints", ";"-separated), and a composite Roi one child "roi" element per part.
 */
public class SafeRoi implements Serializable {
	/**
	 * May be null (see isEmpty).
	 */
	private final Roi roi;

	private static final long serialVersionUID = 1L;

	public SafeRoi(Roi roi) {
		this.roi = roi;
	}

	public SafeRoi(Element element) {
		this.roi = toRoi(element);
	}

	private static Roi toRoi(Element element) {
		// The type attribute is required; a missing one makes parseInt throw.
		int type = Integer.parseInt(element.getAttribute("type"));
		Roi roi;
		// The parts are combined by xor, so parts lying inside the outline become holes, which
		// getHoles then returns.
		if (type == Roi.COMPOSITE) {
			ShapeRoi shape = null;
			for (Element part : XmlParser.getChildElement(element)) {
				ShapeRoi s = new ShapeRoi(toRoi(part));
				shape = shape == null ? s : shape.xor(s);
			}
			// A composite element with no parts gives an empty ShapeRoi.
			roi = shape != null ? shape : new ShapeRoi(new Roi(0, 0, 0, 0));
		} else if (type == Roi.RECTANGLE || type == Roi.OVAL) {
			// The order is x;y;width;height, as getElement writes it.
			double[] b = toDouble(element.getAttribute("bounds"));
			roi = type == Roi.OVAL ? new OvalRoi(b[0], b[1], b[2], b[3]) : new Roi(b[0], b[1], b[2], b[3]);
		} else {
			float[] x = Geometry.toFloat(toDouble(element.getAttribute("xpoints")));
			float[] y = Geometry.toFloat(toDouble(element.getAttribute("ypoints")));
			if (type == Roi.LINE) {
				// A line is rebuilt from its first two points only.
				roi = new Line(x[0], y[0], x[1], y[1]);
			} else if (type == Roi.POINT) {
				roi = new PointRoi(x, y, x.length);
			} else {
				// Every other type (polygon, polyline, freehand, traced...) is rebuilt from its
				// points, keeping its type.
				roi = new PolygonRoi(new FloatPolygon(x, y), type);
			}
		}
		// Optional attributes: when one is absent, the Roi keeps its default value.
		if (element.hasAttribute("name")) {
			roi.setName(element.getAttribute("name"));
		}
		if (element.hasAttribute("position")) {
			roi.setPosition(Integer.parseInt(element.getAttribute("position")));
		}
		if (element.hasAttribute("stroke")) {
			roi.setStrokeColor(XmlParser.toColor(element.getAttribute("stroke")));
		}
		return roi;
	}

	/**
	 * A Roi drawn on a shown image is written as a copy that leaves the image and its canvas out.
	 */
	private Object writeReplace() {
		return roi != null ? new SafeRoi((Roi) roi.clone()) : this;
	}

	public Roi getRoi() {
		return roi;
	}

	public boolean isEmpty() {
		return roi == null;
	}

	public Rectangle getBounds() {
		return roi.getBounds();
	}

	public DoublePolygon getPolygon() {
		return new DoublePolygon(roi);
	}

	public void setStrokeColor(Color color) {
		roi.setStrokeColor(color);
	}

	public void setFillColor(Color color) {
		roi.setFillColor(color);
	}

	/**
	 * Area in pixels: the count of pixels inside the Roi.
	 */
	public double getArea() {
		return getArea(roi);
	}

	/**
	 * The parts of a composite Roi other than its largest one (none for other Rois).
	 */
	public Roi[] getHoles() {
		// Largest is measured by pixel count; on a tie the first part stays the outline.
		if (!(roi instanceof ShapeRoi)) {
			return new Roi[0];
		}
		Roi[] parts = ((ShapeRoi) roi).getRois();
		// A composite with no parts gives no holes.
		int largest = -1;
		double largestArea = -1;
		for (int i = 0; i < parts.length; i++) {
			double area = getArea(parts[i]);
			if (area > largestArea) {
				largestArea = area;
				largest = i;
			}
		}
		ArrayList<Roi> holes = new ArrayList<>();
		for (int i = 0; i < parts.length; i++) {
			if (i != largest) {
				holes.add(parts[i]);
			}
		}
		return holes.toArray(new Roi[0]);
	}

	public double getHolesArea() {
		double area = 0;
		for (Roi hole : getHoles()) {
			area += getArea(hole);
		}
		return area;
	}

	public Element getElement(Document document) {
		return getElement(document, roi);
	}

	private static Element getElement(Document document, Roi roi) {
		Element element = document.createElement("roi");
		element.setAttribute("type", Integer.toString(roi.getType()));
		if (roi.getName() != null) {
			element.setAttribute("name", roi.getName());
		}
		// The position is always written, even when it is 0.
		element.setAttribute("position", Integer.toString(roi.getPosition()));
		if (roi.getStrokeColor() != null) {
			element.setAttribute("stroke", XmlParser.toString(roi.getStrokeColor()));
		}
		if (roi instanceof ShapeRoi) {
			for (Roi part : ((ShapeRoi) roi).getRois()) {
				element.appendChild(getElement(document, part));
			}
		} else if (roi.getType() == Roi.RECTANGLE || roi.getType() == Roi.OVAL) {
			// Float bounds keep subpixel positions.
			java.awt.geom.Rectangle2D.Double b = roi.getFloatBounds();
			element.setAttribute("bounds", b.x + ";" + b.y + ";" + b.width + ";" + b.height);
		} else {
			// For a Line, its two end points are written, which toRoi reads as x[0], y[0], x[1],
			// y[1].
			FloatPolygon p = roi instanceof Line ? ((Line) roi).getFloatPoints() : roi.getFloatPolygon();
			element.setAttribute("xpoints", toString(p.xpoints, p.npoints));
			element.setAttribute("ypoints", toString(p.ypoints, p.npoints));
		}
		return element;
	}

	private static String toString(float[] values, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// A float written this way and read back through Double.parseDouble and a float cast
			// gives the same value.
			sb.append(i > 0 ? ";" : "").append(values[i]);
		}
		return sb.toString();
	}

	private static double[] toDouble(String text) {
		String[] tokens = text.split(";");
		double[] values = new double[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			values[i] = Double.parseDouble(tokens[i]);
		}
		return values;
	}

	private static double getArea(Roi roi) {
		Rectangle bounds = roi.getBounds();
		ImageProcessor mask = roi.getMask();
		if (mask == null) {
			// No mask means a rectangular Roi, whose area is width × height.
			return bounds.width * bounds.height;
		}
		int count = 0;
		for (int i = 0; i < mask.getPixelCount(); i++) {
			// Counts the nonzero mask pixels, which are the pixels inside the Roi.
			if (mask.get(i) != 0) {
				count++;
			}
		}
		return count;
	}

	public static boolean isPolyLine(Roi roi) {
		return roi != null && (roi.getType() == Roi.POLYLINE || roi.getType() == Roi.FREELINE);
	}

	public static SafeRoi[] toArray(Roi[] rois) {
		// Null gives null here, while the reverse conversion gives an empty array; null elements
		// keep their place.
		if (rois == null) {
			return null;
		}
		SafeRoi[] safeRois = new SafeRoi[rois.length];
		for (int i = 0; i < rois.length; i++) {
			safeRois[i] = rois[i] != null ? new SafeRoi(rois[i]) : null;
		}
		return safeRois;
	}

	public static Roi[] toArray(SafeRoi[] safeRois) {
		if (safeRois == null) {
			return new Roi[0];
		}
		Roi[] rois = new Roi[safeRois.length];
		for (int i = 0; i < safeRois.length; i++) {
			rois[i] = safeRois[i] != null ? safeRois[i].getRoi() : null;
		}
		return rois;
	}

	/**
	 * Writes the Rois to an XML file.
	 */
	public static void exportToXml(String path, Roi[] rois) {
		XmlParser parser = new XmlParser();
		Document document = parser.getDocument();
		Element root = document.createElement("rois");
		// Null entries are skipped, so element order no longer matches array indices.
		for (Roi r : rois) {
			if (r != null) {
				root.appendChild(getElement(document, r));
			}
		}
		document.appendChild(root);
		parser.write(path);
	}
}
