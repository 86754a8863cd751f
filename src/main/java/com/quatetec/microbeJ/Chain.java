/*
 * A Bacteria subtype whose constructors pass straight to the superclass; its factory methods build
 * further Chain objects that reuse this object's mode, image position, calibration and parameters.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;

public class Chain extends Bacteria implements Cloneable, Sector, Serializable {
	
	private static final long	serialVersionUID= 1L;
	
	public Chain(int mode, Particle parent){
		// With a parent, the name is "c" plus the parent's name without its first character, so a
		// parent named "b12" gives "c12"; with no parent the name is empty.
		this(mode, (parent!=null) ? "c" + parent.getName().substring(1) : "", parent);
	}
	
	public Chain(int mode, String name, Particle parent){
		super(mode, name, parent);
	}
	
	public Chain(int mode, String name, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter){
		super(mode, name, roi, position, calibration, parameter);
	}

	public Chain(int mode, String name, Shape shape, Parameter parameter){
		super(mode, name,  shape, parameter);
	}
	
	public synchronized Object clone() throws CloneNotSupportedException{
	    return (Chain)super.clone();
	 }
	
	public ListOfBacteria newList(){
		return new ListOfBacteria(getMode());
	}
	
	public Particle toParticle(Roi roi){
		return new Chain(getMode(), "", roi, getImPosition(), getCalibration(), getParameters());
	}
	
	public ArrayList<Particle> toParticle(Roi roi[]){
		ArrayList<Particle> particles = new ArrayList<Particle>();
		// Null entries are skipped, so the list can be shorter than the array.
		for(Roi r : roi) if(r != null) particles.add(new Chain(getMode(), "", r, getImPosition(), getCalibration(), getParameters()));
		return particles;
	}
	
	public String getTitle(){
		return "Chain";
	}
	
	public ArrayList<Particle> getSector(){
		// Sector members come from affiliation list 2.
		return affiliation.getList(2);
	}
	
}
