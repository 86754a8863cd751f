import com.quatetec.resultJ.CellPoseTrainFrame;

import ij.plugin.PlugIn;

public class Cellpose_train  implements PlugIn{
    @Override
    public void run(String string) {
        // Opens the Cellpose training window.
        CellPoseTrainFrame f = new CellPoseTrainFrame("Cellpose");
        f.setVisible(true);
    }
}
