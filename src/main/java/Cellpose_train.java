import com.quatetec.resultJ.CellposeThresholder;

import ij.plugin.PlugIn;

public class Cellpose_train  implements PlugIn{
    @Override
    public void run(String string) {
        // Opens the Cellpose training dialog.
        CellposeThresholder.train("Cellpose");
    }
}
