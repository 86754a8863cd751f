/*
 * Defines the organelle feature, with fixed option flags, and detects mask regions that touch a
 * cell contour. getFeature crops the mask processor to the contour's bounds plus a margin and
 * extracts region contours from the crop. It moves them back to image coordinates and keeps those
 * with any vertex inside the contour, dilated first if profileDilate is set. Each kept region
 * becomes an Organelle named o0, o1, … through createFeature, with intensity measured on the
 * source channel and updated shape properties.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListOfRoi;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;

public class Organelle extends Feature implements Cloneable, Serializable {
	public static final int OFFSET=5;
	
	private static final long serialVersionUID = 1L;

	public Organelle() {
	}
	
	public Organelle(String name, Roi roi, ImPosition pos, double center, Parameter param) {
		this(name, roi, pos, center, null, param);
	}
	
	public Organelle(String name, Roi roi, ImPosition pos, double center, ImCalibration calibration, Parameter param) {
		this(1, name, roi, pos, center, calibration, param);
	}
	
	public Organelle(int color, String name, Roi roi, ImPosition pos, double center, ImCalibration calibration, Parameter param) {
		super(color, name, roi, pos, center, calibration, param);
	}

	@Override
	public String getTitle() {
		return "Organelle";
	}
	
	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		return (Organelle)super.clone();
    }

	@Override
	public Feature createFeature(int i, Roi roi, ImPosition p, ImCalibration calibration, Parameter param) {
		return new Organelle("o"+i, roi, p, Double.NaN, calibration, param);
	}
	
	@Override
	public boolean isPositionActive() {
		return false;
	}
	
	@Override
	public boolean isAdvancedThresholdActive() {
		return false;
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
	public String[] getThresholdTypes() {
		return PROFILE_THRESHOLD_TYPE_ADVANCED;
	}	
	
	@Override
	public Feature[] getFeature(DoublePolygon contour, Axis axis, ImChannel imc, FeatureParameter fp, Roi quickRoi) {
		ArrayList<Feature> orgs = new ArrayList<>();
		int offset = OFFSET;
		double scale = 1;
		ImageProcessor ip = fp.getMaskProcessor(imc);
		if (ip!=null && contour!=null) {
			Roi roi;
			if(fp.profileDilate != 0) {
				// Dilates a copy so the caller's contour is left unchanged; the dilated shape is
				// then used both for the crop bounds and for the containment test.
				DoublePolygon asRefPoly = contour.duplicate();
				asRefPoly.dilate(fp.profileDilate);
				roi = asRefPoly.getRoi();
			} else {
				roi = contour.getRoi();
			}
			Rectangle bounds = MaximaContour.getOffsetBounds(ip, roi.getBounds(), offset);
			ip.setRoi(bounds);
			ImageProcessor cropped = ip.crop();
			// The ROI is cleared right after cropping so the mask processor is not left restricted
			// to this cell's bounds.
			ip.setRoi((Roi) null);
			ImPosition position = imc.getImPosition();
			ContourRoi roiList[] = ListOfRoi.getContourRoi(cropped, false, true);
			// Region coordinates are relative to the crop, so they are shifted by the crop origin
			// at scale 1; for example, a vertex at x=3 in a crop whose bounds start at x=40 lands
			// at x=43.
			roiList = ListOfRoi.translate(roiList, bounds.x, bounds.y, scale, position);
			ImCalibration calibration = fp.getCalibration();
			int count=0;
			for (ContourRoi roi_i : roiList) {
				if (roi_i != null && isInside(roi, roi_i)) {
					Feature org = createFeature(count, roi_i, position, calibration, fp);
					org.setIntensity(imc.getProcessor(fp.sourceChannelIndex));
					org.updateShapeProperty();
					orgs.add(org);
					count++;
				}
			}
		}
		return orgs.toArray(new Feature[0]);
	}

	/**
	 * Returns true as soon as one vertex of the region lies inside the container, so partly
	 * overlapping regions are kept; a region with no vertex inside is rejected even if it encloses
	 * the container.
	 */
	private static boolean isInside(Roi container, Roi region) {
		Polygon p = region.getPolygon();
		for (int k = 0; k < p.npoints; k++) {
			if (container.contains(p.xpoints[k], p.ypoints[k])) {
				return true;
			}
		}
		return false;
	}
}
