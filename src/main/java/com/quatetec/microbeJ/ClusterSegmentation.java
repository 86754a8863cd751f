package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;

import java.util.ArrayList;

/**
 * Splits a clump of particles into its members; a piece needs at least minCount pixels to count.
 */
public class ClusterSegmentation extends Segmentation {

  public final int minCount;

  public ClusterSegmentation(Particle particle, ImChannel channels, Parameter p, boolean showBin, int minCount) {
    super(particle, channels, p, showBin);
    this.minCount = minCount;
  }

  @Override
  public ArrayList<Particle> getParticles() {
    throw new UnsupportedOperationException("gap: ClusterSegmentation.getParticles");
  }
}
