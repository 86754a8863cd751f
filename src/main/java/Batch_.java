/*
 * Makes the batch window returned by MJ visible.
 */
import com.quatetec.microbeJ.MJ;

import ij.plugin.PlugIn;

public class Batch_ implements PlugIn {

    public void run(String arg) {
        MJ.getBatchJInstance().setVisible(true);
    }

}
