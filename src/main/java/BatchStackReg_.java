/*
 * Starts StackReg by calling its run method with true.
 */
import com.quatetec.resultJ.StackReg;

import ij.plugin.PlugIn;

/** StackReg batch convertor.
 */
public class BatchStackReg_ implements PlugIn {

    public void run(String arg) {
        StackReg sg = new StackReg();
        sg.run(true);
    }

}
