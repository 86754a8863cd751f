package com.quatetec.resultJ;

import ij.gui.Roi;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.Serializable;

import math.geom2d.Point2D;
import math.geom2d.polygon.Polygon2D;
import math.geom2d.polygon.SimplePolygon2D;

/**
 * Outline of a cell shape, with the polygon showing the deviation of the shape around it (the
 * error polygon), drawn with the outline.
 */
public class CellPolygon extends DoublePolygon implements Serializable {

	private static final long serialVersionUID = 1L;

	private DoublePolygon errorPolygon;

	public CellPolygon() {
		super(Roi.POLYGON);
	}

	public DoublePolygon getErrorPolygon() {
		return errorPolygon;
	}

	public void setErrorPolygon(DoublePolygon errorPolygon) {
		this.errorPolygon = errorPolygon;
	}

	/**
	 * Draws the error polygon under the outline, with the same placement.
	 */
	@Override
	public Shape draw(Graphics2D g, int x, int y, int width, int height, Scale2D scale2D, boolean keepRatio) {
		// The transform is computed once and used for both polygons, so they line up.
		AffineTransform at = getTransform(x, y, width, height, scale2D, keepRatio);
		if (errorPolygon != null) {
			// Drawn first so the outline lies on top of it.
			errorPolygon.draw(g, at);
		}
		// Only the outline's shape is returned, not the error polygon.
		return draw(g, at);
	}

	/**
	 * The outline as a geometry polygon, for area overlap between shapes.
	 */
	public Polygon2D getPolygon2D() {
		SimplePolygon2D polygon = new SimplePolygon2D();
		// Only the first npoints entries of the arrays are points of the outline.
		for (int i = 0; i < npoints; i++) {
			polygon.addVertex(new Point2D(xpoints[i], ypoints[i]));
		}
		return polygon;
	}
}
