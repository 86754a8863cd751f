package com.quatetec.resultJ;

import ij.gui.Roi;
import ij.gui.ShapeRoi;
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
 */
public class SafeRoi implements Serializable {
	private final Roi roi;

	private static final long serialVersionUID = 1L;

	public SafeRoi(Roi roi) {
		this.roi = roi;
	}

	public SafeRoi(Element element) {
		throw new UnsupportedOperationException("gap: SafeRoi.SafeRoi");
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
		if (!(roi instanceof ShapeRoi)) {
			return new Roi[0];
		}
		Roi[] parts = ((ShapeRoi) roi).getRois();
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
		throw new UnsupportedOperationException("gap: SafeRoi.getElement");
	}

	private static double getArea(Roi roi) {
		Rectangle bounds = roi.getBounds();
		ImageProcessor mask = roi.getMask();
		if (mask == null) {
			return bounds.width * bounds.height;
		}
		int count = 0;
		for (int i = 0; i < mask.getPixelCount(); i++) {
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
		throw new UnsupportedOperationException("gap: SafeRoi.exportToXml");
	}
}
