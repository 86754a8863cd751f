package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Range;

import ij.process.ImageProcessor;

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

  /**
   * Tries the active segmentation methods of the shape filter in order, up to the number of
   * iterations of the settings, and keeps the first mask that splits the particle; the pieces
   * become the particles. Nothing is returned when no method splits it.
   */
  @Override
  public ArrayList<Particle> getParticles() {
    SegmentationParameter sp = particle.getShapeFilter().segmentation;
    boolean segmented = false;
    // At least one pass even when maxIteration is 0 or negative; the outer loop stops after the
    // first pass whose mask splits the particle.
    for (int i = 0; i < Math.max(1, sp.maxIteration) && !segmented; i++) {
      for (SegmentationMethod method : sp.methods) {
        if (method == null || !method.isActive()) {
          continue;
        }
        ImageProcessor ip = method.getMask(boundary, channels, particle, !darkBackground);
        // Pieces under minCount pixels are dropped before the split test, so specks do not count
        // as members.
        ImageProcessor mask = ip != null ? ImMaskCalculator.filterArea(ip.getMask(), new Range(minCount, Double.POSITIVE_INFINITY), 1) : null;
        if (mask != null && method.isSegmented(particle, ListOfRoi.getContourRoi(mask))) {
          channels.setMask(mask);
          segmented = true;
          // The break only leaves the method loop; the segmented flag ends the outer one.
          break;
        }
      }
    }
    // The pieces are read from the mask just stored in channels.
    return segmented ? getParticles(channels.getMask(), false) : new ArrayList<Particle>();
  }
}
