/*
 * Calls the Cellpose thresholder with null in place of an image.
 */
import com.quatetec.resultJ.CellposeThresholder;

import ij.plugin.PlugIn;

public class CellposeBatch_ implements PlugIn {
    @Override
    public void run(String s) {
        CellposeThresholder.threshold(null, "Cellpose");
    }
}
