import com.quatetec.resultJ.CellposeThresholder;

import ij.plugin.PlugIn;

public class Omnipose_train implements PlugIn {

  public void run(String arg) {
    // Opens the training dialog set up for "Omnipose".
    CellposeThresholder.train("Omnipose");
  }
}
