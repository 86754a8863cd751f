/*
 * Defines the nucleoid feature, with fixed display and option flags, and turns intensity maxima
 * inside a cell axis boundary into features. getFeature gets maxima contours bounded by the axis
 * boundary and projects each maximum onto the axis's first polygon to get its relative position.
 * It keeps only contours whose position lies in the parameter's position range. Each kept contour
 * gets the shape boundary color, a name from a running counter, intensity from the source channel
 * and updated shape properties.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.SliderRange;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class Nucleus extends Feature implements Cloneable, Serializable {
	/**
	 * Margin passed to the maxima search.
	 */
	public static final int OFFSET=5;
	
	private static final long serialVersionUID = 1L;
	
	public Nucleus() {
	}
	
	public Nucleus(String name, Roi roi, ImPosition pos, double center, Parameter param) {
		this(name, roi, pos, center, null, param);
	}
	
	public Nucleus(String name, Roi roi, ImPosition pos, double center, ImCalibration calibration, Parameter param) {
		super(1, name, roi, pos, center, calibration, param);
	}

	@Override
	public String getTitle() {
		return "Nucleoid";
	}
	
	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		return (Nucleus)super.clone();
    }
	
	@Override
	public String[] getModeLabels(int resultsMode) {
		return FEATURE_MODE_INTENSITY;
	}
	
	@Override
	public int getDefaultStroke() {
		return 0;
	}
	
	@Override
	public boolean isMultiAxis() {
		return false;
	}
	
	@Override
	public boolean isRatioActive() {
		return false;
	}
	
	@Override
	public boolean isProfileActive() {
		return false;
	}
	
	@Override
	public boolean isDebugActive() {
		return false;
	}
	
	@Override
	public boolean isThresholdActive() {
		return true;
	}
	
	@Override
	public SliderRange getTolerance2Range() {
		return Feature.DEFAULT_TOLERANCE_RANGE2;
	}
	
	@Override
	public Feature createFeature(int i, Roi roi, ImPosition p, ImCalibration calibration, Parameter param) {
		return new Nucleus("n"+i, roi, p, Double.NaN, calibration, param);
	}
	
	@Override
	public Feature[] getFeature(DoublePolygon polygon, Axis axis, ImChannel imc, FeatureParameter fp, Roi quickRoi) {
		ArrayList<Feature> nuclei = new ArrayList<>();
		MaximaContour mc = MaximaContour.getMaxima(imc, axis.getBoundary(), 
				true, true, false, 2, fp, OFFSET);	
		if (!mc.isEmpty()) {
			// count advances only for kept contours, so names run n0, n1, … without gaps even when
			// a maximum is skipped for lacking a contour or falling outside the range.
			int count = 0;
			DoublePolygon contour = axis.get(0);
			Color color = fp.getShape().display.boundary.getColor();
			ImCalibration calibration = fp.getCalibration();
			for (FloatPoint point : mc.toArray(true)) {
				ContourRoi contourRoi = mc.getRoi(point);
				if (contourRoi!=null) {
					// Relative position along the axis polygon comes from the orthogonal
					// projection of the maximum; only positions that fp.position contains are
					// kept.
					double relPos = contour.getProjectionOrthogonal(point).getRelativePosition();
					if (fp.position.contains(relPos)) {
						contourRoi.setStrokeColor(color);
						Nucleus nucleus = new Nucleus("n"+count, contourRoi, axis.getImPosition(), 
								0, calibration, fp);
						nucleus.setRelativePosition(relPos);
						nucleus.setIntensity(imc.getProcessor(fp.sourceChannelIndex));
						nucleus.updateShapeProperty();
						nuclei.add(nucleus);
						count++;
					}		
				}
			}
		}
		return nuclei.toArray(new Feature[0]);
	}
}
