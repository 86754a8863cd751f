import com.quatetec.microbeJ.CombineChannels;

import ij.plugin.PlugIn;

/**
 * Only opens the CombineChannels window; all further work happens there.
 */
public class CombineChannel_ implements PlugIn {
    @Override
    public void run(String s) {
        CombineChannels combine = new CombineChannels();
        combine.setVisible(true);
    }
}
