import com.quatetec.resultJ.CellPoseTrainFrame;

import ij.plugin.PlugIn;

public class Omnipose_train implements PlugIn {

  public void run(String arg) {
    // Opens a training window set up for "Omnipose".
    CellPoseTrainFrame fn = new CellPoseTrainFrame("Omnipose");
    fn.setVisible(true);
  }
}
