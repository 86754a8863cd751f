/*
 * Opens a new ChannelProjection window by making it visible.
 */
import com.quatetec.microbeJ.ChannelProjection;

import ij.plugin.PlugIn;

public class CProjection_ implements PlugIn {

    @Override
    public void run(String string) {
        ChannelProjection cp = new ChannelProjection();
        cp.setVisible(true);
    }
}
