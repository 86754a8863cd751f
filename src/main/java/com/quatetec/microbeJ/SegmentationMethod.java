/*
 * Describes one segmentation setting and turns it into a binary mask for a channel. A setting is
 * either a macro script, or a filter number with two parameters, an auto-threshold method index, a
 * smoothing flag and a mask flag. getMask is the entry point. Filters flagged in FILTER_THRESHOLD
 * transform the image and threshold it against the channel's previous mask. Filters 3 and 4 split
 * the previous mask by watershed. When optimisation is on, a step repeats with a larger size or
 * another threshold method until isSegmented reports a split. getElement and getObject write the
 * fields to an XML element and read them back.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.GaussianBlurS;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.LoG_Filter;
import com.quatetec.resultJ.MaximaFinder;
import com.quatetec.resultJ.RoiFiller;
import com.quatetec.resultJ.Shape_Index_Map;
import com.quatetec.resultJ.XmlParser;
import com.quatetec.resultJ.Xmlable;

import ij.gui.Roi;
import ij.gui.Wand;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.plugin.filter.UnsharpMask;
import ij.process.Blitter;
import ij.process.ByteBlitter;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SegmentationMethod implements Serializable, Xmlable 
{ 	
	/**
	 * active is the only mutable field; for macro settings isActive also requires a non-empty
	 * script.
	 */
	private boolean active;
	public final int  filter;
	public final double parameter1, parameter2;
	public final boolean smooth;
	public final int method;
	public final boolean mask;
	public final String macro;
	public final boolean isMacro;

	/**
	 * FILTER_NAME and the boolean tables are indexed by the filter number.
	 */
	public static final String[] FILTER_NAME = {"*none*", "ShapeIndex", "LoG", 
		"Watershed", "Watershed Irregular", "LoG + Watershed", "Local Maxima", "Intensity", ""};
	/**
	 * Chooses the getMask branch: true thresholds a transformed image, false (3 and 4) splits the
	 * previous mask instead.
	 */
	public static final boolean[] FILTER_THRESHOLD = {true, true, true, false, false, true, true, true};
	public static final boolean[] FILTER_FILTER = {false, true, true, false, true, true, true, false};
	public static final boolean[] FILTER_SMOOTH = {false, true, false, false, false, false, false, false};
	/**
	 * Threshold method indices tried in turn by the default branch when optimisation is on; slot 0
	 * is replaced by the configured method.
	 */
	public static final int[] MULTI_THRESHOLD_METHOD = {0, 1, 15};
	
	private static final long serialVersionUID = 1L;


	public SegmentationMethod(boolean active, String macro)
	{
		this(active, macro, true);
	}
	
	
	/**
	 * Numeric fields are zeroed, so method 0 picks the auto-threshold when the script output has
	 * no threshold set.
	 */
	public SegmentationMethod(boolean active, String macro, boolean mask)
	{
		this.active = active;
		this.mask = mask;
		this.filter = 0;
		this.parameter1 = 0;
		this.parameter2 = 0;
		this.smooth = false;
		this.method = 0;
		this.macro = macro;
		this.isMacro = true;
	}
	
	
	/**
	 * Inactive, filter 0 (*none*), plain threshold with the mask flag on.
	 */
	public SegmentationMethod()
	{
		this(false, 0, 0, 0, 0, false, true);
	}
	
	
	public SegmentationMethod(boolean active)
	{
		this(active, 0, 0, 0, 0, false, true);
	}
	
	
	public SegmentationMethod(boolean active, int filter, double parameter1, double parameter2, int method, boolean smooth, boolean mask)
	{
		this.active = active;
		this.mask = mask;
		this.filter = filter;
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.smooth = smooth;
		this.method = method;
		this.macro = "";
		this.isMacro = false;
	}
	

	public boolean isMacro()
	{
		return isMacro;
	}
	
	
	public boolean isActive()
	{
		if (isMacro) return active && (!macro.isEmpty());
		return active;
	}
	

	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	
	/**
	 * A null particle falls back to a default ShapeFilter and calibration. Sizes in parameter1 are
	 * multiplied by the channel scale. Returns a copy with the new mask attached through setMask.
	 */
	public ImageProcessor getMask(Roi roi, ImChannel channel, Particle particle, boolean inverted)
	{
		ShapeFilter shapeFilter = particle != null ? particle.getShapeFilter() : new ShapeFilter();
		ImCalibration cal = particle != null ? particle.getCalibration() : new ImCalibration();
		ImageProcessor ip = channel.getProcessor();
		ImageProcessor lastMask = channel.getMask();
		double scale = channel.getScale();
		
		if (isMacro())
		{
			// The script output is the returned image; only its duplicate is binarised, keeping
			// any threshold the script set.
			ImageProcessor ipC = ImProcessor.applyTreatment(ip, roi, macro);
			ImageProcessor ipT = ipC.duplicate();
			if (!(ipC instanceof ByteProcessor) || !((ByteProcessor) ipC).isBinary())
			{
				if (ipT.getMaxThreshold() == ImageProcessor.NO_THRESHOLD)
					ipT.setAutoThreshold(ImProcessor.getAutoThresholderMethod(method), false);
				ipT.threshold((int) ipT.getMaxThreshold());
				ipT = ipT.convertToByte(false);
			}
			// With the mask flag, the binary result goes through ImProcessor.applyVoronoi together
			// with the previous mask.
			if (mask) ipT = ImProcessor.applyVoronoi(lastMask, ipT);
			ipC.setMask(ipT);
			return ipC;
		}
		
		if (FILTER_THRESHOLD[filter])
		{
			// ipIn is the optionally inverted input for ShapeIndex and LoG; ipMask stays a plain
			// copy of ip, which cases 6, 7 and the default branch use.
			ImageProcessor ipIn = ip.duplicate();
			if (inverted) ipIn.invert();
			ImageProcessor ipMask = ip.duplicate();
			ImageProcessor maskTh = lastMask != null ? lastMask.duplicate() : null;
			ImageProcessor default_mask = null; 
			double param1 = parameter1;
			switch (filter)
			{
			case 1: // ShapeIndex
				ipMask = getShapeIndex(ipIn, param1 * scale, smooth);
				default_mask = getThresholdedProcessor(ipMask, maskTh, method, roi);
				break;
			case 2: // LoG
			case 5: // LoG + Watershed
				double sigma = param1 * scale;
				int opt_Iteration = 2;
				// A non-positive sigma falls back to the shape filter's minimum width in raw
				// units, rounded, or else 5 × scale.
				if (sigma <= 0)
				{
					if (shapeFilter.width.min > 0) sigma = (int) Math.round(cal.getRawDistance(scale * shapeFilter.width.min));
					else sigma = scale * 5;
				}
				// Up to three passes with sigma doubling, e.g. 5, 10, 20. The loop stops at the
				// first segmented result, and the last pass is kept even if it is not split.
				if (shapeFilter.segmentation.isOptimizationActive())
				{
					for (int i=0; i <= opt_Iteration; i++)
					{
						ipMask = getLoG(ipIn, sigma);
						// Unlike ShapeIndex, the LoG image is thresholded without the roi.
						default_mask = getThresholdedProcessor(ipMask, maskTh, method);
						if (isSegmented(particle, ListOfRoi.getContourRoi(default_mask))
								|| (i==opt_Iteration)) break;
						sigma *= 2;
					}
				}
				else
				{
					ipMask = getLoG(ipIn, sigma);
					default_mask = getThresholdedProcessor(ipMask, maskTh, method);
				}
				if (filter == 5) default_mask = getWatershed(default_mask);
				break;
			case 6: // Local Maxima
				// Works on the original intensities regardless of the inverted flag. The byte
				// image from findMaxima is skeletonised, inverted and subtracted from the
				// previous-mask copy; a null result leaves that copy unchanged.
				ipMask.invert();
				ipMask.setRoi(roi);
				if (smooth) (new GaussianBlur()).blurGaussian(ipMask, 2, 2, 0.01);
				ByteProcessor bp = (new MaximaFinder()).findMaxima(ipMask, param1, -808080.0, 2, true, false);
				if (bp != null)
				{
					bp.skeletonize();
					bp.invert();
					maskTh.copyBits(bp, 0, 0, Blitter.SUBTRACT);
				}
				default_mask = maskTh;
				break;
			case 7: // Intensity
				// parameter1 is a 1-based channel number, so channel 2 reads processor index 1.
				// Its dilated outline is subtracted from a copy of the previous mask.
				ImageProcessor duplicate = channel.getProcessor((int) (parameter1 - 1));
				if (!inverted) duplicate.invert();
				ByteProcessor bpes = (ByteProcessor) getThresholdedProcessor(duplicate, maskTh, method, null, false);
				bpes.dilate();
				bpes.outline();
				default_mask = maskTh.duplicate();
				default_mask.copyBits(bpes, 0, 0, Blitter.SUBTRACT);
				break;			
			default:
				// Filter 0. With optimisation, the configured method is tried first, then 1 and
				// 15, skipping any equal to it. For example, method 1 tries 1 and then 15. The
				// last tried mask is kept.
				if (shapeFilter != null && shapeFilter.segmentation.isOptimizationActive())
				{					
					for (int i=0; i < MULTI_THRESHOLD_METHOD.length; i++)
					{
						if (MULTI_THRESHOLD_METHOD[i] != method || i==0) 
						{
							default_mask = getThresholdedProcessor(ipMask, lastMask, 
									i == 0 ? method : MULTI_THRESHOLD_METHOD[i], roi);
							if (isSegmented(particle, ListOfRoi.getContourRoi(default_mask))) break;
						}
					}
				}
				else
				{
					default_mask = getThresholdedProcessor(ipMask, lastMask, method, roi);
				}
				break;
			}
			// For ShapeIndex and LoG the mask is attached to the filtered image; for the other
			// cases it is attached to the unfiltered copy.
			ipMask.setMask(default_mask);
			return  ipMask;
		}
		
		ImageProcessor ipCopy = ip.duplicate();
		ImageProcessor rs_mask = null;
		switch (filter)
		{
		case 3: 
			rs_mask = getWatershed(lastMask); 
			break; // Watershed
		case 4: // Watershed (Irregular Shape)
			int nr = (int) parameter1;
			// A non-positive radius becomes a third of the shape filter's minimum width, converted
			// by the calibration. Optimisation then tries nr, nr+1 and nr+2.
			if (nr <= 0 && shapeFilter != null) nr = (int) Math.round(cal.getRawDistance(scale * shapeFilter.width.min / 3.0));
			int opt_Iteration = 2;
			if (shapeFilter != null && shapeFilter.segmentation.isOptimizationActive())
			{
				for (int i = 0; i <= opt_Iteration; i++)
				{
					rs_mask = getIrregularWatershed(lastMask, nr + i);
					if (isSegmented(particle, ListOfRoi.getContourRoi(rs_mask)) || i == opt_Iteration) break;
				}
			}
			else rs_mask = getIrregularWatershed(lastMask, nr);
			break; 
		default:
			rs_mask = getThresholdedProcessor(ipCopy, lastMask, method, roi);
			break;
		}
		ipCopy.setMask(rs_mask);
		return  ipCopy;
	}
	
	
	public ImageProcessor getThresholdedProcessor(ImageProcessor ip, ImageProcessor mask, int method)
	{
		return getThresholdedProcessor(ip, mask, method, null);
	}
	
	
	public ImageProcessor getThresholdedProcessor(ImageProcessor ip, ImageProcessor mask, int method, Roi roi)
	{
		return getThresholdedProcessor(ip, mask, method, roi, true);
	}
	
	
	/**
	 * Auto-thresholds a duplicate inside roi and binarises it unless it is already binary.
	 * Inverting both pixels and LUT flips the values while keeping the look. ANDing with mask
	 * keeps only pixels within the previous mask. With voronoi, the result is inverted again and
	 * passed to applyVoronoi.
	 */
	public ImageProcessor getThresholdedProcessor(ImageProcessor ip, ImageProcessor mask, int method, Roi roi, boolean voronoi)
	{
		ImageProcessor ipT = ip.duplicate();
		ipT.setRoi(roi);
		ipT.setAutoThreshold(ImProcessor.getAutoThresholderMethod(method), false);
		int threshold = (int) ipT.getMaxThreshold();
		if (!(ipT instanceof ByteProcessor) || !((ByteProcessor) ipT).isBinary())
		{
			ipT.threshold(threshold);
			ipT = ipT.convertToByteProcessor();
		}
		ipT.invert();
		ipT.invertLut();
		ipT.copyBits(mask, 0, 0, Blitter.AND);
		if (voronoi)
		{
			ipT.invert();
			return ImProcessor.applyVoronoi(mask, ipT);
		}
		return ipT;
	}
	
	
	/**
	 * True for two or more contours. It is also true for one contour that has no holes when the
	 * particle has holes. Zero contours give false.
	 */
	public boolean isSegmented(Particle particle, Roi[] maxima)
	{
		if (maxima.length == 1) 
		{
			if ((particle.getHolesCount() > 0) && (maxima[0] instanceof ContourRoi)
					&& (((ContourRoi) maxima[0]).getHolesCount() == 0)) return true;
		}
		else if (maxima.length > 1)	return true;
		return false;
	}
	
	
	/**
	 * Blurs a float copy by sigma and computes the shape index map, shifting it one pixel up and
	 * left. smooth blurs the map again before scaling to 16-bit.
	 */
	public static ImageProcessor getShapeIndex(ImageProcessor ip, double sigma, boolean smooth)
	{
		FloatProcessor fp = (FloatProcessor) ip.duplicate().convertToFloat();
		GaussianBlurS.blurFloat(fp, sigma, sigma, 0.02);
		ImageProcessor ips = Shape_Index_Map.getShapeIndex(fp);
		ips.translate(-1, -1);
		if (smooth) GaussianBlurS.blurFloat((FloatProcessor) ips, sigma, sigma, 0.02);
		return ips.convertToShort(true);
	}
	
		
	public static ImageProcessor getSharpen(ImageProcessor ip, double radius, double weight)
	{
		UnsharpMask usm = new UnsharpMask();
		FloatProcessor fp = (FloatProcessor) ip.convertToFloat();
		// The snapshot is set first because sharpenFloat reads it as the unsharpened original.
		fp.setSnapshotPixels(fp.getPixelsCopy());
		usm.sharpenFloat(fp, (float) radius, (float) weight);
		return fp.convertToShort(true);
	}
	
	
	public static ImageProcessor getLoG(ImageProcessor ip, double sigma)
	{
		LoG_Filter log = new LoG_Filter();
		FloatProcessor fp = ip.convertToFloatProcessor();
		log.run(fp, sigma, true);
		return fp.convertToShort(true);
	}
	
	
	/**
	 * Runs the watershed on a copy; the input mask is left as is.
	 */
	public static ImageProcessor getWatershed(ImageProcessor mask)
	{
		ImageProcessor ip = mask.duplicate();
		EDMSilent.toWatershed(ip);
		return ip;
	}

		
	/**
	 * bp1 holds the watershed lines (result XOR mask), and bp2 keeps the parts of them inside the
	 * mask eroded by radius nr. Each line found in bp2 is traced, erased from bp2 so it is visited
	 * once, and traced whole in bp1. That whole line is then filled into bpT, a copy of the
	 * watershed result.
	 */
	public static ImageProcessor getIrregularWatershed(ImageProcessor mask, int nr)
	{
		ImageProcessor ip = mask.duplicate();
		EDMSilent.toWatershed(ip);
		ImageProcessor ipO = mask.duplicate();
		(new RankFilters()).rank(ipO, nr, RankFilters.MIN);
		ByteProcessor bp1 = (ByteProcessor) ip.duplicate();
		(new ByteBlitter(bp1)).copyBits(mask, 0, 0, Blitter.XOR);
		ByteProcessor bp2 = (ByteProcessor) bp1.duplicate();
		(new ByteBlitter(bp2)).copyBits(ipO, 0, 0, Blitter.AND);
		int w = bp2.getWidth();
		int h = bp2.getHeight();
		Wand wandBP2 = new Wand(bp2);
		Wand wandBP1 = new Wand(bp1);
		ByteProcessor bpT = (ByteProcessor) ip.duplicate();
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				if (bp2.getPixel(x, y) > 0)
				{
					wandBP2.autoOutline(x, y, 255,255, Wand.EIGHT_CONNECTED);
					Polygon poly2 = new Polygon(wandBP2.xpoints, wandBP2.ypoints, wandBP2.npoints);
					if (poly2.npoints > 0) RoiFiller.erase(bp2, poly2);
					wandBP1.autoOutline(x, y, 255,255, Wand.EIGHT_CONNECTED);
					Polygon poly1 = new Polygon(wandBP1.xpoints, wandBP1.ypoints, wandBP1.npoints);
					if (poly1.npoints > 0) RoiFiller.fill(bpT, poly1);
				}
			}
		}
		return bpT;
	}

	
	@Override
	public Element getElement(Document doc)
	{
		// isMacro is not stored; getObject infers it from whether macro is non-empty.
		Element e = doc.createElement("segmentationMethod");
		e.setAttribute("active",     Boolean.toString(active));
		e.setAttribute("mask",       Boolean.toString(mask));
		e.setAttribute("smooth",     Boolean.toString(smooth));
		e.setAttribute("filter",     Integer.toString(filter));
		e.setAttribute("method",     Integer.toString(method));
		e.setAttribute("parameter1", XmlParser.toString(parameter1));
		e.setAttribute("parameter2", XmlParser.toString(parameter2));
		e.setAttribute("macro",      macro);
		return e;
	}
	
	
	@Override
	public Object getObject(Element e)
	{
		if (e != null)
		{
			String script = e.getAttribute("macro");
			boolean active = XmlParser.toboolean(e.getAttribute("active"));
			boolean mask = XmlParser.toboolean(e.getAttribute("mask"));
			if (!script.isEmpty()) return new SegmentationMethod(active, script, mask);
			boolean smooth = XmlParser.toboolean(e.getAttribute("smooth"));
			int filter = Integer.parseInt(e.getAttribute("filter"));
			int method = Integer.parseInt(e.getAttribute("method"));
			double parameter1 = XmlParser.todouble(e.getAttribute("parameter1"));
			double parameter2 = XmlParser.todouble(e.getAttribute("parameter2"));
			return new SegmentationMethod(active, filter, parameter1, parameter2, method, smooth, mask);
		}
		else return new SegmentationMethod();
	}
	
	
	
	
}
