package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;

import ij.gui.Roi;

import java.util.ArrayList;

/**
 * Splits a particle along the outlines of its features (septa, strips, ...), the same way as user
 * lines split it in LineSegmentation.
 */
public class FeatureSegmentation extends LineSegmentation {

  public FeatureSegmentation(Particle particle, ArrayList<Particle> features, ImChannel channels, Parameter p, boolean showBin) {
    // The features' outlines become the cutting lines, in the order of the list.
    super(particle, getRois(features), channels, p, showBin, true);
  }

  /**
   * Null features are skipped.
   */
  private static Roi[] getRois(ArrayList<Particle> features) {
    ArrayList<Roi> rois = new ArrayList<Roi>();
    if (features != null) {
      for (Particle feature : features) {
        if (feature != null) {
          // Each remaining feature contributes its Roi as it stands.
          rois.add(feature.getRoi());
        }
      }
    }
    return rois.toArray(new Roi[0]);
  }
}
