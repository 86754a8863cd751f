/*
 * Holds segmentation options read from a Property store and the ordered list of SegmentationMethod
 * settings that they select. SEGMENTATION_METHOD 0 uses getDefaultMethods, 1 uses the same five
 * settings all set active, and any other value loads a stored array.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.ArrayList;

public class SegmentationParameter implements Serializable
{
	public final boolean time;
	public boolean active;
	private final boolean debug;
	public final int method;
	public final int minCount;
	/**
	 * The smaller of MIN_AREA and MIN_WIDTH × MIN_LENGTH; for example, 50 against 4 × 10 gives 40.
	 */
	public final double minArea;
	public final int maxIteration;
	public final boolean edgeActive;
	public final SegmentationMethod[] methods;
	private final boolean optimization;
	public final int mode;

	static final int NB_METHOD = 5, NB_USER_METHOD = 5;
	
	private static final long serialVersionUID = 1L;

	
	public SegmentationParameter()
	{
		this(new Property());
	}
	
	
	public SegmentationParameter(Property property)
	{
		active = property.getB("SEGMENTATION", false);
		edgeActive = property.getB("SEGMENTATION_EDGE", true);
		method = property.getI("SEGMENTATION_METHOD", 0);
		time = property.getB("SEGMENTATION_TIME", false);
		minCount = property.getI("SEGMENTATION_MIN_NBPART", 1);
		maxIteration = property.getI("SEGMENTATION_NB_ITERATION", 1);
		debug = property.getB("SEGMENTATION_DEBUG", false);
		optimization = property.getB("SEGMENTATION_OPTIMIZATION", true);
		mode = property.getI("SEGMENTATION_MODE", 1);
		minArea = Math.min(property.getD("MIN_AREA", 0.0), 
				property.getD("MIN_WIDTH", 0.0)*property.getD("MIN_LENGTH", 0.0));
		switch (method)
		{
			case 0: methods = getDefaultMethods(); break;
			case 1: methods = getExtendedMethods(); break;
			default: 
				methods = (SegmentationMethod[]) property.get("SEGMENTATION_METHODS", getDefaultMethods());	
			break;
		}
	}
	
	
	/**
	 * Filters 0, 1, 2 and 4 are active and 5 is not. A zero parameter1 for LoG and irregular
	 * watershed triggers the size fallbacks in getMask.
	 */
	public static SegmentationMethod[] getDefaultMethods()
	{
		ArrayList<SegmentationMethod> list = new ArrayList<SegmentationMethod>();
		list.add(new SegmentationMethod(true, 0, 1, 0, 0, false, true));
		list.add(new SegmentationMethod(true, 1, 1, 0, 0, true, true));
		list.add(new SegmentationMethod(true, 2, 0, 0, 0, true, true));
		list.add(new SegmentationMethod(true, 4, 0, 0, 0, false, true));
		list.add(new SegmentationMethod(false, 5, 0, 0, 0, false, true));	
		return list.toArray(new SegmentationMethod[0]);
	}
	
	
	/**
	 * Builds a fresh array on each call, so setActive does not change other callers' settings.
	 */
	public static SegmentationMethod[] getExtendedMethods()
	{
		SegmentationMethod[] settings = getDefaultMethods();
		for (SegmentationMethod s : settings) if (s!=null) s.setActive(true);
		return settings;
	}	
	
	
	public boolean isActive()
	{
		return active;
	}
	
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
			
	
	public boolean isDebugActive()
	{
		return debug;
	}
	
	
	/**
	 * The edge option counts only while segmentation itself is active.
	 */
	public boolean isOnEdgeActive()
	{
		return active && edgeActive;
	}
	
	
	public boolean isOptimizationActive()
	{
		return optimization;
	}
	
	



	
	

}
