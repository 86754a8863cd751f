package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;

import ij.gui.Roi;

import java.io.Serializable;

/**
 * Base of the rod-like particles detected by the morphology settings. The first constructor
 * argument is the detection mode, which the particle keeps in its channel slot.
 */
public abstract class Bacteria extends Particle implements Cloneable, Serializable {

	private static final long	serialVersionUID= 1L;

	/**
	 * The mode is passed on as the first Particle argument, the slot the particle keeps as its
	 * channel.
	 */
	public Bacteria(int mode, String name, Particle parent){
		super(mode, name, parent);
	}

	public Bacteria(int mode, String name, Shape shape, Parameter parameter){
		super(mode, name, shape, parameter);
	}

	public Bacteria(int mode, String name, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter){
		super(mode, name, roi, position, calibration, parameter);
	}

	/**
	 * Synchronized, so the copy is not taken while another synchronized method runs on this
	 * particle.
	 */
	public synchronized Object clone() throws CloneNotSupportedException{
	    return (Bacteria)super.clone();
	}
}
