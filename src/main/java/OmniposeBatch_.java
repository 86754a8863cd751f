/*
 * Starts thresholding in "Omnipose" mode without passing an image.
 */
import com.quatetec.resultJ.CellposeThresholder;

import ij.plugin.PlugIn;

public class OmniposeBatch_ implements PlugIn {

  @Override
  public void run(String arg) {
    CellposeThresholder.threshold(null, "Omnipose");
  }
}
