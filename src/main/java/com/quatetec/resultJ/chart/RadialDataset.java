/*
 * An XYSeriesCollection that also carries a public xMax value through setXmax and getXmax.
 */
package com.quatetec.resultJ.chart;

import org.jfree.data.xy.XYSeriesCollection;

public class RadialDataset extends XYSeriesCollection {

	
	public double xMax;
	
	public void setXmax(double value) {
		xMax = value;
	}
	
	public double getXmax() {
		return xMax;
	}
	
}
