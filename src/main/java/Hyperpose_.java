/*
 * Opens a new CellPoseFrame window when the plugin runs.
 */
import com.quatetec.resultJ.CellPoseFrame;

import ij.plugin.PlugIn;

public class Hyperpose_ implements PlugIn {
    
    @Override
    public void run(String arg) {
        new CellPoseFrame().setVisible(true);
    }
}
