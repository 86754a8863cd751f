package com.quatetec.resultJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.awt.Polygon;

/**
 * Fills or erases the inside of a traced outline in a binary image (objects 255, background 0).
 */
public class RoiFiller {

	public static void fill(ByteProcessor ip, Polygon polygon) {
		fill(ip, polygon, 255);
	}

	public static void erase(ByteProcessor ip, Polygon polygon) {
		fill(ip, polygon, 0);
	}

	private static void fill(ByteProcessor ip, Polygon polygon, int value) {
		ip.setValue(value);
		// As a TRACED_ROI, the polygon is filled as a traced outline.
		ip.fill(new PolygonRoi(polygon, Roi.TRACED_ROI));
	}
}
