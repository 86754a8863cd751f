/*
 * Cuts a particle's segmentation mask along given lines, rescaling each line into mask coordinates
 * and drawing it with value 0 before particles are extracted.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ListOfRoi;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

public class LineSegmentation extends Segmentation {
  public Roi[] lines;
  public boolean septum;

  public LineSegmentation(Particle particle, Roi[] roi, ImChannel channels, Parameter p, boolean showBin, boolean septum) {
    super(particle, channels, p, showBin);
    ImageProcessor ip = this.channels.getMask(scale);
    ip.setValue(0);
    lines = roi;
    this.septum = septum;
    // A zero stroke width becomes 1.5 px, or 1 px when upscaled; other widths are multiplied, e.g.
    // 2 at scale 3 gives 6.
    double w = scale > 1 ? 1.0 : 1.5;
    if (lines != null) {
      for (Roi r : lines) {
        Roi r2 = ListOfRoi.scale(r, bounds, offsetX1, offsetY1, scale);
        if (r2 != null) {
          double d = r.getStrokeWidth();
          r2.setStrokeWidth(d == 0 ? w : d * scale);
          ip.draw(r2);
        }
      }
    }
  }

  @Override
  public ArrayList<Particle> getParticles() {
    return getParticles(channels.getMask(), septum);
  }
}
