package com.quatetec.resultJ;

import java.awt.Shape;

import org.jfree.chart.entity.ChartEntity;

/**
 * Chart entity carrying the objects drawn in its area, so a click can select them.
 */
public class ObjectEntity extends ChartEntity {

	/**
	 * This is null until setObjects is called; the array is kept as given.
	 */
	private Object[] objects;
	private static final long serialVersionUID = 1L;

	public ObjectEntity(Shape area) {
		super(area);
	}

	public Object[] getObjects() {
		return objects;
	}

	public void setObjects(Object[] objects) {
		this.objects = objects;
	}
}
