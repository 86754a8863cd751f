/*
 * Builds a scatter dataset from the equator coordinates of polar coordinate containers, plotting
 * each equator's z on the x axis against a derived position. getDataset first scans the containers
 * fetched under "all" to get the z range and the mean of the equator y values. From these it
 * builds two reference lines. It then turns each series into points through getPoints, which takes
 * that mean, and attaches a density map and both lines to every series.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatObjectPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.PolarCoordinateValue;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
* Construct a scatter chart of length versus longitudinal position
* for objects.
* 
* Values are taken from the equator of the polar coordinates of each object;
* lines for the poles and the mean equator position are added to every series.
*/

public class XYScatterHalfSize extends XYZScatter implements Serializable {

	public static String[] FIELDS = new String[] {
		    "XYHalfSize",
			"",  "Data",     "", "Series",    "Grid",  "Criteria",
	        "Legend",     "Colors", "", "", "",
	        "Shape"};

	public static String[] CHECKBOXES = new String[] { "Shape", "Line" };
	public static boolean[] CHECKBOXES_DEFAULT = new boolean[] { true, false };
	public static String ICON = "XSizeCell_icon";
	public static final int CATEGORY =  1;	

	private static final long serialVersionUID = 1L;

	public XYScatterHalfSize(Property parameters) {
		this(null,parameters);
	}
	
	public XYScatterHalfSize(Result result, Property parameters) {
		super(result,parameters);
	}
	
	@Override
	public boolean isScaleActive() {
		return false;
	}
	
	@Override
	public ResultChart duplicate() {
		return new XYScatterHalfSize(getResult(),getParameters());
	}   

	@Override
	public String getLabelXAxis() {
		return "Length";
	}
	
	@Override
	public String getLabelYAxis() {
    	return "Longitudinal Position";
	}

	@Override
	public boolean isRenderingUniform() {
		return true;
	}

	@Override
	public boolean isUniformActive() {
		return true;
	}
	
	@Override
	public XYScaleSeriesCollection getDataset(XYScaleSeriesCollection dataset, ResultData data, Object value) {
		// A dataset that is passed in is emptied and reused rather than replaced, so callers that
		// hold a reference to it see the new series.
		if(dataset!=null)
			dataset.removeAllSeries();
		else dataset = getDataset();
		// The count is reset before the null check, so a call with no data reports zero points.
		setCount(0);
		if(null!=data) {
			Object[] polarCoordinatesContainers = data.getO(1,"all",value);			
			ArrayList polarCoordinatesArray = new ArrayList();
			Range rzRange = new Range();	
			Range ryRange = new Range();
			ArrayList ypolesArray = new ArrayList(); 
			for(Object object : polarCoordinatesContainers) {
				if(object instanceof PolarCoordinateValueContainer) {
					PolarCoordinateValue[] polarCoordinates =((PolarCoordinateValueContainer)object).getPolarCoordinates();
					for(PolarCoordinateValue polarCoordinate : polarCoordinates) {
						if(null!= polarCoordinate.equator) {
							ryRange.update(polarCoordinate.equator.y);							
							rzRange.update(polarCoordinate.equator.z);
							ypolesArray.add(new Double(polarCoordinate.equator.y));
						}
						polarCoordinatesArray.add(polarCoordinate);
					}
				}
			}
			// The mean is taken over equators from every container returned for "all", not from a
			// single series, so all series share one offset.
			double meanSize = Geometry.mean(Geometry.toDouble((Number[])ypolesArray.toArray(new Double[]{})));
			
			// Create polygon for poles
			DoublePolygon polesLine = new DoublePolygon(6);
			// The pole line runs along y = x across the z range, for example from (2,2) to (9,9).
			polesLine.addPoint(rzRange.min,rzRange.min);
			polesLine.addPoint(rzRange.max,rzRange.max);
			polesLine.setColor(Color.DARK_GRAY);
			polesLine.setStrokeWidth(1);
			polesLine.setName("Pole");
			polesLine.setStyle(getPolygonStyle(polesLine.getName()));
			
			// Create polygon for equator
			DoublePolygon equatorsLine = new DoublePolygon(6);
			// The equator line is parallel to the pole line and lies meanSize lower; with a mean
			// of 3 it runs from (2,-1) to (9,6).
			equatorsLine.addPoint(rzRange.min,rzRange.min-meanSize);
			equatorsLine.addPoint(rzRange.max,rzRange.max-meanSize);
			equatorsLine.setColor(Color.DARK_GRAY);
			equatorsLine.setStrokeWidth(1);
			equatorsLine.setName("Equator");
			equatorsLine.setStyle(getPolygonStyle(equatorsLine.getName()));
			
			Range zRange = new Range();
			int count = 0;
			for(Object series : data.series()) {				
				// Get points for objects
				FloatObjectPoint[] points = getPoints(
						data.getO(1, series, value),
						data.getP(series, value),
						meanSize);
				
				// Get density map
				Map2D map = setDensity(points);
				
				// Add points to dataset
				XYPolygonSeries seriesData = new XYPolygonSeries(data.getSeriesHeading(series,points.length),false);
				seriesData.addMap2D(map);					
				for(FloatObjectPoint point : points) {
					count++;
					zRange.update(point.z);
					seriesData.add(point.getItem());
				}
				// The same two polygon objects are added to every series, so each series draws
				// identical reference lines.
				seriesData.addPolygon(polesLine);		
				seriesData.addPolygon(equatorsLine);				
				dataset.addSeries(seriesData);
			}
			dataset.getScaleAxes().updateDataRange(0,zRange);
			// The count is the total number of points over all series.
			setCount(count);
		}
		return dataset;
	}
	
	/**
	 * Element i of parameters is paired with container i, so the two arrays must line up index by
	 * index.
	 */
	public FloatObjectPoint[] getPoints(Object[] polarCoordinatesContainers, Object[] parameters, double meanSize) {
		ArrayList points = new ArrayList(); 		
		for(int i=0;i<polarCoordinatesContainers.length;i++) {
			if(polarCoordinatesContainers[i] instanceof PolarCoordinateValueContainer) {
				for(PolarCoordinateValue polarCoordinate :  ( (PolarCoordinateValueContainer)polarCoordinatesContainers[i]).getPolarCoordinates()) {
					if(null!=polarCoordinate.equator) {					
						double v;
						// The two branches meet at x = y, where both give z - meanSize. Example
						// with z=10 and meanSize=4: x=2, y=4 gives 10 - 4*2/4 = 8; x=6, y=4 gives
						// 10 - 4 - 6*2/6 = 4. At x=0 the value is z, on the pole line, and at x=z
						// it falls to 0.
						if(polarCoordinate.equator.x < polarCoordinate.equator.y) 
							v = polarCoordinate.equator.z - (meanSize*polarCoordinate.equator.x)/polarCoordinate.equator.y;
						else
							v = polarCoordinate.equator.z - meanSize- (polarCoordinate.equator.z-meanSize)*(polarCoordinate.equator.x-polarCoordinate.equator.y)/(polarCoordinate.equator.z-polarCoordinate.equator.y);
						// The point's x is the equator's z, its y is the derived value, its third
						// coordinate is NaN, and the parameter of the container it came from goes
						// with it.
						points.add(new FloatObjectPoint(polarCoordinate.equator.z,v,Double.NaN,parameters[i]));
					}
				}
			}
		}
		return  (FloatObjectPoint[])points.toArray(new FloatObjectPoint[]{});
	} 

}
