/*
 * Wraps an ImageJ processor in the ImProcessor base together with a scale factor, 1.0 unless
 * given; duplicates copy the pixels through the processor and either keep this factor or take a
 * new one.
 */
package com.quatetec.resultJ;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class Mask extends ImProcessor implements Serializable {

  private static final long serialVersionUID = 1L;
  private double scaleFactor;

  public Mask(ImageProcessor processor) {
    this(processor, 1.0);
  }

  public Mask(ImageProcessor processor, double scaleFactor) {
    super(processor);
    this.scaleFactor = scaleFactor;
  }

  @Override
  public Mask duplicate() {
    return duplicate(scaleFactor);
  }
  
  public Mask duplicate(double scaleFactor) {
    return new Mask(getProcessor().duplicate(), scaleFactor);
  }

  public double getScaleFactor() {
    return scaleFactor;
  }
}
