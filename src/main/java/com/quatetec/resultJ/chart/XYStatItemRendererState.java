/*
 * Holds the point buffers that the statistic renderer fills item by item on its line pass and
 * clears at each series' last item.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.FloatPoint;

import java.awt.geom.Line2D;
import java.util.ArrayList;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.xy.XYItemRendererState;

public class XYStatItemRendererState extends XYItemRendererState {

    public Line2D[] workingLines;
	
	/**
	 * Screen points for the band's upper and lower bounds and for the value curve, in item order;
	 * the lists ending in 2 fill only for items that carry a range.
	 */
	public ArrayList<FloatPoint> upperCoordinates;
	public ArrayList<FloatPoint> lowerCoordinates=new ArrayList<FloatPoint>();
	public ArrayList<FloatPoint> valueCoordinates;
	public ArrayList<FloatPoint> upperCoordinates2;
	public ArrayList<FloatPoint> lowerCoordinates2;

    public XYStatItemRendererState(PlotRenderingInfo info) {
        super(info);
		upperCoordinates=new ArrayList<FloatPoint>();
		valueCoordinates=new ArrayList<FloatPoint>();
		lowerCoordinates2=new ArrayList<FloatPoint>();
		upperCoordinates2=new ArrayList<FloatPoint>();
    }
		
}
