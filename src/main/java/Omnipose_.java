/*
 * Applies "Omnipose" thresholding to the image stored by setup, which accepts 8-bit grey, 16-bit,
 * 32-bit and RGB images; the processor passed to run is unused.
 */
import com.quatetec.resultJ.CellposeThresholder;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Omnipose_ implements PlugInFilter {

  ImagePlus imp;

  @Override
  public int setup(String arg, ImagePlus imp) {
    this.imp = imp;
    return DOES_8G + DOES_16 + DOES_32 + DOES_RGB;
  }

  @Override
  public void run(ImageProcessor ip) {
    CellposeThresholder.threshold(imp, "Omnipose");
  }
}
