import com.quatetec.microbeJ.CombineStack;

import ij.plugin.PlugIn;

/**
 * Only opens the CombineStack window; all further work happens there.
 */
public class CombineStack_ implements PlugIn {
    @Override
    public void run(String s) {
        CombineStack combine = new CombineStack();
        combine.setVisible(true);
    }
}
