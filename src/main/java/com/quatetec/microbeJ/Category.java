/*
 * Holds one integer verdict for a shape and maps it to a label; the verdict is given directly or
 * derived from a filter's edge rule, the shape's validity and its attribute check, and
 * updateFeature can later overwrite it from a feature count.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListOfAttribute;
import com.quatetec.resultJ.Range;

import java.io.Serializable;

public class Category implements Serializable{

	public static final int	UNDEFINED	=-1;
	public static final int	REFUSED		= 0;
	public static final int	ACCEPTED	= 1;
	public static final int	SEGMENT		= 2;
	public static final int	SEGMENT_FEATURE= 3;

	public static final String[] CATEGORY_LABEL= { "Undefined", "Refused", "Accepted", "ToSegment", "ToSegmentFeature" };
	private int							value;

	public Category(){
		this(UNDEFINED);
	}

	public Category(int value){
		this.value = value;
	}
	
	public Category(Verifiable verifiable,ShapeFilter f){
		this(verifiable, f, verifiable.getAttributes(f, 0));
	}
	

	/**
	 * Rules apply in order: an edge shape under an edge-excluding filter or an invalid shape is
	 * refused first; a null attribute list or accepted attributes give ACCEPTED; otherwise SEGMENT
	 * needs both the shape and the attributes to allow it.
	 */
	public Category(Verifiable verifiable,ShapeFilter f, ListOfAttribute a){
		if((f.excludeOnEdges() && verifiable.isOnEdge()) || !verifiable.isValid()) value = REFUSED;
		else if(a == null || a.isAccepted()) value = ACCEPTED;
		else if(verifiable.isSegmentable() && a.isSegmentable()) value = SEGMENT;
		else value = REFUSED;
	}

	
	/**
	 * Types 0 and -1 accept only when range.min is 0; type 1 accepts when status is within
	 * min..max inclusive (range 2..4, status 5 gives SEGMENT_FEATURE); type 2 always gives
	 * SEGMENT_FEATURE; other types give SEGMENT.
	 */
	public void updateFeature(Range range,int featureType,int status){
		if(featureType == 0 || featureType == -1) value = (range.min == 0) ? ACCEPTED : REFUSED;
		else if(featureType == 1) value = (status >= range.min && status <= range.max) ? ACCEPTED : SEGMENT_FEATURE;
		else if(featureType == 2) value = SEGMENT_FEATURE;
		else value = SEGMENT;
	}

	public boolean isAccepted(){
		return value == ACCEPTED;
	}

	public boolean isUndefined(){
		return value == UNDEFINED;
	}

	public boolean isSegmentable(){
		return value == SEGMENT;
	}
	
	public boolean isFeatureSegmentable(){
		return value == SEGMENT_FEATURE;
	}

	public String toString(){
		// Codes are shifted by one into the labels, so UNDEFINED (-1) reads "Undefined" and
		// SEGMENT_FEATURE (3) reads "ToSegmentFeature".
		return CATEGORY_LABEL[value+1];
	}
}
