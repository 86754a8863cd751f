package com.quatetec.resultJ;

/**
 * A point with a z value and the object it comes from, e.g. a particle drawn on a chart.
 */
public class FloatObjectPoint extends FloatPoint {

	/**
	 * z can be changed later, unlike the object.
	 */
	public double z;
	private final Object object;
	private ShapePolygon[] polygons;

	private static final long serialVersionUID = 1L;

	public FloatObjectPoint(double x, double y, double z, Object object) {
		super(x, y);
		this.z = z;
		this.object = object;
	}

	/**
	 * Returns the chart item of the point, holding its object.
	 */
	public XYObjectItem getItem() {
		// A new item is made on each call, from the current float x and y.
		return new XYObjectItem(x, y, object);
	}

	public void setPolygons(ShapePolygon[] polygons) {
		this.polygons = polygons;
	}
}
