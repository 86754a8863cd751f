package com.quatetec.resultJ.chart;

import org.jfree.data.xy.XYIntervalSeries;

/**
 * Interval series that also carries raw values, drawn as markers and optionally joined by lines.
 */
public class XYValueIntervalSeries extends XYIntervalSeries {

	private double[][][] values;
	private boolean lineValueActive;

	/**
	 * Creates a new empty series.  By default, items added to the series will be
	 * sorted into ascending order by x-value, and duplicate x-values will be
	 * allowed (these defaults can be modified with another constructor.
	 *
	 * @param name  the series name (<code>null</code> not permitted).
	 */
	public XYValueIntervalSeries(Comparable name) {
		super(name);
	}

	/**
	 * Constructs a new xy-series that contains no data.  You can specify whether
	 * or not duplicate x-values are allowed for the series.
	 *
	 * @param name  the series name (<code>null</code> not permitted).
	 * @param autoSort  a flag that controls whether or not the items in the
	 *                  series are sorted.
	 * @param allowDuplicateXValues  a flag that controls whether duplicate
	 *                               x-values are allowed.
	 */
	public XYValueIntervalSeries(Comparable name, boolean autoSort,
			boolean allowDuplicateXValues){
		super(name,autoSort,allowDuplicateXValues);
	}

	/**
	 * values is laid out as [curve][0 = x, 1 = y][point]. The array is kept as given, so later
	 * changes to it show up at the next draw. lineValueActive decides whether each curve's points
	 * are joined by a line.
	 */
	public void  setValues(double[][][] values, boolean lineValueActive) {
		this.values=values;
		this.lineValueActive=lineValueActive;		
	}
	
	public double[][][] getValues(){
		return values;
	}
	
	public boolean isLineValueActive(){
		return lineValueActive;		
	}
	

}
