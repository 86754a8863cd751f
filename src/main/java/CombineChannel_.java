/*
 * Opens a new ChannelProjection window and leaves all further work to it.
 */
import com.quatetec.microbeJ.ChannelProjection;

import ij.plugin.PlugIn;

public class CombineChannel_ implements PlugIn {
    @Override
    public void run(String s) {
        ChannelProjection combine = new ChannelProjection();
        combine.setVisible(true);
    }
}
